/*
 * Runs the script named in the "script" argument as a workflow function, purely for its side
 * effects, since the evaluation result is ignored. The engine comes from the optional "engine"
 * argument, or else from the script name's extension.
 */
package com.cydevia.scripting.workflow;

import com.cydevia.alm.tracker.workflow.IArguments;
import com.cydevia.alm.tracker.workflow.ICallContext;
import com.cydevia.alm.tracker.workflow.IFunction;
import com.cydevia.platform.i18n.Localization;
import com.cydevia.scripting.util.ScriptingUtil;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.jetbrains.annotations.NotNull;

public class ScriptFunction implements IFunction {

    public void execute(@NotNull ICallContext context, @NotNull IArguments arguments) {
        String script = arguments.getAsString("script");
        // The engine argument is optional here and defaults to null, which switches lookup to the
        // extension.
        String engineName = arguments.getAsString("engine", null);

        ScriptEngine engine = null;

        if (engineName != null) {
            engine = ScriptingUtil.getEngineByName(engineName);
        } else {
            // The regex-escaped dot splits on literal dots, so "rules/update.js" gives "js"; a
            // name without a dot is used whole as the extension.
            String[] scriptSplit = script.split("\\.");
            engine = ScriptingUtil.getEngineByExtension(scriptSplit[scriptSplit.length-1]);
        }

        if (engine == null) {
            // When the engine was chosen by extension, engineName is null in this message.
            throw new RuntimeException(Localization.getString("scripting.unsupportedEngine",
                    new String[] { engineName, ScriptingUtil.getSupportedEngines() }));
        }
        // Pass some stuff to the script
        engine.put("workflowContext", context);
        engine.put("arguments", arguments);

        ScriptingUtil.prepareEngine(engine);

        // The include helper is added for ECMAScript engines, or whenever the script name contains
        // ".js".
        if(engine.getFactory().getLanguageName().equalsIgnoreCase("ECMAScript") || script.contains(".js")) {
            ScriptingUtil.includeFunction(engine);
        }

        try {
            engine.eval(ScriptingUtil.loadScriptContent(script));
        }catch (FileNotFoundException e) {
            // Caught before IOException because it is a subclass, so a missing script file is
            // reported as a bad argument.
            throw new IllegalArgumentException(e);
        } catch (ScriptException | IOException e) {
            throw new RuntimeException(e);
        }
    }
}
