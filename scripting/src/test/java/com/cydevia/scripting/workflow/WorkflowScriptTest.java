/*
 * Runs ScriptCondition and ScriptFunction against scripts written into a temporary folder, which
 * is set as the scripts folder before each test.
 */
package com.cydevia.scripting.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cydevia.alm.tracker.model.IWorkflowObject;
import com.cydevia.alm.tracker.workflow.ICallContext;
import com.cydevia.alm.tracker.workflow.MapArguments;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WorkflowScriptTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ICallContext<IWorkflowObject> context = new ICallContext<IWorkflowObject>() {};

    @Before
    public void scriptsFolder() {
        System.setProperty("com.cydevia.scripting.scriptsfolder", folder.getRoot().getPath());
    }

    /**
     * Each call overwrites c.js, so every condition is run against the newest script text.
     */
    private String condition(String script) throws Exception {
        Files.writeString(new File(folder.getRoot(), "c.js").toPath(), script);
        return new ScriptCondition().passesConditionWithFailureMessage(context,
                new MapArguments(Map.of("engine", "js", "script", "c.js")));
    }

    @Test
    public void conditionResults() throws Exception {
        String failed = "The script condition failed.";
        // A true result gives null, which means the condition passed.
        assertNull(condition("1 < 2"));
        assertEquals(failed, condition("false"));
        // A string result becomes the failure message itself, while false and non-string values
        // such as 42 give the default failure text.
        assertEquals("Not today", condition("'Not' + ' today'"));
        assertEquals(failed, condition("42"));
    }

    /**
     * A script name with no file behind it makes the condition throw IllegalArgumentException
     * instead of returning a message.
     */
    @Test(expected = IllegalArgumentException.class)
    public void conditionWithMissingScript() {
        new ScriptCondition().passesConditionWithFailureMessage(context,
                new MapArguments(Map.of("engine", "js", "script", "none.js")));
    }

    @Test
    public void functionChoosesEngineByExtensionAndIncludes() throws Exception {
        Files.writeString(new File(folder.getRoot(), "lib.js").toPath(), "function twice(x) { return x * 2; }");
        // The include call loads lib.js from the scripts folder, which defines twice, so the call
        // twice(21) gives 42.
        Files.writeString(new File(folder.getRoot(), "main.js").toPath(),
                "include('lib.js'); java.lang.System.setProperty('scripting.test.result', String(twice(21)));");
        // No engine argument is given, so the .js script must run without one.
        new ScriptFunction().execute(context, new MapArguments(Map.of("script", "main.js")));
        assertEquals("42", System.getProperty("scripting.test.result"));
    }
}
