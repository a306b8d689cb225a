package com.amazon.aa.core.concepts.interfaces;

/**
 * History is a mechanism to update recurrent information of an entity. It stores data
 * related to some behaviours or actions made in the past(what are the actions you're
 * tracking) and it updates the probabilities of diverse possible future funcional
 * behaviours or actions(The things the tracked actions suggest you will do next).
 */
public interface History<T> {}
