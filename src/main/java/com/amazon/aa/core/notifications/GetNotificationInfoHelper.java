/*
 * Resolves the NotificationInfo for one notification through a two-stage callback chain.
 * GetConfigurationCallback receives the Configuration and looks up the options stored under the
 * identifier's configuration name. It then either answers at once with the default entry or asks
 * the runtime for platform info. GetPlatformInfoCallback then picks the entry keyed by the
 * lower-cased marketplace locale, falling back to the default entry. A failure at either stage
 * goes unchanged to the caller's callback, and the inner callback classes are non-static, so each
 * is created through a helper instance.
 */
package com.amazon.aa.core.notifications;

import java.util.Map;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.notifications.NotificationsConfiguration.NotificationOptions;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.runtime.RuntimeImpl;

/** Helper to get {@link NotificationInfo}. */
public class GetNotificationInfoHelper {
    /**
     * Creates a new instance.
     * @param runtime The runtime.
     * @param configurationSource The configuration source.
     * @throws NullPointerException if runtime or configurationSource are <code>null</code>.
     */
    public GetNotificationInfoHelper(final Runtime runtime, final ConfigurationSource<Configuration> configurationSource) {
        // Both arguments are required; each check throws a NullPointerException with no message,
        // and the runtime check runs first.
        if (runtime == null) {
            throw new NullPointerException();
        }
        mRuntime = runtime;
        if (configurationSource == null) {
            throw new NullPointerException();
        }
        mConfigurationSource = configurationSource;
    }

    /**
     * Held for the callbacks built around this helper; GetConfigurationCallback is handed its own
     * runtime reference rather than reading this field.
     */
    public final Runtime mRuntime;
    public final ConfigurationSource<Configuration> mConfigurationSource;

    /** Response callback for configuration. */
    public class GetConfigurationCallback implements ResponseCallback<Configuration, Throwable> {
        /**
         * Captures everything needed to finish once the configuration arrives: where to report,
         * which notification to look up, and the runtime for the platform-info stage.
         */
        public GetConfigurationCallback(final ResponseCallback<NotificationInfo, Throwable> callback, final NotificationIdentifier notificationIdentifier,
                final Runtime runtime) {
            mDelegateCallback = callback;
            mNotificationIdentifier = notificationIdentifier;
            mRuntime = runtime;
        }

        public final ResponseCallback<NotificationInfo, Throwable> mDelegateCallback;
        public final NotificationIdentifier mNotificationIdentifier;
        public final Runtime mRuntime;

        @Override
        public void onError(final Throwable throwable) {
            // A configuration failure ends the lookup; no default info is produced in its place.
            mDelegateCallback.onError(throwable);
        }

        @Override
        public void onSuccess(final Configuration configuration) {
            // The map is keyed by the identifier's configuration name, so NO_BROWSERS_ENABLED
            // looks up the key "noBrowsersEnabled".
            final Map<String, NotificationOptions> notificationOptionsByIdentifiers = configuration.mNotificationsConfiguration.mNotificationToOptions;
            final NotificationOptions notificationOptions = notificationOptionsByIdentifiers.get(mNotificationIdentifier.mNotificationName);

            // The runtime round trip is skipped when the map holds exactly one entry keyed
            // "default", because the marketplace lookup would have nothing else to choose. For
            // example, {"default": …} answers at once, while a map with "default" plus any other
            // key goes on to the runtime.
            final boolean onlyContainsDefault = notificationOptions.mMarketplaceToDetails.size() == 1 &&
                    notificationOptions.mMarketplaceToDetails.containsKey("default");
            if (onlyContainsDefault) {
                // No need to ask the runtime for the platform info to pick the marketplace.
                final NotificationInfo defaultNotificationInfo = notificationOptions.getDefaultNotificationInfo();
                mDelegateCallback.onSuccess(defaultNotificationInfo);
                // Returning here keeps the caller from also receiving a second result from the
                // platform-info stage.
                return;
            }

            // Ask the runtime for the platform info to pick the marketplace.
            final GetPlatformInfoCallback getPlatformInfoCallback = new GetPlatformInfoCallback(mDelegateCallback, notificationOptions);
            ((RuntimeImpl) mRuntime).getPlatformInfo(getPlatformInfoCallback);
        }
    }

    /** Response callback for platform info. */
    public class GetPlatformInfoCallback implements ResponseCallback<PlatformInfo, Throwable> {
        /**
         * Carries the options already chosen, so the second stage does not read the configuration
         * again.
         */
        public GetPlatformInfoCallback(final ResponseCallback<NotificationInfo, Throwable> callback, final NotificationOptions notificationOptions) {
            mDelegateCallback = callback;
            mNotificationOptions = notificationOptions;
        }

        public final ResponseCallback<NotificationInfo, Throwable> mDelegateCallback;
        public final  NotificationOptions mNotificationOptions;

        @Override
        public void onError(final Throwable throwable) {
            // A platform-info failure is forwarded as is.
            mDelegateCallback.onError(throwable);
        }

        @Override
        public void onSuccess(final PlatformInfo platformInfo) {
            // Configuration keys must be lower case to match, because the locale is lower-cased
            // before both the check and the lookup. For example, "EN_US" matches the key "en_us".
            final String platformMarketplace = platformInfo.marketplaceLocale;
            final boolean containsMarketplace =  mNotificationOptions.mMarketplaceToDetails.containsKey(platformMarketplace.toLowerCase());
            final NotificationInfo notificationInfo;
            if (containsMarketplace) {
                notificationInfo = mNotificationOptions.mMarketplaceToDetails.get(platformMarketplace.toLowerCase());
            } else {
                // Any marketplace missing from the map gets the default entry instead of an error.
                notificationInfo = mNotificationOptions.getDefaultNotificationInfo();
            }
            // Each successful path delivers exactly one NotificationInfo to the caller.
            mDelegateCallback.onSuccess(notificationInfo);
        }
    }
}
