package com.amazon.aa.core.common.logging;

/**
 * Provides logging to a particular destination.
 *
 */
public interface IAppender {
}
