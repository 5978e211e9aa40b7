package com.cydevia.alm.tracker.model;

/** Stand-in for the host ALM server: an object that goes through a workflow. */
public interface IWorkflowObject {
}
