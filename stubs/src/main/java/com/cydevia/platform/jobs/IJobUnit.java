package com.cydevia.platform.jobs;

/** Stand-in for the host ALM server: the work a job does. */
public interface IJobUnit {

    String getName();

    void activate() throws GenericJobException;

    IJobStatus run(IProgressMonitor progress);
}
