package com.cydevia.alm.tracker.workflow;

/** Stand-in for the host ALM server: the arguments a workflow condition or function is configured with. */
public interface IArguments {

    /** A required argument; a missing one raises IllegalArgumentException. */
    String getAsString(String name);

    String getAsString(String name, String defaultValue);
}
