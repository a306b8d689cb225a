package com.amazon.aa.core.accessibility;

import android.accessibilityservice.AccessibilityServiceInfo;

import javax.annotation.Nullable;

/**
 * Interface for getting and setting {@link AccessibilityServiceInfo}.
 */
public interface AccessibilityServiceInfoManager {
    /**
     * Null is accepted, so get() may return null after a null has been set.
     */
    void set(final @Nullable AccessibilityServiceInfo finalInfo);

    /**
     * @return {@link AccessibilityServiceInfo}
     */
    AccessibilityServiceInfo get();
}
