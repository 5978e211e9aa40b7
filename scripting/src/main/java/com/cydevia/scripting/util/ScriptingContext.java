/*
 * Switches the thread's context class loader to this class's loader when constructed and restores
 * the previous loader on close, for use in try-with-resources.
 */
package com.cydevia.scripting.util;

public class ScriptingContext implements AutoCloseable {
    /**
     * Field initializers run before the constructor body, so this holds the loader that was active
     * before the switch.
     */
    private ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
    
    public ScriptingContext() {
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
    }
        
    @Override
    public void close() {
        Thread.currentThread().setContextClassLoader(oldClassLoader);
    }

}
