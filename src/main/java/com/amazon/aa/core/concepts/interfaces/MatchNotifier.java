package com.amazon.aa.core.concepts.interfaces;

import android.content.Context;

import com.amazon.aa.core.comparison.model.XCompResult;

/**
 * Callbacks for the screen-matching flow: show or hide matches in the UI, and report when no match
 * remains or an error occurs.
 */
public interface MatchNotifier {
    /**
     * Hide all matches found.
     * @param context the application context to inflate the views.
     */
    void hideAllMatches(Context context);

    /**
     * Shows a match when it is found in the screen.
     * @param context the application context to inflate the views.
     * @param match the resource to show in UI.
     */
    void showMatch(Context context, XCompResult match);

    /**
     * Handles a notification in the case the recognition process
     * was no longer able to find a match.
     */
    void handleNoMatch();

    /**
     * Handles the error that occurred.
     * @param t the error that occurred.
     */
    void handleError(Throwable t);
}
