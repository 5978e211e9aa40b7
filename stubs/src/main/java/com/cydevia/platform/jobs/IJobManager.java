package com.cydevia.platform.jobs;

/** Stand-in for the host ALM server. */
public interface IJobManager {

    IJob spawnJob(IJobUnit unit, IJob parent) throws GenericJobException;
}
