package com.cydevia.platform.jobs.spi;

/** Stand-in for the host ALM server: the type of a job parameter's value. */
public class JobParameterPrimitiveType {

    private final String name;

    private final Class<?> valueClass;

    public JobParameterPrimitiveType(String name, Class<?> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    @Override
    public String toString() {
        return name + " (" + valueClass.getName() + ")";
    }
}
