/*
 * Outcome labels: success, or a bad-request, dependency or internal failure.
 */
package com.amazon.aa.productcompass.ui.data.model.common;

public enum MetricType {
    BadRequestFailure,
    DependencyFailure,
    InternalFailure,
    Success;
}
