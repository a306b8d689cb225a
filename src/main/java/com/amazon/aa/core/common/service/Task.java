package com.amazon.aa.core.common.service;

/**
 * A task describes a long-running operation.
 *
 */
public interface Task {
}
