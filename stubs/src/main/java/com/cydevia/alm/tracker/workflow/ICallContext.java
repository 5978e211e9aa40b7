package com.cydevia.alm.tracker.workflow;

import com.cydevia.alm.tracker.model.IWorkflowObject;

/** Stand-in for the host ALM server: the context of one workflow call. */
public interface ICallContext<T extends IWorkflowObject> {
}
