package com.cydevia.platform.jobs;

import com.cydevia.platform.jobs.spi.SimpleJobParameter;

import java.util.List;

/** Stand-in for the host ALM server: what a job unit is and which parameters it takes. */
public interface IJobDescriptor {

    List<SimpleJobParameter> getParameters();
}
