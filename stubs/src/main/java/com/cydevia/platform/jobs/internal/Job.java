package com.cydevia.platform.jobs.internal;

import com.cydevia.platform.jobs.IJob;
import com.cydevia.platform.jobs.IJobStateListener;
import com.cydevia.platform.jobs.IJobStatus;
import com.cydevia.platform.jobs.IJobStatus.JobStatusType;
import com.cydevia.platform.jobs.IJobUnit;
import com.cydevia.platform.jobs.IProgressMonitor;
import com.cydevia.platform.jobs.JobState;
import com.cydevia.platform.jobs.spi.JobStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/** Stand-in for the host ALM server: a job that runs its unit on a thread of its own. */
class Job implements IJob {

    private static final AtomicLong lastId = new AtomicLong();

    private static final Logger log = Logger.getLogger(Job.class);

    private final long id = lastId.incrementAndGet();

    private final IJobUnit unit;

    private final List<IJobStateListener> listeners = new CopyOnWriteArrayList<>();

    private volatile JobState state = JobState.STATE_SPAWNED;

    private volatile IJobStatus status;

    private volatile Thread thread;

    Job(IJobUnit unit) {
        this.unit = unit;
    }

    public long getId() {
        return id;
    }

    public JobState getState() {
        return state;
    }

    public IJobStatus getStatus() {
        return status;
    }

    public void addJobStateListener(IJobStateListener listener) {
        listeners.add(listener);
    }

    public void schedule() {
        setState(JobState.STATE_ACTIVATING);
        Thread started = new Thread(this::execute, "job-" + id);
        thread = started;
        started.start();
    }

    public void join() throws InterruptedException {
        Thread started = thread;
        if (started != null) {
            started.join();
        }
    }

    private void execute() {
        try {
            unit.activate();
        } catch (Exception e) {
            end(JobState.STATE_ABORTED, failed(e));
            return;
        }
        setState(JobState.STATE_RUNNING);
        IJobStatus result;
        try {
            result = unit.run(new IProgressMonitor() {
                public void beginTask(String name, int totalWork) {
                }

                public void done() {
                }
            });
        } catch (Exception e) {
            result = failed(e);
        }
        end(JobState.STATE_FINISHED, result);
    }

    private IJobStatus failed(Exception e) {
        log.error("Job " + id + " (" + unit.getName() + ") failed: " + e.getMessage());
        return new JobStatus(JobStatusType.FAILED, e.getMessage());
    }

    private void end(JobState endState, IJobStatus endStatus) {
        status = endStatus;
        setState(endState);
    }

    private void setState(JobState newState) {
        state = newState;
        for (IJobStateListener listener : listeners) {
            listener.stateChanged(this, newState);
        }
    }
}
