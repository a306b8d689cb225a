package com.amazon.aa.core.concepts.interfaces;

import java.util.Set;

/**
 * History is a mechanism to update recurrent information of an entity. It stores data
 * related to some behaviours or actions made in the past(what are the actions you're
 * tracking) and it updates the probabilities of diverse possible future funcional
 * behaviours or actions(The things the tracked actions suggest you will do next).
 */
public interface History<T> {
    void add(T entry);

    void evictAll();

    int size();

    Set<T> snapshot();

    boolean remove(T entry);
}
