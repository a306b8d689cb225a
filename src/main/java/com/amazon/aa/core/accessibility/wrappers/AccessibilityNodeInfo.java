package com.amazon.aa.core.accessibility.wrappers;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own view of a framework {@link android.view.accessibility.AccessibilityNodeInfo}.
 */
public class AccessibilityNodeInfo {
    public final android.view.accessibility.AccessibilityNodeInfo mNodeInfo;

    public AccessibilityNodeInfo(final android.view.accessibility.AccessibilityNodeInfo nodeInfo) {
        mNodeInfo = Preconditions.checkNotNull(nodeInfo);
    }

    public void recycle() {
        mNodeInfo.recycle();
    }

    public CharSequence getText() {
        return mNodeInfo.getText();
    }

    /**
     * @return the window the node is in, or null when it is not known.
     */
    public AccessibilityWindowInfo getWindow() {
        final android.view.accessibility.AccessibilityWindowInfo window = mNodeInfo.getWindow();
        return window == null ? null : new AccessibilityWindowInfo(window);
    }

    public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(final String viewId) {
        final List<AccessibilityNodeInfo> nodes = new ArrayList<>();
        for (android.view.accessibility.AccessibilityNodeInfo node : mNodeInfo.findAccessibilityNodeInfosByViewId(viewId)) {
            nodes.add(new AccessibilityNodeInfo(node));
        }
        return nodes;
    }
}
