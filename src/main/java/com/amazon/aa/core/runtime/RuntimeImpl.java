/*
 * Builds and caches a PlatformInfo describing this device, the app build, partner attribution and
 * the preferred marketplace, and hands it to callers through callbacks or futures. Public get and
 * refresh calls move to a background thread, where handleGetOrCreatePlatformInfo either answers
 * from the cache or queues the callback. Only the first queued callback starts a configuration
 * fetch, and its ProvidePlatformInfoCallback builds the record and answers every queued caller at
 * once. mPlatformInfoGuard protects the cached record, the refresh timestamp and the queue, and
 * callbacks are always invoked after that lock is released. A failure at any stage clears the
 * cache and fails every queued caller.
 */
package com.amazon.aa.core.runtime;

import static android.support.annotation.RestrictTo.Scope.LIBRARY;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.callback.CallbackQueue;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.security.TrustedSignaturesMatcher;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.partner.PartnerDeviceInfo;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplaceHelper;
import com.amazon.aa.core.mdip.Mdip;
import com.amazon.aa.core.metrics.MetricsMarketplaceSetter;
import com.google.common.base.Strings;
import com.google.common.util.concurrent.SettableFuture;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class RuntimeImpl implements com.amazon.aa.core.concepts.interfaces.Runtime {

    /**
     * Cached info older than this, 3,600,000 ms, is dropped and rebuilt from scratch on the next
     * request.
     */
    public static final long PLATFORM_INFO_TTL_MILLIS = TimeUnit.HOURS.toMillis(1);

    @NonNull
    public final Context mApplicationContext;
    @NonNull
    public final PreferredMarketplaceHelper mPreferredMarketplaceHelper;
    @NonNull
    public final Mdip mMdip;
    @NonNull
    public final MetricsMarketplaceSetter mMetricsMarketplaceSetter;
    @NonNull
    public final UniqueDeviceIdManager mUniqueDeviceIdManager;
    @NonNull
    public final ConfigurationSource<Configuration> mConfigurationSource;
    @NonNull
    public final TrustedSignaturesMatcher mTrustedSignaturesMatcher;
    /**
     * Opens the same preferences file that UniqueDeviceIdManagerProvider gives to
     * UniqueDeviceIdManager, so the stored marketplace choice, the "Partner" and "ProgramCode"
     * values and the unique device id all live in one file.
     */
    @NonNull public final SharedPreferences mSharedPreferences;
    @NonNull public final InstallReferrerFetcher mInstallReferrerFetcher;

    /**
     * Lock for mPlatformInfo, mLastPlatformInfoRefreshTimestampMillis and
     * mPendingPlatformInfoCallbacks; every read or write of these three happens inside a
     * synchronized block on it.
     */
    @NonNull
    public final Object mPlatformInfoGuard;
    /**
     * Callers waiting for a build that is in progress; the queue is emptied into a copy under the
     * lock, and every callback in that copy then gets one shared result or error.
     */
    @NonNull
    public final CallbackQueue<PlatformInfo, Throwable> mPendingPlatformInfoCallbacks;

    /**
     * Null means nothing is cached: before the first build, after expiry and after any failure.
     */
    public PlatformInfo mPlatformInfo;
    /**
     * The value of SystemClock.elapsedRealtime() when the most recent fetch started, not when it
     * finished. It starts at 0, and the first request then fetches in any case because
     * mPlatformInfo is null.
     */
    public long mLastPlatformInfoRefreshTimestampMillis;

    /**
     * @param applicationContext           The application context.
     * @param preferredMarketplaceHelper   The preferred marketplace service to use.
     * @param mdip                         MDIP service for attribution values
     * @param metricsMarketplaceSetter     The metrics marketplace setter
     * @param configurationSource          The configuration source
     * @param uniqueDeviceIdManager        The unique device ID manager.
     * @param installReferrerFetcher       Used to set the attribution values.
     */
    @RestrictTo(LIBRARY)
    public RuntimeImpl(@NonNull final Context applicationContext,
                       @NonNull final PreferredMarketplaceHelper preferredMarketplaceHelper,
                       @NonNull final Mdip mdip,
                       @NonNull final MetricsMarketplaceSetter metricsMarketplaceSetter,
                       @NonNull final ConfigurationSource<Configuration> configurationSource,
                       @NonNull final TrustedSignaturesMatcher trustedSignaturesMatcher,
                       @NonNull final UniqueDeviceIdManager uniqueDeviceIdManager,
                       @NonNull final InstallReferrerFetcher installReferrerFetcher) {
        // Each dependency is checked in parameter order, and a null one throws
        // NullPointerException before any later field is set.
        if (applicationContext == null) {
            throw new NullPointerException();
        }
        mApplicationContext = applicationContext;

        if (preferredMarketplaceHelper == null) {
            throw new NullPointerException();
        }
        mPreferredMarketplaceHelper = preferredMarketplaceHelper;

        if (mdip == null) {
            throw new NullPointerException();
        }
        mMdip = mdip;

        if (metricsMarketplaceSetter == null) {
            throw new NullPointerException();
        }
        mMetricsMarketplaceSetter = metricsMarketplaceSetter;

        if (configurationSource == null) {
            throw new NullPointerException();
        }
        mConfigurationSource = configurationSource;

        if (trustedSignaturesMatcher == null) {
            throw new NullPointerException();
        }
        mTrustedSignaturesMatcher = trustedSignaturesMatcher;

        if (uniqueDeviceIdManager == null) {
            throw new NullPointerException();
        }
        mUniqueDeviceIdManager = uniqueDeviceIdManager;

        if (installReferrerFetcher == null) {
            throw new NullPointerException();
        }
        mInstallReferrerFetcher = installReferrerFetcher;

        mSharedPreferences = mApplicationContext.getSharedPreferences("com.amazon.aa.platform.SHARED_PREFS", Context.MODE_PRIVATE);
        mPlatformInfoGuard = new Object();
        mPendingPlatformInfoCallbacks = new CallbackQueue<>(Integer.MAX_VALUE, new LinkedList<>());
        mPlatformInfo = null;
    }

    @NonNull
    @Override
    public SettableFuture<PlatformInfo> getPlatformInfo() {
        // Bridges the callback form to a future, which completes with the value on success or the
        // Throwable on error.
        final SettableFuture<PlatformInfo> platformInfoSettableFuture = SettableFuture.create();
        this.getPlatformInfo(new ResponseCallback<PlatformInfo, Throwable>() {
            @Override
            public void onSuccess(@NonNull final PlatformInfo response) {
                platformInfoSettableFuture.set(response);
            }

            @Override
            public void onError(@NonNull final Throwable cause) {
                platformInfoSettableFuture.setException(cause);
            }
        });
        return platformInfoSettableFuture;
    }

    @Override
    public void setPreferredMarketplace(@NonNull final PreferredMarketplace preferredMarketplace) {
        final String newMarketplace = preferredMarketplace.mObfuscatedMarketplaceId;

        // Holding the lock keeps this update from interleaving with a build in
        // ProvidePlatformInfoCallback, which rewrites mPlatformInfo under the same lock.
        synchronized (mPlatformInfoGuard) {
            // set new marketplace
            if (mPlatformInfo != null) {
                // When the id equals the cached one, nothing is reported, stored or rebuilt.
                if (!newMarketplace.equals(mPlatformInfo.obfuscatedMarketplace)) {
                    mMetricsMarketplaceSetter.setSourceMarketplaceForMetrics(
                                                        mApplicationContext, newMarketplace);

                    mSharedPreferences.edit()
                            .putString("user_selected_marketplace_id", newMarketplace)
                            .apply();

                    // Copies every cached field except the marketplace locale and marketplace id,
                    // which come from the argument; the device locale in mPlatformInfo.locale is
                    // kept as it is.
                    mPlatformInfo = new PlatformInfo(
                        mPlatformInfo.version,
                        mPlatformInfo.mode,
                        mPlatformInfo.device,
                        mPlatformInfo.deviceSerialNumber,
                        mPlatformInfo.partner,
                        mPlatformInfo.programCode,
                        preferredMarketplace.mLocale,
                        newMarketplace, // start to use new marketplace pair
                        mPlatformInfo.locale,
                        mPlatformInfo.operatingSystem,
                        mPlatformInfo.userAgent,
                        mPlatformInfo.stage,
                        mPlatformInfo.deviceType);
                }
            } else {
                // With nothing cached there is no record to patch, but the metrics source and the
                // stored choice are still updated; the next build takes its marketplace from
                // mPreferredMarketplaceHelper.
                mMetricsMarketplaceSetter.setSourceMarketplaceForMetrics(
                                                                mApplicationContext, newMarketplace);
                mSharedPreferences.edit()
                        .putString("user_selected_marketplace_id", newMarketplace)
                        .apply();
            }
        }
    }

    @Override
    public void refresh(@NonNull final ResponseCallback<PlatformInfo, Throwable> callback) {
        // Work runs through AsyncTask so the caller never blocks. An exception that escapes
        // handleGetOrCreatePlatformInfo is logged and sent only to this callback, not to other
        // queued callers.
        AsyncTask.execute(() -> {
            try {
                // True forces a rebuild even when the cached record is still fresh.
                handleGetOrCreatePlatformInfo(callback, true);
            } catch (final Throwable cause) {
                Log.e(RuntimeImpl.class, "[refresh]", cause);
                callback.onError(cause);
            }
        });

    }


    @Override
    public void getPlatformInfo(@NonNull final ResponseCallback<PlatformInfo, Throwable> callback) {
        AsyncTask.execute(() -> {
            try {
                // False lets a fresh cached record be returned without a fetch.
                handleGetOrCreatePlatformInfo(callback, false);
            } catch (final Throwable cause) {
                Log.e(RuntimeImpl.class, "[getPlatformInfo]", cause);
                callback.onError(cause);
            }
        });
    }

    public final void handleGetOrCreatePlatformInfo(@NonNull final ResponseCallback<PlatformInfo, Throwable> callback,
                                               final boolean forceReload) {
        // Set only on the cache-hit path; it stays null when the callback is queued, because the
        // queue answers it later.
        PlatformInfo result = null;

        synchronized (mPlatformInfoGuard) {
            final long currentTimestampMillis = SystemClock.elapsedRealtime();
            // Example: if the last fetch started at 1,000,000 ms and now is 4,700,000 ms, the gap
            // of 3,700,000 exceeds 3,600,000 and the record is expired; at 4,500,000 ms it would
            // still be fresh.
            final boolean isExpired = currentTimestampMillis - mLastPlatformInfoRefreshTimestampMillis > PLATFORM_INFO_TTL_MILLIS;

            if (mPlatformInfo == null || isExpired || forceReload) {
                // Dropping an expired record makes the next build take the full constructor path,
                // which recomputes version, device, unique id, OS and user agent. A forced reload
                // of a fresh record keeps it, so that build copies those fields and refreshes only
                // attribution, marketplace and locale.
                if (isExpired) {
                    mPlatformInfo = null;
                }

                // The pending count after the push decides who fetches: only a count of 1 starts a
                // fetch. Callers that arrive before that fetch finishes just wait in the queue and
                // share its result.
                final int numberPendingCallbacks = mPendingPlatformInfoCallbacks.push(callback);
                if (numberPendingCallbacks == 1) {
                    // Stamped when the fetch starts, so expiry is measured from the start of the
                    // last fetch.
                    mLastPlatformInfoRefreshTimestampMillis = currentTimestampMillis;
                    // The configuration request runs in its own background task. An exception
                    // thrown while issuing it is routed to handleError, so the queued callers are
                    // still answered.
                    AsyncTask.execute(() -> {
                        try {
                            mConfigurationSource.getConfiguration(new ProvidePlatformInfoCallback());
                        } catch (final Throwable cause) {
                            handleError(cause);
                        }
                    });
                }
            } else {
                // While another caller's forced rebuild is running, a fresh cached record is still
                // returned here instead of waiting.
                result = mPlatformInfo;
            }
        }

        // Invoked after the lock is released. An exception from the caller's onSuccess is only
        // logged, so it never reaches the same callback's onError.
        if (result != null) {
            try {
                callback.onSuccess(result);
            } catch (final Throwable cause) {
                Log.e(
                        RuntimeImpl.class,
                        "[handleGetOrCreatePlatformInfo] Error occurred while responding to onSuccess from callers",
                        cause);
            }
        }
    }

    public final void handleError(@NonNull final Throwable cause) {
        final CallbackQueue<PlatformInfo, Throwable> pendingPlatformInfoCallbacks;

        synchronized (mPlatformInfoGuard) {
            // Swaps out the queue and clears mPlatformInfo in one locked step. A request that
            // arrives afterwards finds an empty queue and starts a new fetch instead of joining
            // the failed waiters.
            pendingPlatformInfoCallbacks = mPendingPlatformInfoCallbacks.clearAndGetCopy();
            mPlatformInfo = null;
        }

        // Draining outside the lock lets the callbacks run without holding mPlatformInfoGuard, so
        // other threads are not blocked while they run.
        pendingPlatformInfoCallbacks.drainWithError(cause);
    }

    /**
     * Reads the attribution values from the metadata of the given package, or returns null if the
     * package is not signed with a trusted signature, has no metadata or has no partner value.
     */
    @Nullable
    private AttributionValues getFromAttributionPackageOrNull(@NonNull final String attributionPackage)
            throws PackageManager.NameNotFoundException {
        // A NameNotFoundException from getPackageInfo propagates to the caller, which skips that
        // package.
        final PackageManager packageManager = mApplicationContext.getPackageManager();
        final PackageInfo packageInfo = packageManager.getPackageInfo(attributionPackage,
                PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES);

        // Signatures are compared in their char-string form; a package that reports none gives the
        // matcher an empty set.
        final Set<String> signatures = new HashSet<>();
        if (packageInfo.signatures != null) {
            for (final Signature signature : packageInfo.signatures) {
                signatures.add(signature.toCharsString());
            }
        }
        // Trust is checked before the metadata is read, so an untrusted package's metadata is
        // never used.
        if (!mTrustedSignaturesMatcher.matchSignatures(attributionPackage, signatures).isTrusted()) {
            Log.d(RuntimeImpl.class, "[getFromAttributionPackageOrNull] untrusted signatures for package:", attributionPackage);
            return null;
        }

        final Bundle metadata = getMetadataOrNull(packageInfo.applicationInfo);

        if (metadata == null) {
            Log.d(RuntimeImpl.class, "[getFromAttributionPackageOrNull] couldn't get metadata for package:", attributionPackage);
            return null;
        }

        final String partner = metadata.getString("com.amazon.aa.partner");
        if (Strings.isNullOrEmpty(partner)) {
            Log.d(RuntimeImpl.class, "[getFromAttributionPackageOrNull] partner was null or empty for package:", attributionPackage);
            return null;
        }

        // A missing program code becomes an empty string, so a returned value always has a
        // non-null program code.
        String programCode = metadata.getString("com.amazon.aa.program-code");
        if (programCode == null) {
            programCode = "";
        }
        return new AttributionValues(partner, programCode);
    }

    @Nullable
    private Bundle getMetadataOrNull(@Nullable final ApplicationInfo applicationInfo) {
        if (applicationInfo == null) {
            Log.d(RuntimeImpl.class, "[getMetadataOrNull] applicationInfo was null");
            return null;
        }

        // Returns null both for a null applicationInfo and for missing metadata; the caller treats
        // both cases as no attribution.
        final Bundle metadata = applicationInfo.metaData;
        if (metadata == null) {
            Log.d(RuntimeImpl.class, "[getMetadataOrNull] application metadata was null for package:",
                    applicationInfo.packageName);
        }
        return metadata;
    }

    /**
     * Mode, stage and version are constants, so every build reports NoMode, prod and version 2.0.
     */
    public final PlatformInfo.Mode getPlatformMode() {
        return PlatformInfo.Mode.NoMode;
    }


    public final PlatformInfo.Stage getPlatformStage() {
        return PlatformInfo.Stage.prod;
    }

    public final PlatformInfo.Version getPlatformVersion() {
        return new PlatformInfo.Version("2", "0");
    }

    public final String getPlatformDevice() {
        return Build.MODEL;
    }

    /**
     * Example: a release string of "9" gives "Android 9".
     */
    public final String getPlatformOperatingSystem() {
        return String.format(Locale.US, "Android %1$s", Build.VERSION.RELEASE);
    }

    public final Locale getPlatformLocale() {
        return Locale.getDefault();
    }

    /**
     * System.getProperty returns null when "http.agent" is not set, and that null goes into
     * PlatformInfo as it is.
     */
    public final String getPlatformUserAgent() {
        return System.getProperty("http.agent");
    }

    /**
     * Builds PlatformInfo once the configuration arrives. Attribution sources are tried in order:
     * the first listed package signed like this app and with a partner, then MDIP, then stored
     * "Partner"/"ProgramCode" preferences, then the partner device table keyed by Build.DEVICE,
     * then the install referrer, and finally fixed defaults.
     */
    public class ProvidePlatformInfoCallback implements ResponseCallback<Configuration, Throwable> {

        @Override
        public void onSuccess(@NonNull final Configuration configuration) {
            final CallbackQueue<PlatformInfo, Throwable> pendingPlatformInfoCallbacks;
            final PlatformInfo platformInfo;

            // Building under the lock keeps setPreferredMarketplace and other builds from changing
            // mPlatformInfo midway.
            try {
                synchronized (mPlatformInfoGuard) {
                    // Stays null until a source produces values; each later source is tried only
                    // while it is still null.
                    AttributionValues attributionValues = null;

                    // First, attempt to retrieve attribution values from attribution packages.
                    // If attribution packages contain attribution values, we always use these.
                    for (String attributionPackage : configuration.mAttributionPackagesConfiguration.mPackages) {
                        try {
                            // A null result means the package is untrusted, has no metadata or has
                            // no partner, so the loop moves on to the next listed package.
                            attributionValues = getFromAttributionPackageOrNull(attributionPackage);
                            if (attributionValues == null) {
                                continue;
                            }
                        } catch (final PackageManager.NameNotFoundException exception) {
                            Log.d(RuntimeImpl.class, "[getFromAttributionPackageOrNull] " + "Package not found:", attributionPackage);
                            continue;
                        }

                        // Reached only with non-null values, so the first qualifying package wins
                        // and later packages are not examined; if none qualify, the value stays
                        // null.
                        break;
                    }

                    // If we were not able to retrieve attribution values from attribution packages
                    // attempt to acquire them from MDIP.
                    if (attributionValues == null) {
                        attributionValues = mMdip.getMdipTag();

                        // if MDIP has no attribution values, check sharedPreferences
                        if (attributionValues == null) {
                            // The stored values are used only when "Partner" is non-empty; an
                            // empty "ProgramCode" is accepted.
                            String partnerValue = mSharedPreferences.getString("Partner", "");
                            String programCode = mSharedPreferences.getString("ProgramCode", "");

                            if (!Strings.isNullOrEmpty(partnerValue)) {
                                attributionValues = new AttributionValues(partnerValue, programCode);
                            } else {

                                // Use partner device configuration to determine attribution values
                                if (configuration.mPartnerDeviceConfiguration.getDevices().containsKey(Build.DEVICE)) {
                                    // Partner and program code come straight from the
                                    // configuration entry keyed by Build.DEVICE.
                                    PartnerDeviceInfo deviceInfo =
                                            configuration.mPartnerDeviceConfiguration.getDevices().get(Build.DEVICE);
                                    attributionValues = new AttributionValues(deviceInfo.mPartner, deviceInfo.mProgramCode);
                                } else {
                                    // fall back to the install referrer
                                    SettableFuture<AttributionValues> attributionValuesSettableFuture = SettableFuture.create();
                                    // The referrer is requested asynchronously and bridged to a
                                    // future so this thread can wait for it.
                                    mInstallReferrerFetcher.getInstallReferrer(new ResponseCallback<AttributionValues, Throwable>() {
                                        @Override
                                        public void onSuccess(@NonNull AttributionValues response) {
                                            attributionValuesSettableFuture.set(response);
                                        }

                                        @Override
                                        public void onError(@NonNull Throwable cause) {
                                            attributionValuesSettableFuture.setException(cause);
                                        }
                                    });

                                    try {
                                        // Waits at most 500 ms while still holding
                                        // mPlatformInfoGuard. A timeout, an interruption or an
                                        // error from the fetcher all fall through to the fixed
                                        // values below.
                                        attributionValues = attributionValuesSettableFuture.get(500, TimeUnit.MILLISECONDS);
                                    } catch (final Throwable throwable) {
                                        // use default attribution values
                                        Log.i(RuntimeImpl.class, "[getAttributionValues] Error getting InstallReferrer",  throwable);
                                        // A fixed fallback pair, used whenever the install
                                        // referrer cannot be obtained in time.
                                        attributionValues = new AttributionValues("amazon1", "org");
                                    }
                                }
                            }
                        }
                    }

                    // Null here on the first build, after expiry or after a failure, so every
                    // field is computed anew.
                    if (mPlatformInfo == null) {
                        // The device type comes from a boolean resource: TABLET when true, MOBILE
                        // otherwise.
                        mPlatformInfo = new PlatformInfo(
                                getPlatformVersion(),
                                getPlatformMode(),
                                getPlatformDevice(),
                                mUniqueDeviceIdManager.getUniqueDeviceId(),
                                attributionValues.mPartner,
                                attributionValues.mProgramCode,
                                mPreferredMarketplaceHelper.getCurrentPreferredMarketplace().mLocale,
                                mPreferredMarketplaceHelper.getCurrentPreferredMarketplace().mObfuscatedMarketplaceId,
                                getPlatformLocale(),
                                getPlatformOperatingSystem(),
                                getPlatformUserAgent(),
                                getPlatformStage(),
                                mApplicationContext.getResources().getBoolean(R.bool.com_amazon_aa_runtime_is_tablet)
                                        ? PlatformInfo.DeviceType.TABLET
                                        : PlatformInfo.DeviceType.MOBILE);
                    } else {
                        // Reached on a forced reload of a fresh record: the device-level fields
                        // are copied, while attribution, marketplace and device locale are
                        // refreshed.
                        mPlatformInfo = new PlatformInfo(
                                mPlatformInfo.version,
                                mPlatformInfo.mode,
                                mPlatformInfo.device,
                                mPlatformInfo.deviceSerialNumber, // unique device id
                                attributionValues.mPartner,
                                attributionValues.mProgramCode,
                                mPreferredMarketplaceHelper.getCurrentPreferredMarketplace().mLocale,
                                mPreferredMarketplaceHelper.getCurrentPreferredMarketplace().mObfuscatedMarketplaceId,
                                getPlatformLocale(),
                                mPlatformInfo.operatingSystem,
                                mPlatformInfo.userAgent,
                                mPlatformInfo.stage,
                                mPlatformInfo.deviceType);
                    }
                    // Capture information while locked, but invoke callbacks outside of lock.
                    pendingPlatformInfoCallbacks = mPendingPlatformInfoCallbacks.clearAndGetCopy();
                    // Copied to a local, so the drain below uses the value built here even if
                    // another thread replaces mPlatformInfo after the lock is released.
                    platformInfo = mPlatformInfo;
                }
            } catch (final Throwable cause) {
                // Any failure while building, including one from a dependency, is logged and sent
                // to every queued caller through handleError, which also clears the cache.
                // Returning here skips the success drain.
                Log.e(RuntimeImpl.class, "[ProvidePlatformInfoCallback#onSuccess]", cause);
                handleError(cause);
                return;
            }

            // Every caller queued since the fetch started receives the same PlatformInfo instance.
            pendingPlatformInfoCallbacks.drainWithResponse(platformInfo);
        }

        @Override
        public void onError(@NonNull final Throwable cause) {
            // A configuration failure fails all queued callers and clears the cached record, so
            // the next request fetches again.
            handleError(cause);
        }
    }
}
