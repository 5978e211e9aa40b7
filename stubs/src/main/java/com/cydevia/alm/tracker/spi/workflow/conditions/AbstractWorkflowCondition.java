package com.cydevia.alm.tracker.spi.workflow.conditions;

import com.cydevia.alm.tracker.model.IWorkflowObject;
import com.cydevia.alm.tracker.workflow.IArguments;
import com.cydevia.alm.tracker.workflow.ICallContext;

/** Stand-in for the host ALM server: base of workflow conditions; null passes, else the failure message. */
public abstract class AbstractWorkflowCondition<T extends IWorkflowObject> {

    public abstract String passesConditionWithFailureMessage(ICallContext<T> context, IArguments arguments);
}
