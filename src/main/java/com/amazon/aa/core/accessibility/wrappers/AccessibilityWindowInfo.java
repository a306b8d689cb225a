package com.amazon.aa.core.accessibility.wrappers;

import com.google.common.base.Preconditions;

/**
 * The app's own view of a framework {@link android.view.accessibility.AccessibilityWindowInfo}.
 */
public class AccessibilityWindowInfo {
    public final android.view.accessibility.AccessibilityWindowInfo mWindowInfo;

    public AccessibilityWindowInfo(final android.view.accessibility.AccessibilityWindowInfo windowInfo) {
        mWindowInfo = Preconditions.checkNotNull(windowInfo);
    }

    /**
     * @return the root node of the window, or null when it is not available.
     */
    public AccessibilityNodeInfo getRoot() {
        final android.view.accessibility.AccessibilityNodeInfo root = mWindowInfo.getRoot();
        return root == null ? null : new AccessibilityNodeInfo(root);
    }
}
