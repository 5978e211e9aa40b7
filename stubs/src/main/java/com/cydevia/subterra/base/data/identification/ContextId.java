package com.cydevia.subterra.base.data.identification;

/** Stand-in for the host ALM server: identifies a context of a repository. */
public final class ContextId {

    private final String repository;

    private ContextId(String repository) {
        this.repository = repository;
    }

    public static ContextId getGlobalContextId(String repository) {
        return new ContextId(repository);
    }
}
