package com.cydevia.platform.jobs;

/** Stand-in for the host ALM server. */
public interface IJobStateListener {

    void stateChanged(IJob job, JobState state);
}
