package com.amazon.aa.share.concepts.result;

/**
 * Subclasses represent the possible outcomes; callers tell them apart by type.
 */
public abstract class Result {
    // A result is just a union type for subclasses to extend.
}
