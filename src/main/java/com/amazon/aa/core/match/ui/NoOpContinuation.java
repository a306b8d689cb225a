package com.amazon.aa.core.match.ui;

/**
 * A continuation that does nothing.
 */
public final class NoOpContinuation implements CancellableContinuation {
    /**
     * Does nothing.
     */
    @Override
    public void onCancel() {
        // No-op
    }

    /**
     * Does nothing.
     */
    @Override
    public void onEnd() {
        // No-op
    }
}
