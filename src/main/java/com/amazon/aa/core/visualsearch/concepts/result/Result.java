package com.amazon.aa.core.visualsearch.concepts.result;

/**
 * Base class of a result from Visual Mode.
 */
public abstract class Result {
}
