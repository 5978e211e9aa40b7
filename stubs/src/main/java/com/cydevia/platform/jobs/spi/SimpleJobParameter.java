package com.cydevia.platform.jobs.spi;

import com.cydevia.platform.jobs.IJobParameterGroup;

/** Stand-in for the host ALM server: a named job parameter. */
public class SimpleJobParameter {

    private final String name;

    private final String label;

    private final JobParameterPrimitiveType type;

    private boolean required;

    public SimpleJobParameter(IJobParameterGroup group, String name, String label, JobParameterPrimitiveType type) {
        this.name = name;
        this.label = label;
        this.type = type;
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

    @Override
    public String toString() {
        return label + ": " + type;
    }
}
