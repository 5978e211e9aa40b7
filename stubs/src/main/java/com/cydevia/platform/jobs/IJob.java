package com.cydevia.platform.jobs;

/** Stand-in for the host ALM server: a spawned job. */
public interface IJob {

    long getId();

    JobState getState();

    /** Null until the job has finished or aborted. */
    IJobStatus getStatus();

    void addJobStateListener(IJobStateListener listener);

    /** Puts the job in STATE_ACTIVATING, then runs it on its own thread. */
    void schedule();

    void join() throws InterruptedException;
}
