/*
 * Holds a status type and message set once.
 */
package com.cydevia.platform.jobs.spi;

import com.cydevia.platform.jobs.IJobStatus;

/** Stand-in for the host ALM server. */
public class JobStatus implements IJobStatus {

    private final JobStatusType type;

    private final String message;

    public JobStatus(JobStatusType type, String message) {
        this.type = type;
        this.message = message;
    }

    public JobStatusType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
