package com.amazon.aa.core.match.ui.views;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.amazon.aa.core.match.contents.MatchViewContentsBase;
import com.amazon.aa.core.match.metrics.EventNames;
import com.amazon.aa.core.match.ui.listeners.ClickTarget;
import com.amazon.aa.core.match.ui.listeners.InteractionResult;
import com.amazon.aa.core.view.bottomsheet.BottomSheetViewHolder;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Set;

/**
 * Action bar view wrapper used to show tags in the action bar of the BSV window.
 *
 */
public class BottomSheetActionBarViewWrapper implements BottomSheetViewHolder.Delegate {
    // Metrics Events
    private static final String DISMISS_CLICK_EVENT = EventNames.buildTarget(
            EventNames.PrimaryView.Expanded,
            EventNames.SubView.Dismiss,
            EventNames.Action.Click);
    /**
     * Built once as constants so every click on these buttons records under the same event names.
     */
    private static final String SETTINGS_CLICK_EVENT = EventNames.buildTarget(
            EventNames.PrimaryView.Expanded,
            EventNames.SubView.Settings,
            EventNames.Action.Click);
    /**
     * One aggregate Expanded click event counted alongside each target event.
     */
    private static final String AGGR_CLICK_EVENT = EventNames.buildAggregate(
            EventNames.PrimaryView.Expanded,
            EventNames.Action.Click);
    /**
     * Both buttons report the same aggregate set, as neither is a product deep link.
     */
    private static final Set<String> NON_PRODUCT_DEEP_LINK_AGGR_EVENTS = ImmutableSet.of(
            AGGR_CLICK_EVENT);

    /**
     * Used only to build the settings PendingIntent.
     */
    private final Context mContext;
    /**
     * Its tag carries the ClickTarget read by the shared click listener; updateContents must run
     * first or the tag is unset.
     */
    private final View mDismissTagButton;
    private final View mSettingsTagButton;
    /**
     * Fixed order and immutable, so listener attachment and timer removal always cover exactly
     * these two buttons.
     */
    private final List<View> mClickableViews;

    /**
     * Constructs {@link BottomSheetActionBarViewWrapper} with given android {@link View}s.
     *
     * @param context the App's {@link Context}
     * @param dismissTagButton button to dismiss the BSV.
     * @param settingsTagButton button to open Settings UI.
     */
    public BottomSheetActionBarViewWrapper(
            final Context context,
            final View dismissTagButton,
            final View settingsTagButton) {
        // All views and the context are required; a null throws NullPointerException here.
        mContext = Preconditions.checkNotNull(context);
        mDismissTagButton = Preconditions.checkNotNull(dismissTagButton);
        mSettingsTagButton = Preconditions.checkNotNull(settingsTagButton);
        // ImmutableList rejects nulls, matching the checks above.
        mClickableViews = ImmutableList.of(mDismissTagButton, mSettingsTagButton);
    }

    /**
     * Updates contents in the action bar.
     *
     * @param contents The MatchViewContentsBase from which content is to be rendered
     */
    public void updateContents(final MatchViewContentsBase contents) {
        // Tags are rebuilt from these contents, so a click reports metrics for the contents shown
        // last.
        Preconditions.checkNotNull(contents);
        updateTags(contents);
    }

    /**
     * Overrides the OnClickListener for clickable Views to the given OnClickListener.
     *
     * @param listener OnClickListener to apply.
     */
    public void setOnClickListener(final View.OnClickListener listener) {
        // One listener replaces any earlier listener on both buttons.
        Preconditions.checkNotNull(listener);
        // Covers only the dismiss and settings buttons, not other views in the action bar.
        for (View v: mClickableViews) {
            v.setOnClickListener(listener);
        }
    }

    /**
     * Method that will remove any metrics timers added to the view tags of the Buttons.
     */
    public void removeMetricsTimers() {
        // Keeps timers from a previous display from being reported with a later click.
        for (View v : mClickableViews) {
            ClickTarget.removeMetricsTimersFromViewTag(v);
        }
    }

    /**
     * Closes the BSV by clicking the dismiss button.
     */
    @Override
    public void onBottomSheetDismiss() {
        // Goes through the button's listener so a programmatic dismiss records the same tag and
        // metrics as a tap.
        mDismissTagButton.callOnClick();
    }

    /**
     * Mirrors onBottomSheetDismiss: routes through the settings button's listener and its tag.
     */
    @Override
    public void onBottomSheetSettingsClicked() {
        // callOnClick does nothing when no listener is set.
        mSettingsTagButton.callOnClick();
    }

    /**
     * Both tags are replaced every update, carrying the interaction result the listener acts on.
     */
    private void updateTags(final MatchViewContentsBase contents) {
        // PanelClose is the result the listener uses to close the panel.
        mDismissTagButton.setTag(ClickTarget.newBuilderWithMetricsInfo("Expanded.Dismiss",
                                                                       contents, DISMISS_CLICK_EVENT, NON_PRODUCT_DEEP_LINK_AGGR_EVENTS)
                .withInteractionResult(InteractionResult.PanelClose)
                .build());
        // The settings tag also carries the PendingIntent the listener fires to open settings.
        mSettingsTagButton.setTag(ClickTarget.newBuilderWithMetricsInfo("Expanded.Settings",
                                                                        contents, SETTINGS_CLICK_EVENT, NON_PRODUCT_DEEP_LINK_AGGR_EVENTS)
                .withInteractionResult(InteractionResult.SettingsClicked)
                .withPendingIntent(buildSettingsDeepLink())
                .build());
    }

    /**
     * Opens the settings action inside this app's own package only.
     */
    private PendingIntent buildSettingsDeepLink() {
        // Matched against an activity declaring this action in the app manifest.
        final Intent intent = new Intent("com.amazon.aa.settings.ACTION_SETTINGS");
        // NEW_TASK is required when starting from a non-activity context; CLEAR_TASK starts
        // settings in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Limits resolution to this package so no other app's activity can handle the action.
        intent.setPackage(mContext.getPackageName());
        // Request code 0 and flags 0 mean each call returns the same PendingIntent for an equal
        // intent.
        return PendingIntent.getActivity(mContext, 0, intent, 0);
    }
}
