package com.cydevia.platform.jobs;

/** Stand-in for the host ALM server: registered through META-INF/services. */
public interface IJobUnitFactory {

    IJobUnit createJobUnit(String name) throws GenericJobException;

    IJobDescriptor getJobDescriptor(IJobUnit jobUnit);

    String getName();
}
