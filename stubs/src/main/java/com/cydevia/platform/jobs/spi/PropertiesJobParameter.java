package com.cydevia.platform.jobs.spi;

import com.cydevia.platform.jobs.IJobParameterGroup;

import java.util.Properties;

/** Stand-in for the host ALM server: a parameter of key=value pairs. */
public class PropertiesJobParameter extends SimpleJobParameter {

    public PropertiesJobParameter(IJobParameterGroup group, String name, String label) {
        super(group, name, label, new JobParameterPrimitiveType("Properties", Properties.class));
    }
}
