package com.cydevia.platform.security;

/** Stand-in for the host ALM server. */
public interface IPermission {

    String getName();
}
