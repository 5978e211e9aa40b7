package com.cydevia.platform.jobs;

/** Stand-in for the host ALM server. */
public interface IProgressMonitor {

    void beginTask(String name, int totalWork);

    void done();
}
