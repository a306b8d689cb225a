package com.amazon.aa.core.visualsearch.ui.interaction;

/**
 * Receiver of interaction events.
 */
public interface InteractionReceiver {

    /**
     * Called once for each interaction the customer performs.
     */
    void onInteractionReceived(final Interaction interaction);

}
