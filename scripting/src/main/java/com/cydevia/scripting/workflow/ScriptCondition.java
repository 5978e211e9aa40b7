/*
 * Evaluates a workflow condition by running the script named in the "script" argument with the
 * engine named in the "engine" argument, then turning the script's last value into a verdict. The
 * call context and the arguments are bound into the engine before the script runs, so the script
 * can read them. A null return means the condition passed; any non-null string is the failure
 * message shown for it.
 */
package com.cydevia.scripting.workflow;

import com.cydevia.alm.tracker.model.IWorkflowObject;
import com.cydevia.alm.tracker.spi.workflow.conditions.AbstractWorkflowCondition;
import com.cydevia.alm.tracker.workflow.IArguments;
import com.cydevia.alm.tracker.workflow.ICallContext;
import com.cydevia.platform.i18n.Localization;
import com.cydevia.scripting.util.ScriptingUtil;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ScriptCondition extends AbstractWorkflowCondition<IWorkflowObject> {

    public @Nullable
    String passesConditionWithFailureMessage(@NotNull ICallContext<IWorkflowObject> context,
            @NotNull IArguments arguments) {
        String script = arguments.getAsString("script");
        String engineName = arguments.getAsString("engine");

        ScriptEngine engine = ScriptingUtil.getEngineByName(engineName);

        // An unknown engine name fails the whole check, with a localized message naming the
        // requested engine and the supported ones.
        if (engine == null) {
            throw new RuntimeException(Localization.getString("scripting.unsupportedEngine",
                    new String[] { engineName, ScriptingUtil.getSupportedEngines() }));
        }
        // Pass some stuff to the script
        engine.put("workflowContext", context);
        // These bindings are set before prepareEngine and before evaluation, so the script sees
        // them under the names workflowContext and arguments.
        engine.put("arguments", arguments);

        ScriptingUtil.prepareEngine(engine);

        try {
            Object result = engine.eval(ScriptingUtil.loadScriptContent(script));
            // A Boolean true passes and false gives the generic failure text; a String result is
            // used as the failure message as is, so a script ending in "Missing assignee" blocks
            // with that text.
            if (result != null) {
                if (result instanceof Boolean) {
                    boolean passed = (Boolean) result;
                    if (passed) {
                        return null;
                    }
                    return Localization.getString("workflow.condition.scriptCondition.failed");
                } else if (result instanceof String) {
                    return (String) result;
                }
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException is caught before its parent IOException and reported as a bad
            // argument.
            throw new IllegalArgumentException(e);
        } catch (ScriptException | IOException e) {
            throw new RuntimeException(e);
        }
        // Reached for a null result or any type other than Boolean or String.
        return Localization.getString("workflow.condition.scriptCondition.failed");
    }

}
