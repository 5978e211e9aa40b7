package com.cydevia.alm.tracker.workflow;

import java.util.Map;

/** Stand-in for the host ALM server: map-backed arguments, as the workflow engine hands them in. */
public class MapArguments implements IArguments {

    private final Map<String, String> values;

    public MapArguments(Map<String, String> values) {
        this.values = values;
    }

    public String getAsString(String name) {
        String value = values.get(name);
        if (value == null) {
            throw new IllegalArgumentException("Missing argument: " + name);
        }
        return value;
    }

    public String getAsString(String name, String defaultValue) {
        return values.getOrDefault(name, defaultValue);
    }
}
