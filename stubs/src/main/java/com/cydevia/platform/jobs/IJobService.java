package com.cydevia.platform.jobs;

/** Stand-in for the host ALM server: the platform's job service. */
public interface IJobService {

    IJobUnitRepository getJobUnitRepository();

    IJobManager getJobManager();
}
