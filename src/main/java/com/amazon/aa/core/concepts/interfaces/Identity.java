package com.amazon.aa.core.concepts.interfaces;

/**
 * It verifies if an Entity is the same Entity in different places and times.
 */
public interface Identity {}
