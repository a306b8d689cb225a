package com.amazon.aa.core.accessibility.processor.detector;

import com.amazon.aa.core.accessibility.wrappers.AccessibilityEvent;
import com.amazon.aa.core.concepts.pcomp.ContentUri;
import com.google.common.base.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A signal detector detects if the current accessibility node (or attached screen shot)
 * represents a given signal.
 * <p>
 * A signal can be more interesting than simple state detection. Many signals can exist within
 * a single state and should be context sensitive
 *
 * @param <T>: Type of result (ex. Boolean, SignalDetectorType) that matches only positive results
 *           of the detection.
 */
public interface SignalDetector<T> {
    /**
     * Check if the given event indicates the given signal state.
     *
     * @param event The given accessibility event to process.
     * @param currentContentUri The current content we are looking for the signal in.
     * @return The result of the accessibility event and optionally screenshot/content
     *          for a given detection. This should denote a positive detection only.
     */
    @Nullable
    T detect(@Nonnull final AccessibilityEvent event,
             @Nonnull final Optional<ContentUri> currentContentUri);
}
