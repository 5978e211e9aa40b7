package com.cydevia.platform.jobs;

/** Stand-in for the host ALM server: a job that cannot be made or started. */
public class GenericJobException extends Exception {

    private static final long serialVersionUID = 1L;

    public GenericJobException(String message) {
        super(message);
    }

    public GenericJobException(String message, Throwable cause) {
        super(message, cause);
    }
}
