package com.amazon.weblab.mobile.service;

/**
 * How a call to the service ended, as the rate limiter records it.
 */
public enum ServiceCallStatus {
    SUCCESSFUL,
    ERROR,
    THROTTLED,
    /**
     * Kept apart from ERROR so 5xx answers can be told from other failures.
     */
    INTERNAL_SERVER_ERROR
}
