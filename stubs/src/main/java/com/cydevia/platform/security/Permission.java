package com.cydevia.platform.security;

/** Stand-in for the host ALM server: a named permission. */
public abstract class Permission implements IPermission {

    private final String name;

    protected Permission(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
