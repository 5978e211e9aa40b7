package com.cydevia.platform.jobs.spi;

/** Stand-in for the host ALM server: the type of a job parameter's value. */
public class JobParameterPrimitiveType {

    public JobParameterPrimitiveType(String name, Class<?> valueClass) {
    }
}
