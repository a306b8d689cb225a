/*
 * Turns clicks on the touch receiver into onPreviewClick calls on a delegate.
 */
package com.amazon.aa.core.match.ui.views;

import android.content.Context;
import android.view.View;

import com.amazon.aa.core.match.ui.window.WindowController;

public class PreviewTouchReceiverViewGroup extends TouchReceiverViewGroup {

    public interface Delegate {

        void onPreviewClick();
    }

    public Delegate mDelegate;

    public PreviewTouchReceiverViewGroup(
            final Context context,
            final WindowController windowController
    ) {

        super(context, windowController);

        getTouchReceiver().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // mDelegate is read at click time, so it may be set or replaced after
                // construction; clicks while it is null are dropped.
                if (mDelegate != null) {

                    mDelegate.onPreviewClick();
                }
            }
        });
    }



}
