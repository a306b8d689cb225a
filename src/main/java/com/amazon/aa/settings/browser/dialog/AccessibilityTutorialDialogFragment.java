package com.amazon.aa.settings.browser.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.amazon.aa.core.accessibility.AccessibilitySettingsHelper;
import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.match.metrics.EventNames;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.settings.provider.R;

/**
 * Instances of this DialogFragment will present the user with a list of instructions required to enable Accessibility Service on the device. It is meant to be started via
 * AccessibilityTutorialDialogFragment#create(boolean). The boolean flag is to distinguish whether the Ally Accessibility Service is on or off when we start the dialog.
 */
public class AccessibilityTutorialDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private MetricsHelperFactory mMetricsHelperFactory;

    private boolean mIsTurnOn;
    private AnonymousMetricsHelper mMetricsHelper;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Dependencies are resolved here rather than in a constructor, because the framework
        // recreates fragments through the no-argument constructor.
        this.mMetricsHelperFactory = Domain.getCurrent().getOrRegister(MetricsHelperFactory.class, new MetricsHelperFactoryProvider());
        // The arguments must have been set by create(boolean); a fragment built any other way has
        // no arguments and fails here.
        this.mIsTurnOn = getArguments().getBoolean("AccessibilityTutorialIsEnableKey");
        mMetricsHelper = mMetricsHelperFactory.getAnonymousMetricsHelper();

        final View accessibilityDialog = getActivity().getLayoutInflater().inflate(R.layout.lodestar_accessibility_tutorial_dialog, null);
        final Context applicationContext = getActivity().getApplicationContext();

        // For the turn-off flow the default title and state text are swapped for the 'on' wording;
        // the turn-on flow keeps the layout's own text.
        if (!this.mIsTurnOn) {
            ((TextView) accessibilityDialog.findViewById(R.id.accessibility_tutorial_title_text)).setText(R.string.accessibility_tutorial_turn_off_title);
            ((TextView) accessibilityDialog.findViewById(R.id.accessibility_on_off_text)).setText(R.string.accessibility_tutorial_on);

            mMetricsHelper.createAndRecordAnonymousCounterMetric(applicationContext, "Settings",
                    EventNames.buildTarget(EventNames.Prefix.Accessibility, EventNames.SubView.Disable,
                            EventNames.Action.Show), 1);
        } else {
            mMetricsHelper.createAndRecordAnonymousCounterMetric(applicationContext, "Settings",
                    EventNames.buildTarget(EventNames.Prefix.Accessibility, EventNames.SubView.Enable,
                            EventNames.Action.Show), 1);
        }
        // Cancel is routed through onCancel so a button press and a back press or outside touch
        // record the same cancel metric.
        return new AlertDialog.Builder(getActivity()).setView(accessibilityDialog).setCancelable(true)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        onCancel(dialog);
                    }
                })
                .setPositiveButton(android.R.string.ok, this).create();
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        // The activity is captured before dismiss() so it is still at hand to start the settings
        // screen and to reach the application context.
        final Activity hostActivity = getActivity();

        // Dismiss the dialog after user clicks 'OK'.
        dismiss();

        // Deep link to Accessibility settings to make accessibility service enabled / disabled.
        final Intent accessibilityService = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // Settings opens in a separate task that stays out of recents, so returning leaves the
        // host task as it was.
        accessibilityService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        hostActivity.startActivity(accessibilityService);

        // Update the last time we enable the Ally Accessibility Service after the user turns it on.
        // Then record the metric
        final String eventName;
        if (mIsTurnOn) {
            // Only the turn-on flow stamps the enable time, and it does so when OK is pressed,
            // before the user has actually changed the setting.
            AccessibilitySettingsHelper.updateLastEnableAccessibilityServiceTime();
            eventName = EventNames.buildTarget(EventNames.Prefix.Accessibility, EventNames.SubView.Enable, EventNames.Action.Click);
        } else {
            eventName = EventNames.buildTarget(EventNames.Prefix.Accessibility, EventNames.SubView.Disable, EventNames.Action.Click);
        }

        mMetricsHelper.createAndRecordAnonymousCounterMetric(hostActivity.getApplicationContext(), "Settings", eventName, 1);
    }

    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        // Captured before dismiss() for the same reason as in onClick.
        final Activity hostActivity = getActivity();

        // Dismiss the dialog after user clicks 'Cancel'.
        dismiss();
        // Then record the metric
        final String eventName;
        if (mIsTurnOn) {
            eventName = EventNames.buildTarget(EventNames.Prefix.Accessibility, EventNames.SubView.Enable, EventNames.Action.Cancel);
        } else {
            eventName = EventNames.buildTarget(EventNames.Prefix.Accessibility, EventNames.SubView.Disable, EventNames.Action.Cancel);
        }
        mMetricsHelper.createAndRecordAnonymousCounterMetric(hostActivity.getApplicationContext(), "Settings", eventName, 1);
    }

    /**
     * Creates a new instance of {@link AccessibilityTutorialDialogFragment}
     *
     * @param isTurnOn a boolean indicates the trigger from 'Turn On' button or 'Turn Off' button.
     *                 We use 'Turn On' button for Enable purpose.And use 'Turn Off' button for Disable purpose.
     * @return the instantiated {@code AccessibilityTutorialDialogFragment}
     */
    public static AccessibilityTutorialDialogFragment create(final boolean isTurnOn) {
        // Flags travel in the arguments bundle so they survive fragment recreation; the key must
        // match the one read in onCreateDialog.
        final AccessibilityTutorialDialogFragment fragment = new AccessibilityTutorialDialogFragment();
        final Bundle args = new Bundle();
        args.putBoolean("AccessibilityTutorialIsEnableKey", isTurnOn);
        fragment.setArguments(args);
        return fragment;
    }

}
