/*
 * Keeps only the name and required flag, ignoring group, label and type.
 */
package com.cydevia.platform.jobs.spi;

import com.cydevia.platform.jobs.IJobParameterGroup;

/** Stand-in for the host ALM server: a named job parameter. */
public class SimpleJobParameter {

    private final String name;

    private boolean required;

    public SimpleJobParameter(IJobParameterGroup group, String name, String label, JobParameterPrimitiveType type) {
        this.name = name;
    }

    public SimpleJobParameter setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public String getName() {
        return name;
    }

    public boolean isRequired() {
        return required;
    }
}
