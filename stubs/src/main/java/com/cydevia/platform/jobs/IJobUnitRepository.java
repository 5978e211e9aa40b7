package com.cydevia.platform.jobs;

/** Stand-in for the host ALM server: the job unit factories that the parts register. */
public interface IJobUnitRepository {

    /** Null where no factory has this name. */
    IJobUnitFactory getJobUnitFactory(String name);
}
