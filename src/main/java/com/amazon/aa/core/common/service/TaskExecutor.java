package com.amazon.aa.core.common.service;

/**
 * Executes a task.
 *
 */
public interface TaskExecutor {
}
