package com.cydevia.alm.tracker.workflow;

import com.cydevia.alm.tracker.model.IWorkflowObject;

/** Stand-in for the host ALM server: a workflow function. */
public interface IFunction<T extends IWorkflowObject> {

    void execute(ICallContext<T> context, IArguments arguments);
}
