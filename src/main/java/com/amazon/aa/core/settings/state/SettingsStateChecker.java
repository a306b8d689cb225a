package com.amazon.aa.core.settings.state;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.concepts.accessibility.AccessibilityPackageInfo;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.configuration.PackageInfoBase;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.runtime.Capabilities;
import com.amazon.aa.core.settings.manager.ApplicationSettingsManager;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checks Behavior Check on Settings State
 *
 * <p>This class contains the logic for determining the current settings state
 * of the application
 */
public class SettingsStateChecker {
    /**
     * Results are immutable single-element lists, so consumers must not try to modify them.
     */
    private static final List<SettingsStateInfo> NONE =
            Collections.singletonList(SettingsStateInfo.None);
    private static final List<SettingsStateInfo> ACCESSIBILITY_SHOULD_BE_DISABLED =
            Collections.singletonList(SettingsStateInfo.AccessibilityShouldBeDisabled);
    private static final List<SettingsStateInfo> ACCESSIBILITY_SHOULD_BE_ENABLED =
            Collections.singletonList(SettingsStateInfo.AccessibilityShouldBeEnabled);

    private final ApplicationSettingsManager mApplicationSettingsManager;
    private final ConfigurationSource<Configuration> mConfigurationSource;
    private final com.amazon.aa.core.concepts.interfaces.Runtime mRuntime;

    /** Constructor. */
    public SettingsStateChecker(final ApplicationSettingsManager settingsStateManager,
                                final ConfigurationSource<Configuration> configurationSource,
                                final com.amazon.aa.core.concepts.interfaces.Runtime runtime) {
        mApplicationSettingsManager = Preconditions.checkNotNull(settingsStateManager);
        mConfigurationSource = Preconditions.checkNotNull(configurationSource);
        mRuntime = Preconditions.checkNotNull(runtime);
    }

    /**
     * Determines the current settings state of AA on this platform via
     * {@link Capabilities}.
     *
     * <p>Platforms without any of the {@link Capabilities#ACCESSIBILITY_CAPABILITIES} are considered
     * to be compliant.
     *
     * @param callback {@link ResponseCallback} with {@link List<SettingsStateInfo>}
     */
    public void getStateInfos(final ResponseCallback<List<SettingsStateInfo>,
                              Throwable> callback) {
        // Platform capabilities are checked first; configuration is fetched only when an
        // accessibility capability is present.
        mRuntime.getPlatformInfo(new GetPlatformInfoCallback(callback));
    }

    /**
     * Callback used to receive the {@link PlatformInfo} and {@link SettingsStateInfo}.
     * On error, forward the error to the provided Callback.
     * Given {@link SettingsStateInfo} use this information to checks for the user's platform.
     */
    private class GetPlatformInfoCallback implements ResponseCallback<PlatformInfo, Throwable> {
        private final ResponseCallback<List<SettingsStateInfo>, Throwable> mCallback;

        /** Constructor */
        public GetPlatformInfoCallback(
                final ResponseCallback<List<SettingsStateInfo>, Throwable> callback) {
            mCallback = callback;
        }

        @Override
        public void onError(Throwable error) {
            mCallback.onError(error);
        }

        @Override
        public void onSuccess(PlatformInfo platformInfo) {
            // An empty intersection means the platform supports none of the accessibility
            // capabilities, and it is reported as compliant without loading configuration.
            if (Sets.intersection(
                    platformInfo.capabilities,
                    Capabilities.ACCESSIBILITY_CAPABILITIES)
                    .isEmpty()) {
                // If the device does not have the necessary {@link Capabilities}
                mCallback.onSuccess(NONE);
            } else {
                mConfigurationSource.getConfiguration(new GetConfigurationCallback(mCallback));
            }
        }
    }

    /**
     * Callback used to receive the {@link Configuration}.
     * On error, forward the error to the provided Callback.
     * Given {@link Configuration}, check the following :
     * {@link PackageInfo} is valid and can be used.
     * {@link ApplicationSettingsManager} is enabled for
     * that {@link PackageInfo} and {@link AccessibilityService}.
     */
    private class GetConfigurationCallback implements ResponseCallback<Configuration, Throwable> {
        private final ResponseCallback<List<SettingsStateInfo>, Throwable> mCallback;

        /** Constructor */
        public GetConfigurationCallback(
                final ResponseCallback<List<SettingsStateInfo>, Throwable> callback) {
            mCallback = callback;
        }

        @Override
        public void onError(Throwable error) {
            mCallback.onError(error);
        }

        @Override
        public void onSuccess(Configuration configuration) {
            // These two flags drive the final decision when no early return happens.
            boolean atLeastOneEnabledBrowser = false;
            boolean atLeastOneValidBrowser = false;
            Set<Map.Entry<String, AccessibilityPackageInfo>> supportedBrowsers =
                    configuration.getAccessibilityConfiguration().getPackages().entrySet();
            //Loop through supported packages
            for (Map.Entry<String, AccessibilityPackageInfo> supportedPackageName : supportedBrowsers) {
                PackageInfoBase supportedBrowser = supportedPackageName.getValue();
                String supportedBrowserName = supportedPackageName.getKey();
                // Only packages that pass validation count; invalid packages are skipped even if
                // they are enabled in the settings store.
                if (mApplicationSettingsManager.isValidPackage(
                        supportedBrowserName, supportedBrowser)) {
                    if (mApplicationSettingsManager.getSettingsStore().isApplicationEnabled(
                            supportedBrowserName)) {
                        atLeastOneEnabledBrowser = true;

                        // This returns on the first enabled valid browser while the service is
                        // off; later packages are not examined.
                        if (!mApplicationSettingsManager.isAccessibilityServiceEnabled()) {
                            // The current package is enabled but the accessibility
                            // service is not.
                            mCallback.onSuccess(ACCESSIBILITY_SHOULD_BE_ENABLED);
                            return;
                        }
                    }
                    // This is set for every valid package, whether or not it is enabled.
                    atLeastOneValidBrowser = true;
                }
            }

            // Reaching here with the service enabled means no early return happened; the result is
            // NONE only if some valid browser was enabled, which also implies
            // atLeastOneValidBrowser. An empty package map with the service enabled yields
            // AccessibilityShouldBeDisabled.
            if (!mApplicationSettingsManager.isAccessibilityServiceEnabled()
                    || (atLeastOneEnabledBrowser && atLeastOneValidBrowser)) {
              // The accessibility service is disabled, or
              // at least one valid browser is enabled
              mCallback.onSuccess(NONE);
            } else {
                // The accessibility service is enabled but no valid browser is enabled
                mCallback.onSuccess(ACCESSIBILITY_SHOULD_BE_DISABLED);
            }
        }
    }
}
