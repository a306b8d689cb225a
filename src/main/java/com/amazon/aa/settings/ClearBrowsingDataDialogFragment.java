/*
 * Confirmation dialog that, when accepted, wipes the app's web storage, cookies, WebView cache and
 * stored browsing history, then records an engagement metric for the action. onCreateDialog builds
 * the dialog. Its confirm button calls clearBrowsingData before dismissing, and its cancel button
 * only cancels.
 */
package com.amazon.aa.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.amazon.aa.core.webbrowser.WebHistoryStore;
import com.amazon.aa.core.webbrowser.WebHistoryStoreProvider;
import com.amazon.aa.settings.provider.R;
import com.google.common.collect.ImmutableList;

/**
 * Displays a dialog on the settings menu to allow user to clear their cookies, cache and history.
 */
@SuppressWarnings("deprecation")
public class ClearBrowsingDataDialogFragment extends DialogFragment {

    /**
     * Clears all the browser data
     * Cookies, Cache, History
     */
    public final void clearBrowsingData() {
        // Needs the fragment to be attached, since getActivity() supplies the context. This holds
        // when the method runs from the confirm button of this dialog.
        final Context context = getActivity().getApplicationContext();
        final WebHistoryStore webHistoryStore = Domain.sCurrent.getOrRegister(WebHistoryStore.class, new WebHistoryStoreProvider(context));
        final EngagementMetricsPublisher engagementMetricsPublisher = Domain.sCurrent.getOrRegister(
                EngagementMetricsPublisher.class.getName(),
                new EngagementMetricsPublisherProvider(context));
        WebStorage.getInstance().deleteAllData();
        // Passing null means no callback is told when removal finishes. The flush that follows
        // writes the cookie store's current state to persistent storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        // A throwaway WebView is created only to reach clearCache. The WebView cache is shared by
        // the whole application, and passing true also deletes files on disk.
        WebView webview = new WebView(context);
        webview.clearCache(true);
        webHistoryStore.removeAllHistory();
        // Lets record an event for metrics
        engagementMetricsPublisher.recordEngagementMetric("WebBrowser",
                "Browser.ClearData.Click",
                "WebBrowser",
                ImmutableList.of(Feature.AlfredBrowser),
                EventType.Click,
                "Browser.ClearData");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.lodestar_settings_clear_browser_data_title_text)
                .setMessage(R.string.lodestar_settings_clear_browser_data_message_text)
                .setPositiveButton(
                        R.string.lodestar_settings_clear_browser_data_confirm_text,
                        new DialogInterface.OnClickListener() {
                    /**
                     * If the user confirms to delete web browsing data, then delete
                     */
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing runs on the dialog's click thread before the dialog is
                        // dismissed.
                        clearBrowsingData();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(
                        R.string.lodestar_settings_clear_browser_data_cancel_text,
                        new DialogInterface.OnClickListener() {
                    /**
                     * If the user cancels or backs out of the dialog on web browsing data, do nothing.
                     */
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel, unlike dismiss, also reports the dialog as cancelled; nothing is
                        // cleared.
                        dialog.cancel();
                    }
                })
                .create();
    }
}
