package com.amazon.aa.core.accessibility.processor;

import com.amazon.aa.core.accessibility.processor.detector.StateDetector;
import com.amazon.aa.core.accessibility.wrappers.AccessibilityEvent;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Processes accessibility events in order to detect requested background states and roll
 * up actions taken by Amazon Assistant into a useful higher level interpretation of its current
 * actions.
 */
public interface AccessibilityEventProcessor {
    /**
     * Processes the accessibility event.
     * @param event The Accessibility event to process.
     */
    void onAccessibilityEvent(@Nonnull final AccessibilityEvent event);

    /**
     * Lets the processor know that the previous state is no longer active. That workflows
     * no longer applied to the current context.
     */
    void onContentHidden();


    /**
     * Lets the processor know that the system app packages has been changed.
     * @param systemPlatformsDetectors A new list of system platform detectors.
     */
    void onSystemPackagesChanged(final List<StateDetector> systemPlatformsDetectors);
}
