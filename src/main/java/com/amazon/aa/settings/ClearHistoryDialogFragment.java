/*
 * Confirmation dialog that, when accepted, empties the stored product-match history of every
 * marketplace and then publishes an engagement metric. onCreateDialog builds the dialog. Its
 * confirm button calls clearAllHistory before dismissing, and its cancel button only cancels.
 */
package com.amazon.aa.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactory;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactoryProvider;
import com.amazon.aa.core.concepts.workflow.SharedPreferencesHistory;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.amazon.aa.core.match.metrics.EventNames;
import com.amazon.aa.settings.provider.R;
import com.google.common.collect.ImmutableList;

/**
 * Displays a dialog on the settings menu to allow user to clear their history.
 */
@SuppressWarnings("deprecation")
public class ClearHistoryDialogFragment extends DialogFragment {
    /**
     * Built once, when the class loads, from the InAppHistory prefix, full-screen view, settings
     * subview and click action. It is the target name sent with each clear event.
     */
    public static final String CLEAR_HISTORY_EVENT_NAME = EventNames.buildTarget(
            EventNames.Prefix.InAppHistory,
            EventNames.PrimaryView.FullScreen,
            EventNames.SubView.Settings,
            EventNames.Action.Click);

    /**
     * Clears all of the history from the shared preferences.
     */
    public final void clearAllHistory() {
        // Both collaborators come from the shared Domain, each passed with a provider that uses
        // the application context. The fragment must still be attached, because getActivity()
        // supplies that context.
        final EngagementMetricsPublisher engagementMetricsPublisher = Domain.sCurrent.getOrRegister(
                EngagementMetricsPublisher.class,
                new EngagementMetricsPublisherProvider(getActivity().getApplicationContext()));

        final ProductMatchHistoryFactory productMatchHistoryFactory = Domain
                .sCurrent.getOrRegister(ProductMatchHistoryFactory.class.getName(),
                        new ProductMatchHistoryFactoryProvider(getActivity()
                                .getApplicationContext()));

        // History is stored per locale, so each marketplace's history is fetched by its mLocale
        // and evicted in turn. The cast assumes the factory returns a SharedPreferencesHistory;
        // any other type throws ClassCastException before the metric is published.
        for (PreferredMarketplace market : PreferredMarketplace.values()) {
            ((SharedPreferencesHistory) productMatchHistoryFactory.getHistory(market.mLocale)).evictAll();
        }
        // Publish engagement metrics event
        engagementMetricsPublisher.recordEngagementMetric(EventNames.Prefix.InAppHistory.shortName,
                                CLEAR_HISTORY_EVENT_NAME,
                                EventNames.Prefix.InAppHistory.shortName,
                                ImmutableList.of(Feature.RecentFinds),
                                EventType.Click, "ClearHistoryDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.lodestar_clear_history_title)
                .setMessage(R.string.lodestar_clear_history_message)
                .setPositiveButton(R.string.lodestar_clear_history_clear, new DialogInterface.OnClickListener() {

                    /**
                     * If the user confirms to delete their history, then delete them all.
                     */
                    public void onClick(DialogInterface dialog, int which) {
                        // History is cleared before the dialog is dismissed, so the work finishes
                        // while the dialog is still showing.
                        clearAllHistory();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.lodestar_clear_history_cancel, new DialogInterface.OnClickListener() {

                    /**
                     * If the user cancels or backs out of the dialog on deleting the history, do nothing.
                     */
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling leaves every history untouched.
                        dialog.cancel();
                    }
                })
                .create();
    }

}
