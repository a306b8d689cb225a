package com.amazon.weblab.mobile.settings;

import com.amazon.weblab.mobile.repository.RepositoryType;

/**
 * How a client caches, stores and fetches its treatments.
 */
public interface IMobileWeblabRuntimeConfiguration {
    /**
     * The kind of repository that holds the client's treatments.
     */
    RepositoryType getRepositoryType();
}
