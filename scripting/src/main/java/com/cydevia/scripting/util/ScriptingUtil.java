/*
 * Finds and configures javax.script engines for the scripting module and loads script files from a
 * configurable scripts folder. Engine lookups go through a ScriptEngineManager built on this
 * class's class loader and run inside a ScriptingContext, so during discovery the thread's context
 * class loader is this module's. JavaScript requests go to Nashorn, to JDK Rhino wrapped in
 * ScriptEngineProxy, or to the bundled rhino-nonjdk engine, depending on the scripting
 * configuration. The supported engine list and its text are computed on first use and cached in
 * static fields. prepareEngine and includeFunction add platform services and an include helper to
 * an engine before evaluation.
 */
package com.cydevia.scripting.util;

import com.cydevia.alm.projects.IProjectService;
import com.cydevia.alm.tracker.ITrackerService;
import com.cydevia.core.config.Configuration;
import com.cydevia.core.util.FileHelper;
import com.cydevia.platform.core.PlatformContext;
import com.sun.phobos.script.javascript.EmbeddedRhinoScriptEngineFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ScriptingUtil {

    private static final Logger log = Logger.getLogger(ScriptingUtil.class);

    
    @NotNull
    private static final String EXTENSION_JS = "js";
    
    @NotNull
    private static final String[] ENGINE_JS = new String[] { "js", "javascript", "ecmascript" };

    @NotNull
    private static final String ENGINE_NASHORN = "nashorn";

    @NotNull
    private static final String ENGINE_RHINO = "rhino";

    @NotNull
    private static final String ENGINE_RHINO_NONJDK = "rhino-nonjdk";

    private static List<ScriptEngineFactory> supportedEngineFactories = null;

    private static String supportedEngines = null;
    
    static {
        // Logs every discovered engine factory once, when the class initializes; the manager used
        // for this is not kept.
        log.info("Available Scripting Engines: ");
        
        ScriptEngineManager scriptEngineManager = newScriptEngineManager();
        logAvailable(scriptEngineManager);
    }

    private static void logAvailable(@NotNull ScriptEngineManager scriptEngineManager) {
        List<ScriptEngineFactory> factories = scriptEngineManager.getEngineFactories();

        for ( ScriptEngineFactory factory : factories ) {
            log.info("getEngineName: " + factory.getEngineName());
            log.info("getEngineVersion: " + factory.getEngineVersion());
            log.info("getExtensions: " + factory.getExtensions());
            log.info("getMimeTypes: " + factory.getMimeTypes());
            log.info("getNames: " + factory.getNames());
        }
    }

    private static File getScriptsFolder() {
        // With com.cydevia.home unset this becomes "null/../scripts", relative to the working
        // directory.
        String defaultFolder = System.getProperty("com.cydevia.home") + "/../scripts";
        // The system property com.cydevia.scripting.scriptsfolder, when set, overrides the
        // home-relative default.
        return new File(System.getProperty("com.cydevia.scripting.scriptsfolder", defaultFolder));
    }

    @NotNull
    private static File resolveScriptFile(@NotNull String scriptName) throws FileNotFoundException {
        Path base = getScriptsFolder().toPath().toAbsolutePath().normalize();
        Path file = new File(getScriptsFolder(), scriptName).toPath().toAbsolutePath().normalize();
        if (!file.startsWith(base)) {
            throw new FileNotFoundException(scriptName + " (not located in the scripts folder)");
        }
        return file.toFile();
    }
    
    /**
     * @deprecated Use {@link #loadScriptContent(String)} instead and use returned String as script content.
     */
    @Deprecated
    public static Reader loadScript(String scriptName) throws FileNotFoundException {
        return new FileReader(resolveScriptFile(scriptName));
    }
    
    @NotNull
    public static String loadScriptContent(@NotNull String scriptName) throws IOException {
        // Applies the same folder check as loadScript, then reads the whole file into a String.
        return FileHelper.readToString(resolveScriptFile(scriptName));
    }
    
    private static boolean isBundledRhinoJsEngineUsed() {
        return Configuration.getInstance().scripting().useRhinoJsEngine();
    }
    
    @Nullable
    public static ScriptEngine getEngineByName(@NotNull String engineName) {
        // special case for JavaScript names - use the js engine lookup by extension first
        if (isEngineNameJs(engineName)) {
            ScriptEngine scriptEngine = getEngineByExtension(EXTENSION_JS);
            if (scriptEngine != null) {
                return scriptEngine;
            }
        }
        
        ScriptEngineManager scriptEngineManager = newScriptEngineManager();
        // The context class loader is switched only for this lookup and is restored when the block
        // closes.
        try (ScriptingContext context = new ScriptingContext()){
            return scriptEngineManager.getEngineByName(engineName);
        }
    }

    @Nullable
    public static ScriptEngine getEngineByExtension(@NotNull String extension) {
        ScriptEngineManager scriptEngineManager = newScriptEngineManager();
        ScriptEngine scriptEngine = null;
        try (ScriptingContext context = new ScriptingContext()) {
            if (extension.equalsIgnoreCase(EXTENSION_JS)) {
                if (!ScriptingUtil.isBundledRhinoJsEngineUsed()) {
                    // prefer nashorn, if available, for js
                    scriptEngine = scriptEngineManager.getEngineByName(ScriptingUtil.ENGINE_NASHORN);
                    if (scriptEngine == null) {
                        // no nashorn, try rhino
                        scriptEngine = scriptEngineManager.getEngineByName(ScriptingUtil.ENGINE_RHINO);
                        
                        if (scriptEngine != null) {
                            // eval calls of the proxied engine run with this bundle's context class loader
                            scriptEngine = ScriptEngineProxy.createFrom(scriptEngine);
                        }
                    }
                } else {
                    scriptEngine = scriptEngineManager.getEngineByName(ScriptingUtil.ENGINE_RHINO_NONJDK);
                }
            }
            
            if (scriptEngine == null) {
                // as fallback try the general lookup by extension
                scriptEngine = scriptEngineManager.getEngineByExtension(extension);
            }
            
            return scriptEngine;
        }
    }

    
    @NotNull
    public static List<ScriptEngineFactory> getSupportedEngineFactories() {
        if (supportedEngineFactories == null) {
            supportedEngineFactories = createSupportedEngineFactories(newScriptEngineManager());
        }
        return supportedEngineFactories;
    }

    @NotNull
    private static List<ScriptEngineFactory> createSupportedEngineFactories(@NotNull ScriptEngineManager scriptEngineManager) {
        List<ScriptEngineFactory> supportedEngineFactories = new LinkedList<>();

        List<ScriptEngineFactory> factories = scriptEngineManager.getEngineFactories();
        for ( ScriptEngineFactory factory : factories ) {
            if (isEngineFactorySupported(factory)) {
                supportedEngineFactories.add(factory);
            }
        }
        return supportedEngineFactories;
    }

    private static boolean isEngineFactorySupported(@NotNull ScriptEngineFactory factory) {
        // The embedded Rhino factory is never offered.
        if (factory instanceof EmbeddedRhinoScriptEngineFactory) {
            return false;
        }
        
        // only the js factory matching the configured engine choice is supported
        if (factory.getExtensions().contains(EXTENSION_JS)) {
            boolean isBundledRhinoJsEngine = factory.getNames().contains(ENGINE_RHINO_NONJDK);
            if (isBundledRhinoJsEngineUsed() == isBundledRhinoJsEngine) {
                return true;
            } else {
                return false;
            } 
        }
        
        return true;
    }

    private static boolean isEngineNameJs(@NotNull String engineName) {
        for (String jsName : ENGINE_JS) {
            if (engineName.equalsIgnoreCase(jsName)) {
                return true;
            }
        }
        return false;
    }

    @NotNull
    public static String getSupportedEngines() {
        if (supportedEngines == null) {
            supportedEngines = createSupportedEngines(getSupportedEngineFactories());
        }
        return supportedEngines;
    }

    @NotNull
    private static String createSupportedEngines(@NotNull  List<ScriptEngineFactory> supportedEngineFactories) {
        String result = "";
        for (ScriptEngineFactory factory : supportedEngineFactories) {
            if(!result.isEmpty()) {
                result += ", ";
            }
            result += factory.getEngineName()+" ("+factory.getLanguageName()+")";
        }
        return result;
    }
    
    /** 
     * Inserts following global properties to the script engine: projectService and trackerService
     */
    public static void prepareEngine(ScriptEngine engine) {
        // The services are looked up on every call, and the bindings replace any earlier values
        // under these two names.
        IProjectService projectService = (IProjectService) PlatformContext.getPlatform().lookupService(IProjectService.class);
        ITrackerService trackerService = (ITrackerService) PlatformContext.getPlatform().lookupService(ITrackerService.class);
        engine.put("projectService", projectService);
        engine.put("trackerService", trackerService);
    }

    /**
     * <p>A function which allows to include scripts from scripts folder. For example <code>include('settings.js');</code>
     * <p><b>Note:</b> this call is not prepended automatically for each script.
     * inserts include script to engine including engine object reference which allows scripts to share functions and variables
     */
    public static void includeFunction(ScriptEngine engine) {
        // The include function evaluates the loaded file in this same engine, so the functions and
        // variables it defines stay visible to the calling script. The scriptingUtil instance lets
        // script code reach the static loadScriptContent.
        engine.put("engine", engine);
        engine.put("scriptingUtil", new ScriptingUtil());
        try {
            engine.eval("function include(file){engine.eval(scriptingUtil.loadScriptContent(file))}");
        } catch (ScriptException se) {
            throw new RuntimeException("Failed to load include function: " + se.getLocalizedMessage());
        }
    }

    @NotNull
    private static ScriptEngineManager newScriptEngineManager() {
        return new ScriptEngineManager(ScriptingUtil.class.getClassLoader());
    }

}
