package com.cydevia.platform.jobs.spi;

import com.cydevia.platform.jobs.IJobDescriptor;
import com.cydevia.platform.jobs.IJobParameterGroup;
import com.cydevia.platform.jobs.IJobUnit;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host ALM server: a descriptor whose parameters all stand in its root group. */
public class BasicJobDescriptor implements IJobDescriptor, IJobParameterGroup {

    private final List<SimpleJobParameter> parameters = new ArrayList<>();

    public BasicJobDescriptor(String label, IJobUnit jobUnit) {
    }

    public IJobParameterGroup getRootParameterGroup() {
        return this;
    }

    public void addParameter(SimpleJobParameter parameter) {
        parameters.add(parameter);
    }

    public List<SimpleJobParameter> getParameters() {
        return parameters;
    }
}
