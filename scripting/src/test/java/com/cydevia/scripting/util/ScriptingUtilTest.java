/*
 * Checks which JavaScript engine ScriptingUtil hands out, depending on the useRhinoJsEngine system
 * property.
 */
package com.cydevia.scripting.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.junit.Test;

public class ScriptingUtilTest {

    private static final String USE_RHINO = "com.cydevia.scripting.useRhinoJsEngine";

    @Test
    public void bundledRhinoWhenSet() {
        // This test expects the property to be true; the other test sets it back to true in its
        // finally block.
        ScriptEngine engine = ScriptingUtil.getEngineByName("JavaScript");
        assertFalse(Proxy.isProxyClass(engine.getClass()));
        assertTrue(engine.getFactory().getNames().contains("rhino-nonjdk"));
        assertEquals("Mozilla Rhino (ECMAScript)", ScriptingUtil.getSupportedEngines());
    }

    @Test
    public void proxiedRhinoWhenNotSetEvalsWithScriptingLoader() throws Exception {
        // With the property cleared, the js engine comes back wrapped in a dynamic proxy.
        System.clearProperty(USE_RHINO);
        ClassLoader other = new URLClassLoader(new URL[0]);
        // A foreign context class loader shows that the proxy swaps in the scripting class loader
        // while a script runs and puts the caller's loader back afterwards.
        Thread.currentThread().setContextClassLoader(other);
        try {
            ScriptEngine engine = ScriptingUtil.getEngineByExtension("js");
            assertTrue(Proxy.isProxyClass(engine.getClass()));
            assertSame(ScriptingContext.class.getClassLoader(),
                    engine.eval("java.lang.Thread.currentThread().getContextClassLoader()"));
            assertSame(other, Thread.currentThread().getContextClassLoader());
            try {
                // Script errors still reach the caller as ScriptException through the proxy.
                engine.eval("throw 'boom'");
                fail();
            } catch (ScriptException e) {
                assertTrue(e.getMessage().contains("boom"));
            }
        } finally {
            // Both the property and the loader are restored so that the other test sees the same
            // setup whichever test runs first.
            System.setProperty(USE_RHINO, "true");
            Thread.currentThread().setContextClassLoader(ScriptingUtilTest.class.getClassLoader());
        }
    }
}
