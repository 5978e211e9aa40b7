package com.cydevia.platform.jobs;

/** Stand-in for the host ALM server: the group a job parameter belongs to. */
public interface IJobParameterGroup {
}
