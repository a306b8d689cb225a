package com.amazon.aa.core.match.ui;

import android.support.annotation.NonNull;

import java.util.Objects;

/**
 * Holds a state and provides change-tracking mutator functionality.
 *
 * @param <T> State object of choice
 */
public class StateHolder<T> {
    public T mState;

    public StateHolder(@NonNull final T state) {
        mState = state;
    }

    /**
     * Updates the contained state and returns whether the state changed. This should be used
     * instead updating the view state directly so the caller can detect changes.
     *
     * @param newState New state. Can be null
     * @return true if the state changed
     */
    public final boolean set(final T newState) {
        // Objects.equals handles null on either side, so a change from null to null is not counted
        // as a change.
        final boolean hasChanged = !Objects.equals(mState, newState);
        // The state is stored even when nothing changed, so the caller gets an equal but possibly
        // different instance.
        mState = newState;
        return hasChanged;
    }
}
