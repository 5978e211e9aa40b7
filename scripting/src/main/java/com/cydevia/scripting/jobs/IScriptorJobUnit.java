/*
 * Setters a script job unit receives before activation: a script file name or inline script text,
 * the engine name, and properties that are bound into the engine.
 */
package com.cydevia.scripting.jobs;

import com.cydevia.platform.jobs.IJobUnit;

import java.util.Properties;

public interface IScriptorJobUnit extends IJobUnit {
    String JOB_NAME = "script.job";

    void setScriptName(String scriptName);

    void setScriptContent(String scriptContent);

    void setScriptEngine(String scriptEngine);

    void setProperties(Properties properties);

}
