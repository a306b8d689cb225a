package com.amazon.aa.core.accessibility.processor.detector;

import com.amazon.aa.core.accessibility.wrappers.AccessibilityEvent;

import javax.annotation.Nonnull;

/**
 * A state detector detects if the current accessibility node represents a given state.
 * The state detector also does not require any UI warmup or other background infrastructure
 * to be generated.
 */
public interface StateDetector {
    /**
     * Check if the given event indicates the given state. This method should work equally well
     * for all provided Async accessibility events and should not fail if valid event have not been
     * sent.
     * @param event The given accessibility event to process.
     * @return The result of the accessibility event for a given detection.
     */
    boolean detect(@Nonnull final AccessibilityEvent event);
}
