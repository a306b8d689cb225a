/*
 * Drives the bottom sheet that displays match contents. updateContents pushes one contents object
 * into both the match view factory and the action bar, and show presents the factory's linear
 * layout in the sheet holder. Show and hide end the given continuation before touching the view
 * rather than waiting for it, so callers waiting on the continuation proceed at once.
 */
package com.amazon.aa.core.match.ui.controllers;

import com.amazon.aa.core.match.contents.MatchViewContentsBase;
import com.amazon.aa.core.match.ui.CancellableContinuation;
import com.amazon.aa.core.match.ui.views.BottomSheetActionBarViewWrapper;
import com.amazon.aa.core.match.ui.views.factory.MatchViewWrapperFactory;
import com.amazon.aa.core.view.bottomsheet.BottomSheetViewHolder;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

public class BottomSheetViewController implements UpdatableController {
    private final BottomSheetViewHolder mBottomSheetViewHolder;
    private final BottomSheetActionBarViewWrapper mBottomSheetActionBarViewWrapper;
    private final MatchViewWrapperFactory mMatchViewWrapperFactory;

    public BottomSheetViewController(
            final BottomSheetViewHolder bottomSheetViewHolder,
            final BottomSheetActionBarViewWrapper bottomSheetActionBarViewWrapper,
            final MatchViewWrapperFactory matchViewWrapperFactory) {

        this.mBottomSheetViewHolder = Preconditions.checkNotNull(bottomSheetViewHolder);
        this.mBottomSheetActionBarViewWrapper = Preconditions.checkNotNull(bottomSheetActionBarViewWrapper);
        this.mMatchViewWrapperFactory = Preconditions.checkNotNull(matchViewWrapperFactory);
    }

    public void show(final CancellableContinuation cancellableContinuation) {
        // onEnd is called before presenting, so if present throws, the continuation has already
        // been reported as ended.
        Preconditions.checkNotNull(cancellableContinuation).onEnd();

        mBottomSheetViewHolder.present(
                mMatchViewWrapperFactory.getMatchViewWrapperLinearLayout(), true);
    }

    public void hide(final CancellableContinuation cancellableContinuation) {
        Preconditions.checkNotNull(cancellableContinuation).onEnd();

        mBottomSheetViewHolder.closeContentView();
    }

    @Override
    public void removeMetricsTimers() {
        // The factory and the action bar each hold metrics timers, so both are cleared.
        mMatchViewWrapperFactory.removeMetricsTimers();
        mBottomSheetActionBarViewWrapper.removeMetricsTimers();
    }

    @Override
    public void updateContents(final MatchViewContentsBase matchViewContents) {
        Preconditions.checkNotNull(matchViewContents);

        // The factory takes a list, so the single contents object is wrapped in a one-element
        // immutable list. The type witness keeps the list typed as the base class.
        mMatchViewWrapperFactory.updateContents(ImmutableList.<MatchViewContentsBase>of(matchViewContents));
        mBottomSheetActionBarViewWrapper.updateContents(matchViewContents);
    }

    public boolean isVisible() {
        return mBottomSheetViewHolder.getIsVisible();
    }

    public void onOrientationChange() {
        mBottomSheetViewHolder.adjustForOrientation();
    }
}
