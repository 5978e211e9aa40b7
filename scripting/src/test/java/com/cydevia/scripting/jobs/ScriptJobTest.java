/*
 * Runs the script job end to end through the platform's job service and checks how each run ends.
 * Before each test a scripts folder is made inside a temporary folder and named in a system
 * property, with greet.js inside it and x.js one level above it. The run helper builds a unit from
 * the job factory, sets only the parameters it is given, then spawns, schedules and joins the job.
 * assertEnd then compares the job's state with its status type name and message.
 */
package com.cydevia.scripting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydevia.platform.core.PlatformContext;
import com.cydevia.platform.jobs.IJob;
import com.cydevia.platform.jobs.IJobService;
import com.cydevia.platform.jobs.IJobUnitFactory;
import com.cydevia.platform.jobs.JobState;
import com.cydevia.platform.jobs.spi.SimpleJobParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScriptJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final IJobService jobService = (IJobService) PlatformContext.getPlatform().lookupService(IJobService.class);

    private final IJobUnitFactory factory = jobService.getJobUnitRepository().getJobUnitFactory(IScriptorJobUnit.JOB_NAME);

    @Before
    public void scriptsFolder() throws Exception {
        File scripts = folder.newFolder("scripts");
        // The property points the scripting code at this test's own folder, and it is set again
        // before every test because each test gets a new temporary folder.
        System.setProperty("com.cydevia.scripting.scriptsfolder", scripts.getPath());
        Files.writeString(scripts.toPath().resolve("greet.js"), "'Hello ' + who");
        // x.js is written beside the scripts folder, not in it, so "../x.js" names a file that
        // exists but lies outside the folder.
        Files.writeString(folder.getRoot().toPath().resolve("x.js"), "'outside'");
    }

    /**
     * A null engine, name or content leaves that setter uncalled, so the parameter stays unset;
     * properties must come in key, value pairs, because the loop reads i and i + 1.
     */
    private IJob run(String engine, String name, String content, String... properties) throws Exception {
        IScriptorJobUnit unit = (IScriptorJobUnit) factory.createJobUnit("test");
        if (engine != null) {
            unit.setScriptEngine(engine);
        }
        if (name != null) {
            unit.setScriptName(name);
        }
        if (content != null) {
            unit.setScriptContent(content);
        }
        Properties props = new Properties();
        for (int i = 0; i < properties.length; i += 2) {
            props.setProperty(properties[i], properties[i + 1]);
        }
        unit.setProperties(props);
        IJob job = jobService.getJobManager().spawnJob(unit, null);
        job.schedule();
        job.join();
        return job;
    }

    private static void assertEnd(IJob job, JobState state, String type, String message) {
        assertEquals(state, job.getState());
        assertEquals(type, job.getStatus().getType().getName());
        assertEquals(message, job.getStatus().getMessage());
    }

    @Test
    public void runsNamedScriptWithPropertiesAsBindings() throws Exception {
        // The property who=World is bound as a script variable, so 'Hello ' + who evaluates to
        // "Hello World" and the status message becomes "Script returned: Hello World".
        assertEnd(run("js", "greet.js", null, "who", "World"), JobState.STATE_FINISHED, "OK", "Script returned: Hello World");
    }

    @Test
    public void descriptorListsScriptNameAndEngineAsRequired() throws Exception {
        String parameters = factory.getJobDescriptor(factory.createJobUnit("test")).getParameters().stream()
                .map(p -> p.getName() + (p.isRequired() ? "*" : "")).collect(Collectors.joining(","));
        // Parameters are listed in descriptor order, and an asterisk marks a required one, so
        // scriptName and scriptEngine are required and properties is not.
        assertEquals("scriptName*,scriptEngine*,properties", parameters);
    }

    @Test
    public void abortsWithTheCodesOwnMessages() throws Exception {
        // The ABORTED state shows that these checks fail in the unit's activate step, before
        // anything runs, with the exception message as the status message.
        assertEnd(run(null, "greet.js", null), JobState.STATE_ABORTED, "FAILED", "Required parameter scriptEngine is missing.");
        assertEnd(run("cobol", "greet.js", null), JobState.STATE_ABORTED, "FAILED",
                "Unsupported script engine cobol. Supported engines: Mozilla Rhino (ECMAScript)");
        assertEnd(run("js", "greet.js", "1"), JobState.STATE_ABORTED, "FAILED",
                "Setting scriptContent and scriptName together is not allowed.");
        // Empty content counts as no content, so the job aborts as if neither parameter had been
        // set.
        assertEnd(run("js", null, ""), JobState.STATE_ABORTED, "FAILED",
                "Running script job requires parameter scriptName or scriptContent to be set.");
        // Only the prefix of the message is checked.
        assertTrue(run("js", "missing.js", null).getStatus().getMessage().startsWith("Script not found: "));
        // The file exists, so this is the case where the script is rejected for lying outside the
        // scripts folder rather than for being absent.
        assertEnd(run("js", "../x.js", null), JobState.STATE_ABORTED, "FAILED",
                "Script not found: ../x.js (not located in the scripts folder)");
    }

    @Test
    public void scriptErrorFailsTheFinishedJob() throws Exception {
        // Here activation succeeds, so the exception thrown by the script only turns the status
        // into FAILED, while the job still ends as FINISHED.
        IJob job = run("js", null, "throw 'boom'");
        assertEquals(JobState.STATE_FINISHED, job.getState());
        assertEquals("FAILED", job.getStatus().getType().getName());
        assertTrue(job.getStatus().getMessage().contains("boom"));
    }
}
