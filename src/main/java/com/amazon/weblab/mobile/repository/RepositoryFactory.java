package com.amazon.weblab.mobile.repository;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the folders in use by a repository, so that two clients never share one.
 */
public final class RepositoryFactory {
    /**
     * Iterating this synchronized set needs a lock on the set itself.
     */
    public static final Set<String> sFolder = Collections.synchronizedSet(new HashSet<String>());

    private RepositoryFactory() {
    }
}
