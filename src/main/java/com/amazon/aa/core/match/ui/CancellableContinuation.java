package com.amazon.aa.core.match.ui;

/**
 * Defines behavior for something that can be cancelled or completed.
 */
public interface CancellableContinuation {
    /**
     * Invoked when execution of this continuation is cancelled.
     */
    void onCancel();

    /**
     * Invoked when execution of this continuation is complete.
     */
    void onEnd();
}
