/*
 * Shows a confirm/cancel dialog before opening a URL in another app, and records a click metric
 * for whichever button is pressed. On confirm, it builds an ACTION_VIEW intent for the URL and
 * starts it only if some activity can handle it; on cancel, it just cancels the dialog.
 */
package com.amazon.aa.core.webbrowser.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.google.common.collect.ImmutableList;

public class OpenExternalAppDialogFragment extends DialogFragment {
  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    super.onCreateDialog(savedInstanceState);
    // Requires the fragment to have been created with an arguments bundle holding the target under
    // the "url" key; without arguments, getArguments() returns null and this line throws.
    final String url = getArguments().getString("url");
    // Looked up once per dialog creation and captured by both button lambdas.
    final EngagementMetricsPublisher engagementMetricsPublisher =
        Domain.sCurrent
            .getOrRegister(
                EngagementMetricsPublisher.class,
                new EngagementMetricsPublisherProvider(getActivity().getApplicationContext()));

    return new AlertDialog.Builder(getActivity())
        .setMessage(R.string.lodestar_web_browser_open_external_app_warning_message_text)
        .setPositiveButton(R.string.lodestar_web_browser_open_external_app_confirm_text, (dialog, which) -> {
          engagementMetricsPublisher.recordEngagementMetric(
              "Alfred",
              "Browser.OpenOtherApp.Confirm",
              "Alfred",
              ImmutableList.of(Feature.AlfredBrowser),
              EventType.Click,
              "Browser.OpenOtherApp.Confirm");

          final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          // Without this check, startActivity would throw ActivityNotFoundException when no
          // installed app handles the URI; in that case confirming simply closes the dialog.
          if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
          }
          dialog.dismiss();
        })
        .setNegativeButton(R.string.lodestar_web_browser_open_external_app_cancel_text, (dialog, which) -> {
          engagementMetricsPublisher.recordEngagementMetric(
              "Alfred",
              "Browser.OpenOtherApp.Cancel",
              "Alfred",
              ImmutableList.of(Feature.AlfredBrowser),
              EventType.Click,
              "Browser.OpenOtherApp.Cancel");
          // cancel() rather than dismiss() also fires the dialog's cancel callback, so the
          // fragment's onCancel runs as it would for a back press.
          dialog.cancel();
        })
        .create();
  }
}
