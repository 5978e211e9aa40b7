package com.cydevia.platform.jobs.spi;

import com.cydevia.platform.jobs.GenericJobException;
import com.cydevia.platform.jobs.IJobStatus;
import com.cydevia.platform.jobs.IJobUnit;
import com.cydevia.platform.jobs.IJobUnitFactory;
import com.cydevia.platform.jobs.IProgressMonitor;
import com.cydevia.subterra.base.data.identification.ContextId;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.apache.log4j.Logger;

/** Stand-in for the host ALM server: base of job units; the job runs activate(), then runInternal. */
public abstract class AbstractJobUnit implements IJobUnit {

    private final String name;

    private final Logger logger;

    private File workDir;

    protected AbstractJobUnit(String name, IJobUnitFactory factory) {
        this.name = name;
        this.logger = Logger.getLogger("com.cydevia.jobs." + factory.getName());
    }

    public String getName() {
        return name;
    }

    public void activate() throws GenericJobException {
    }

    public IJobStatus run(IProgressMonitor progress) {
        return runInternal(progress);
    }

    protected abstract IJobStatus runInternal(IProgressMonitor progress);

    protected Logger getLogger() {
        return logger;
    }

    /** Jobs run in the global context of the default repository. */
    protected ContextId getScope() {
        return ContextId.getGlobalContextId("default");
    }

    /** A folder of this unit's own, made on first use. */
    protected synchronized File getWorkDir() {
        if (workDir == null) {
            try {
                workDir = Files.createTempDirectory("job-").toFile();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return workDir;
    }

    protected IJobStatus getStatusOK(String message) {
        return new JobStatus(IJobStatus.JobStatusType.OK, message);
    }
}
