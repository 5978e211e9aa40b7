package com.cydevia.platform.jobs.internal;

import com.cydevia.platform.jobs.IJob;
import com.cydevia.platform.jobs.IJobManager;
import com.cydevia.platform.jobs.IJobService;
import com.cydevia.platform.jobs.IJobUnit;
import com.cydevia.platform.jobs.IJobUnitFactory;
import com.cydevia.platform.jobs.IJobUnitRepository;

import java.util.ServiceLoader;

/** Stand-in for the host ALM server: the job service, its unit repository and its job manager. */
public class JobService implements IJobService, IJobUnitRepository, IJobManager {

    public IJobUnitRepository getJobUnitRepository() {
        return this;
    }

    public IJobManager getJobManager() {
        return this;
    }

    /** Finds the factories that the parts list in META-INF/services. */
    public IJobUnitFactory getJobUnitFactory(String name) {
        for (IJobUnitFactory factory : ServiceLoader.load(IJobUnitFactory.class, JobService.class.getClassLoader())) {
            if (factory.getName().equals(name)) {
                return factory;
            }
        }
        return null;
    }

    public IJob spawnJob(IJobUnit unit, IJob parent) {
        return new Job(unit);
    }
}
