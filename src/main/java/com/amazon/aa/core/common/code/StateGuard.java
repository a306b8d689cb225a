package com.amazon.aa.core.common.code;

import java.util.HashSet;
import java.util.Set;

/**
 * A thread safe guarded state helper for applying and denying actions given a generic state type,
 * for a class.
 *
 * @param <State> The type to handle non-duplicate state application.
 */
public class StateGuard<State extends Enum<?>> {

    /**
     * Every read and write of this set goes through the synchronized methods. Code that touches
     * the set directly bypasses that locking.
     */
    public final Set<State> mApplied = new HashSet<>();

    /**
     * Used to determine if a particular state has been applied
     *
     * @return true, if the state is applied
     */
    public synchronized boolean applied(final State... states) {
        // An empty argument list matches nothing, so the loop is skipped and the result is true.
        for (final State state : states) {
            if (!mApplied.contains(state)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Apply the any number of states to this guard. No duplicate checking performed.
     *
     * @param states The state to apply.
     * @return This StateGuard (for chaining).
     */
    public synchronized StateGuard<State> apply(final State... states) {
        for (final State state : states) {
            // Adding a state that is already present changes nothing, so repeated calls are
            // harmless.
            mApplied.add(state);
        }
        return this;
    }

    /**
     * Apply the any number of states to this guard. An exception is thrown if attempting to apply a
     * state that has already been applied
     *
     * @param states The state to apply.
     * @return This StateGuard (for chaining).
     */
    public synchronized StateGuard<State> applyOnce(final State... states) {
        // Checking every state before applying any means a throw leaves the guard unchanged. Both
        // calls run under this same lock, so no other thread can apply a state between the check
        // and the apply.
        deny(states);
        apply(states);
        return this;
    }

    /**
     * Deny the passed in state.
     *
     * @param states the state to deny.
     * @throws IllegalStateException If the passed in state has been applied.
     * @return This StateGuard (for chaining).
     */
    public synchronized StateGuard<State> deny(final State... states) {
        for (final State state : states) {
            // This reenters applied() on the same monitor. That works because Java monitors are
            // reentrant.
            if (applied(state)) {
                throw new IllegalStateException(
                    "Cannot perform that action after applying state: " + state);
            }
        }
        return this;
    }

    @Override
    public synchronized String toString() {
        return "StateGuard [applied=" + mApplied + "]";
    }
}
