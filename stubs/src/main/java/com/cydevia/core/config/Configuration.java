package com.cydevia.core.config;

/** Stand-in for the host ALM server: settings read from system properties, false unless set to true. */
public final class Configuration {

    private static final Configuration INSTANCE = new Configuration();

    public static Configuration getInstance() {
        return INSTANCE;
    }

    public Scripting scripting() {
        return new Scripting();
    }

    public static final class Scripting {
        public boolean servletEnabled() {
            return Boolean.getBoolean("com.cydevia.scripting.servlet.enabled");
        }

        public boolean useRhinoJsEngine() {
            return Boolean.getBoolean("com.cydevia.scripting.useRhinoJsEngine");
        }
    }
}
