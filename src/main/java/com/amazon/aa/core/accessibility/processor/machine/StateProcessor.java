package com.amazon.aa.core.accessibility.processor.machine;

import com.amazon.aa.core.accessibility.processor.EventDetectors;
import com.amazon.aa.core.accessibility.wrappers.AccessibilityEvent;

import javax.annotation.Nonnull;

/**
 * A high-level state processor provided a description of an event processing system.
 * Each state processor can work to process a given sequence processable {@link AccessibilityEvent}
 * which may or may no indicate a state change. If multiple are found, the processor can request
 * arbitration to resolve the conflict.
 * <p>
 * The States flow in a sequence like so:
 * 1. Screen San Only (no ASIN or screenshot-title has been found)
 * 2. Screen Scan Pending (an ASIN or screenshot-title has been found) + ASIN Lookup Pending (title)
 * 3. Match Pending, With Assistant
 * 4. Screen Scan Pending (an ID or title has been found), Without Assistant
 *
 * 5. App launched pending state
 * 3. Template Pending
 *
 *  UNDO Actions
 *  1. Reset Screen Scan: Reset current screen scan and re-enter prior state
 *  2. Reset Action: Reset actions taken.
 */
public interface StateProcessor {
    /**
     * Processes the incoming accessibility event against the provided state detector.
     * @param currentContext a non null context to process on.
     * @param event The accessibility event to process.
     * @param stateDetectorFactory A  non null factory for state detectors to try and process this action running.
     *                             If no State Detector provided can queue the event in the active context
     *                             the a new one containing the the appropriate state will be created.
     * @return the context including the event.
     */
    @Nonnull
    EventProcessingContext processEvent(@Nonnull final EventDetectors stateDetectorFactory,
                                        @Nonnull final EventProcessingContext currentContext,
                                        @Nonnull final AccessibilityEvent event);
}
