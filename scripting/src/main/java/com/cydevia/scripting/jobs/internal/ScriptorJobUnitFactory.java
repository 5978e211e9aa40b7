/*
 * Creates and describes the script job: createJobUnit builds an inner job unit bound to this
 * factory, and getJobDescriptor declares its editable parameters. The unit receives a script name
 * or inline content, an engine name and properties through its setters. Then activate resolves the
 * engine and loads the script text into scriptContentForEngine. runInternal binds job objects and
 * properties into the engine, adds platform services, evaluates the prepared text and reports the
 * result in an OK status. Because runInternal clears the engine when it finishes, activate has to
 * run again before each evaluation.
 */
package com.cydevia.scripting.jobs.internal;

import com.cydevia.platform.i18n.Localization;
import com.cydevia.platform.jobs.GenericJobException;
import com.cydevia.platform.jobs.IJobDescriptor;
import com.cydevia.platform.jobs.IJobStatus;
import com.cydevia.platform.jobs.IJobUnit;
import com.cydevia.platform.jobs.IJobUnitFactory;
import com.cydevia.platform.jobs.IProgressMonitor;
import com.cydevia.platform.jobs.spi.AbstractJobUnit;
import com.cydevia.platform.jobs.spi.BasicJobDescriptor;
import com.cydevia.platform.jobs.spi.JobParameterPrimitiveType;
import com.cydevia.platform.jobs.spi.PropertiesJobParameter;
import com.cydevia.platform.jobs.spi.SimpleJobParameter;
import com.cydevia.scripting.jobs.IScriptorJobUnit;
import com.cydevia.scripting.util.ScriptingUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

public class ScriptorJobUnitFactory implements IJobUnitFactory {

    /**
     * The label is looked up once, when the class initializes.
     */
    private final static String JOB_LABEL = Localization.getString("cydevia.jobs.script.job");
    private final static String NAME = IScriptorJobUnit.JOB_NAME;

    public IJobUnit createJobUnit(String name) throws GenericJobException {
        return new ScriptorJobUnit(name,this);
    }

    /**
     * Declares scriptName and scriptEngine as required strings and properties as a property set,
     * all in the root group; scriptContent is not declared here, although activate accepts it in
     * place of scriptName.
     */
    public IJobDescriptor getJobDescriptor(IJobUnit jobUnit) {
        BasicJobDescriptor desc = new BasicJobDescriptor(JOB_LABEL, jobUnit);
        JobParameterPrimitiveType stringType = new JobParameterPrimitiveType("String", String.class);
        desc.addParameter(new SimpleJobParameter(desc.getRootParameterGroup(), "scriptName", "Script Name", stringType)
                .setRequired(true));
        desc.addParameter(new SimpleJobParameter(desc.getRootParameterGroup(), "scriptEngine", "Script Engine", stringType)
                .setRequired(true));
        desc.addParameter(new PropertiesJobParameter(desc.getRootParameterGroup(), "properties", "Properties"));
        return desc;
    }

    public String getName() {
        return NAME;
    }

    private final class ScriptorJobUnit extends AbstractJobUnit implements IScriptorJobUnit {

        public ScriptorJobUnit(String name, IJobUnitFactory creator) {
            super(name, creator);
        }

        private String scriptEngine;

        private Properties properties = new Properties();

        private String scriptName;

        private String scriptContent;

        /**
         * Filled by activate and cleared after each run; being transient, it is skipped when the
         * unit is serialized.
         */
        private transient ScriptEngine engine;

        private transient String scriptContentForEngine;

        /**
         * Checks run in a fixed order: the engine name is present, the engine resolves, then
         * exactly one of scriptName or scriptContent is set. Since the setters reject null, null
         * here means never set. For example, scriptName "a.js" with scriptContent "" still fails
         * the 'together' check, because that check tests for null and not for emptiness.
         */
        public void activate() throws GenericJobException {
            if (scriptEngine == null) {
                throw new GenericJobException("Required parameter scriptEngine is missing.");
            }

            engine = ScriptingUtil.getEngineByName(scriptEngine);
            if (engine == null) {
                // The message lists the supported engines as 'name (language)' pairs built by
                // ScriptingUtil.
                throw new GenericJobException(Localization.getString("scripting.unsupportedEngine", new String[] { scriptEngine, ScriptingUtil.getSupportedEngines() }));
            }

            if (scriptName == null) {
                if (scriptContent == null || scriptContent.isEmpty()) {
                    throw new GenericJobException("Running script job requires parameter scriptName or scriptContent to be set.");
                } else {
                    this.getLogger().info("Running script '" + scriptContent + "'.");
                    scriptContentForEngine = scriptContent;
                }
            } else {
                if (scriptContent != null) {
                    throw new GenericJobException("Setting scriptContent and scriptName together is not allowed.");
                } else {
                    this.getLogger().info("Running script '" + scriptName + "'.");
                    try {
                        // The name is resolved inside the scripts folder; a name that leads
                        // outside it is reported as FileNotFoundException and so as 'Script not
                        // found'.
                        scriptContentForEngine = ScriptingUtil.loadScriptContent(scriptName);
                    } catch (FileNotFoundException e) {
                        throw new GenericJobException("Script not found: " + e.getMessage(), e);
                    } catch (IOException e) {
                        throw new GenericJobException("Cannot read script file: " + e.getMessage(), e);
                    }
                }
            }
        }

        protected IJobStatus runInternal(IProgressMonitor progress) {
            progress.beginTask(getName(), 0);
            try {
                engine.put("scope", getScope());
                engine.put("logger", getLogger());
                engine.put("workDir", getWorkDir());
                engine.put("jobUnit", this);

                // Properties are bound after the four fixed names, so a property called logger or
                // scope replaces that binding. prepareEngine runs next and overwrites any property
                // named projectService or trackerService.
                for (Object element : properties.entrySet()) {
                    // The cast is unchecked; a non-String key fails with ClassCastException when
                    // it is passed to engine.put.
                    Map.Entry<String, Object> entry = (Map.Entry<String, Object>) element;
                    engine.put(entry.getKey(), entry.getValue());
                }

                ScriptingUtil.prepareEngine(engine);

                Object retVal = null;

                try {
                    retVal = engine.eval(scriptContentForEngine);
                } catch (ScriptException e) {
                    throw new RuntimeException(e);
                }

                if (retVal != null) {
                    this.getLogger().info("Script returned: " + retVal);
                } else {
                    this.getLogger().info("Script returned nothing");
                }

                // The status carries a message only when the script produced a value; a null
                // result gives an OK status with a null message.
                String statusMsg = null;
                if (retVal != null) {
                    statusMsg = "Script returned: " + retVal;
                }

                return getStatusOK(statusMsg);
            } finally {
                // With the engine dropped, a second run needs activate again, which also reloads
                // the script file.
                engine = null;
                progress.done();
            }

        }

        /**
         * Replaces the default empty Properties object instead of merging into it.
         */
        public void setProperties(Properties props) {
            this.properties = props;
        }

        public void setScriptName(String scriptName) {
            // Null is rejected so that activate can read null as 'never set'; the other two
            // setters follow the same rule.
            if (scriptName == null) {
                throw new IllegalArgumentException("scriptName is null");
            }

            this.scriptName = scriptName;
        }

        public void setScriptEngine(String scriptEngine) {
            if (scriptEngine == null) {
                throw new IllegalArgumentException("scriptEngine is null");
            }

            this.scriptEngine = scriptEngine;
        }

        public void setScriptContent(String content) {
            if (content == null) {
                throw new IllegalArgumentException("scriptContent is null");
            }

            this.scriptContent = content;
        }

    }
}
