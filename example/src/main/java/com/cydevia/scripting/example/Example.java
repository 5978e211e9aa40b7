/*
 * Runs a script from the command line in one of three ways, chosen by the first argument: as a job
 * through the platform's job service, as a workflow condition, or as a workflow function.
 * Condition and function calls get an empty call context and map-backed arguments. The job path
 * builds a script job unit, schedules it, waits for it to end, and prints its state and status.
 * Any other command, or a wrong argument count, throws with the usage text.
 */
package com.cydevia.scripting.example;

import com.cydevia.alm.tracker.model.IWorkflowObject;
import com.cydevia.alm.tracker.workflow.ICallContext;
import com.cydevia.alm.tracker.workflow.MapArguments;
import com.cydevia.platform.core.PlatformContext;
import com.cydevia.platform.jobs.IJob;
import com.cydevia.platform.jobs.IJobService;
import com.cydevia.platform.jobs.IJobStatus;
import com.cydevia.scripting.jobs.IScriptorJobUnit;
import com.cydevia.scripting.workflow.ScriptCondition;
import com.cydevia.scripting.workflow.ScriptFunction;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The host's part for the job scheduler and the workflow engine: runs the "script.job" job, a
 * {@link ScriptCondition} or a {@link ScriptFunction} from the command line.
 */
public class Example {

    private static final String USAGE = "Usage: job ENGINE SCRIPTNAME [key=value ...] | condition ENGINE SCRIPTNAME"
            + " | function SCRIPTNAME [ENGINE]";

    public static void main(String[] args) throws Exception {
        // With no arguments the command is empty, so it matches no branch and ends in the usage
        // error.
        String command = args.length > 0 ? args[0] : "";
        if (command.equals("job") && args.length >= 3) {
            runJob(args);
        } else if (command.equals("condition") && args.length == 3) {
            // A null message means the condition passed; any other value is the failure text to
            // print.
            String message = new ScriptCondition().passesConditionWithFailureMessage(new ICallContext<IWorkflowObject>() {},
                    new MapArguments(Map.of("engine", args[1], "script", args[2])));
            System.out.println(message == null ? "Condition passed" : "Condition failed: " + message);
        } else if (command.equals("function") && (args.length == 2 || args.length == 3)) {
            Map<String, String> arguments = new HashMap<>();
            arguments.put("script", args[1]);
            // The engine argument is added only when given, so a two-argument call leaves it out
            // of the map.
            if (args.length == 3) {
                arguments.put("engine", args[2]);
            }
            new ScriptFunction().execute(new ICallContext<IWorkflowObject>() {}, new MapArguments(arguments));
            System.out.println("Function done");
        } else {
            throw new IllegalArgumentException(USAGE);
        }
    }

    private static void runJob(String[] args) throws Exception {
        IJobService jobService = (IJobService) PlatformContext.getPlatform().lookupService(IJobService.class);
        IScriptorJobUnit unit = (IScriptorJobUnit) jobService.getJobUnitRepository()
                .getJobUnitFactory(IScriptorJobUnit.JOB_NAME).createJobUnit("Script Job");
        unit.setScriptEngine(args[1]);
        unit.setScriptName(args[2]);
        Properties properties = new Properties();
        for (int i = 3; i < args.length; i++) {
            // The limit of 2 splits at the first '=' only, so "a=b=c" gives key a and value "b=c",
            // and a bare "flag" gives key flag with an empty value.
            String[] pair = args[i].split("=", 2);
            properties.setProperty(pair[0], pair.length > 1 ? pair[1] : "");
        }
        unit.setProperties(properties);
        IJob job = jobService.getJobManager().spawnJob(unit, null);
        job.schedule();
        // Waiting here matters because the status is set only when the job has finished or
        // aborted, so reading it earlier could give null.
        job.join();
        IJobStatus status = job.getStatus();
        System.out.println(job.getState() + " " + status.getType().getName() + ": " + status.getMessage());
    }
}
