package com.amazon.aa.core.accessibility.wrappers;

import com.google.common.base.Preconditions;

/**
 * The app's own view of a framework {@link android.view.accessibility.AccessibilityEvent}, so the
 * event processing can be fed with events that do not come from the framework.
 */
public class AccessibilityEvent {
    public final android.view.accessibility.AccessibilityEvent mEvent;

    public AccessibilityEvent(final android.view.accessibility.AccessibilityEvent event) {
        mEvent = Preconditions.checkNotNull(event);
    }

    public int getEventType() {
        return mEvent.getEventType();
    }

    public CharSequence getPackageName() {
        return mEvent.getPackageName();
    }

    public int getContentChangeType() {
        return mEvent.getContentChangeTypes();
    }

    public CharSequence getClassName() {
        return mEvent.getClassName();
    }

    /**
     * @return the node that fired the event, or null when the event has none.
     */
    public AccessibilityNodeInfo getSource() {
        final android.view.accessibility.AccessibilityNodeInfo source = mEvent.getSource();
        return source == null ? null : new AccessibilityNodeInfo(source);
    }

    /**
     * @return a copy that stays valid after the framework recycles this event.
     */
    public AccessibilityEvent obtainClone() {
        return new AccessibilityEvent(new android.view.accessibility.AccessibilityEvent(mEvent));
    }
}
