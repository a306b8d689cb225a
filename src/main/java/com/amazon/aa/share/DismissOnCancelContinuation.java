/*
 * Continuation for a cancellable UI step: cancelling closes the share activity through its dismiss
 * method, while normal completion does nothing.
 */
package com.amazon.aa.share;

import com.amazon.aa.core.match.ui.CancellableContinuation;

public class DismissOnCancelContinuation implements CancellableContinuation {

    private final ShareActivity activity;

    public DismissOnCancelContinuation(final ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.dismiss();
    }

    @Override
    public void onEnd() {
        //Default implementation doesn't have completion logic
    }
}
