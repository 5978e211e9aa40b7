package com.cydevia.platform.jobs;

/** Stand-in for the host ALM server: how a job ended. */
public interface IJobStatus {

    enum JobStatusType {
        OK, FAILED;

        public String getName() {
            return name();
        }
    }

    JobStatusType getType();

    String getMessage();
}
