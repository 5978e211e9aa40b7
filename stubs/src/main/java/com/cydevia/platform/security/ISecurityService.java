package com.cydevia.platform.security;

import com.cydevia.subterra.base.data.identification.ContextId;

/** Stand-in for the host ALM server. */
public interface ISecurityService {

    boolean hasPermission(IPermission permission, ContextId contextId);
}
