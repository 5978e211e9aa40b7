package com.cydevia.platform.jobs;

/** Stand-in for the host ALM server. */
public enum JobState {
    STATE_SPAWNED, STATE_ACTIVATING, STATE_RUNNING, STATE_FINISHED, STATE_ABORTED
}
