/*
 * Wraps a ScriptEngine in a dynamic proxy so that each eval call runs with the thread's context
 * class loader set to this module's loader, with ScriptingContext restoring the previous loader
 * afterwards. All other ScriptEngine methods pass straight through to the wrapped engine.
 */
package com.cydevia.scripting.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.script.ScriptEngine;

public class ScriptEngineProxy implements InvocationHandler {

    public static ScriptEngine createFrom(ScriptEngine engine) {
        return (ScriptEngine) Proxy.newProxyInstance(ScriptEngine.class.getClassLoader(), new Class[] { ScriptEngine.class },
                new ScriptEngineProxy(engine));
    }

    private ScriptEngine engine;
    
    public ScriptEngineProxy(ScriptEngine engine) {
        this.engine = engine;
    }
    
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Matching is by method name, so every eval overload gets the loader switch.
        boolean eval = method.getName().equals("eval");
        if (!eval) {
            return invokeEngine(method, args);
        }
        
        // The context is opened before the call and closed in finally, so the old loader comes
        // back even when eval throws.
        ScriptingContext context = new ScriptingContext();
        try {
            return invokeEngine(method, args);
        } finally {
            context.close();
        }
    }

    /** Exceptions thrown by the engine, such as ScriptException, are passed on unwrapped. */
    private Object invokeEngine(Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(engine, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

}
