package com.amazon.aa.core.accessibility.processor;

import javax.annotation.Nonnull;

/**
 * Handles actions produced by the Core's interpretation of {@link AccessibilityEvent}s.
 */
public interface EventProcessorActionHandler {

    /**
     * Handles the action produced by the state machine processing the {@link AccessibilityEvent}s.
     *
     * @param action represents the action created by the state machine processing the accessibility
     *               event stream.
     *
     * It is important to note that a this method can be continuously called from different threads.
     * Therefore, we need to make sure that the implementation of this method is thread safe.
     */
    void handleAction(@Nonnull final EventProcessingAction action);
}
