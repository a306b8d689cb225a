package com.amazon.aa.share.viewit.ui.interaction;

/**
 * An interface for the presenter to inform the ViewIt lifecycle that the user has interacted
 * with the presented list of results.
 */
public interface InteractionReceiver {
    /**
     * Called once per user action on the presented results.
     */
    public void onInteractionReceived(final Interaction interaction);
}
