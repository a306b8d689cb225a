package com.amazon.aa.core.concepts.interfaces;

/**
 * Marker interface with no members; it declares no visit methods.
 */
public interface NodeVisitor {};
