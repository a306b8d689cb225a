/*
 * Groups the nine views and view holders that make up the match UI into one immutable holder, so
 * callers pass a single object instead of each piece. Every reference is set once in the
 * constructor and read back unchanged through final getters, and the class has no setters.
 * Lombok's @NonNull on the constructor parameters makes the constructor throw NullPointerException
 * when any argument is null, so a constructed instance holds no null references.
 */
package com.amazon.aa.core.match.ui.views;

import android.view.View;

import com.amazon.aa.core.comparison.view.XCompBottomSheetViewHolder;
import com.amazon.aa.core.comparison.view.XCompFabPreviewViewHolder;
import com.amazon.aa.core.comparison.view.XCompFullScreenOverlayView;

import lombok.NonNull;

/**
 * POJO with non-null fields, representing a complete set of views for MatchUX.
 */
public final class Views {
    /**
     * The fields are final and assigned only in the constructor, so every component sharing this
     * holder sees the same view instances for its whole life.
     */
    @NonNull
    private final DismissViewWrapper dismissViewWrapper;

    @NonNull
    private final FabViewWrapper fabViewWrapper;

    @NonNull
    private final TouchReceiverViewGroup fabTouchReceiver;

    @NonNull
    private final XCompFullScreenOverlayView xCompFullScreenOverlayView;

    /**
     * Two preview holders are kept side by side with distinct types, XCompFabPreviewViewHolder
     * here and FabPreviewViewHolder below, and each has its own getter.
     */
    @NonNull
    private final XCompFabPreviewViewHolder xCompFabPreviewViewHolder;

    @NonNull
    private final FabPreviewViewHolder fabPreviewHolder;

    @NonNull
    private final PreviewTouchReceiverViewGroup previewTouchReceiver;

    /**
     * The only field declared as a plain android View rather than a dedicated wrapper, holder or
     * view group type.
     */
    @NonNull
    private final View darkBackground;

    @NonNull
    private final XCompBottomSheetViewHolder xCompBottomSheetViewHolder;

    /**
     * Constructor with all non-null arguments required.
     */
    public Views(@NonNull DismissViewWrapper dismissViewWrapper,
                 @NonNull FabViewWrapper fabViewWrapper,
                 @NonNull TouchReceiverViewGroup fabTouchReceiver,
                 @NonNull XCompFullScreenOverlayView xCompFullScreenOverlayView,
                 @NonNull XCompFabPreviewViewHolder xCompFabPreviewViewHolder,
                 @NonNull FabPreviewViewHolder fabPreviewHolder,
                 @NonNull PreviewTouchReceiverViewGroup previewTouchReceiver,
                 @NonNull View darkBackground,
                 @NonNull XCompBottomSheetViewHolder xCompBottomSheetViewHolder) {
        // Arguments are stored as passed, without copying; Lombok's inserted null checks run
        // before any of these assignments.
        this.dismissViewWrapper = dismissViewWrapper;
        this.fabViewWrapper = fabViewWrapper;
        this.fabTouchReceiver = fabTouchReceiver;
        this.xCompFullScreenOverlayView = xCompFullScreenOverlayView;
        this.xCompFabPreviewViewHolder = xCompFabPreviewViewHolder;
        this.fabPreviewHolder = fabPreviewHolder;
        this.previewTouchReceiver = previewTouchReceiver;
        this.darkBackground = darkBackground;
        this.xCompBottomSheetViewHolder = xCompBottomSheetViewHolder;
    }

    @NonNull
    public final DismissViewWrapper getDismissViewWrapper() {
        return this.dismissViewWrapper;
    }

    @NonNull
    public final FabViewWrapper getFabViewWrapper() {
        return this.fabViewWrapper;
    }

    @NonNull
    public final TouchReceiverViewGroup getFabTouchReceiver() {
        return this.fabTouchReceiver;
    }

    @NonNull
    public final XCompFullScreenOverlayView getXCompFullScreenOverlayView() {
        return this.xCompFullScreenOverlayView;
    }

    @NonNull
    public final XCompFabPreviewViewHolder getXCompFabPreviewViewHolder() {
        return this.xCompFabPreviewViewHolder;
    }

    @NonNull
    public final FabPreviewViewHolder getFabPreviewHolder() {
        return this.fabPreviewHolder;
    }

    @NonNull
    public final PreviewTouchReceiverViewGroup getPreviewTouchReceiver() {
        return this.previewTouchReceiver;
    }

    @NonNull
    public final View getDarkBackground() {
        return this.darkBackground;
    }

    @NonNull
    public final XCompBottomSheetViewHolder getXCompBottomSheetViewHolder() {
        return this.xCompBottomSheetViewHolder;
    }
}
