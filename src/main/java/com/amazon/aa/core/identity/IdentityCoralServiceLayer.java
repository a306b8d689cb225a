package com.amazon.aa.core.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.aa.core.R;
import com.amazon.aa.core.common.callback.CallbackQueue;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.identity.GetInstallationIdResponse;
import com.amazon.aa.core.concepts.identity.InstallationIdentity;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplaceHelper;
import com.amazon.aa.core.concepts.time.SystemTimeFetcher;
import com.amazon.aa.core.concepts.time.SystemTimeFetcherProvider;
import com.amazon.aa.core.databus.concepts.DataBusMobileEngagementMetricsRequest;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.DossierTagHelper;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.identity.factory.IdentityProcessServiceClientFactory;
import com.amazon.aa.core.identity.factory.IdentityProcessServiceClientImpFactory;
import com.amazon.aa.core.identity.internal.IdentityUpdater;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.Decoration;
import com.amazon.aa.core.metrics.MetricsHelper;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.metrics.MetricsHelperImpl;
import com.amazon.aa.core.metrics.callback.TimeBoundedInstrumentedCallbackBase;
import com.amazon.aa.core.wishlist.HTTPCustomerCookiesSource;
import com.amazon.client.metrics.thirdparty.ClickStreamMetricsEvent;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.model.identity.process.service.api.IdentityProcessServiceClientImp;
import com.amazon.model.identity.service.GetPseudoIdTokenRequest;
import com.amazon.model.identity.service.GetPseudoIdTokenResponse;
import com.amazon.model.identity.service.InstallationId;
import com.amazon.model.identity.service.InstallationSpecification;
import com.amazon.model.identity.service.RegisterInstallationRequest;
import com.amazon.model.identity.service.RegisterInstallationResult;
import com.amazon.model.identity.service.Token;
import com.amazon.model.identity.service.transform.GetPseudoIdTokenActivityUnmarshaller;
import com.amazon.model.identity.service.transform.GetPseudoIdTokenRequestMarshaller;
import com.amazon.model.identity.service.transform.RegisterInstallationActivityUnmarshaller;
import com.amazon.model.identity.service.transform.RegisterInstallationRequestMarshaller;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the Identity interface which handles the
 * coral service.
 */
public class IdentityCoralServiceLayer implements Identity {

    /**
     * The {@link SharedPreferences} that will store the
     * values for the Identity class.
     */
    public final SharedPreferences mIdentitySharedPreferences;

    /**
     * The {@link IdentityUpdater} used to update Installation.
     */
    public final IdentityUpdater mIdentityUpdater;

    /**
     * The Factory used to create a
     * {@link IdentityProcessServiceClientImp}
     */
    public final IdentityProcessServiceClientFactory mServiceClientFactory;

    /**
     * The queue of waiters for the Installation.
     */
    public final CallbackQueue<Installation,
            Throwable> mWaitersQueue;

    /**
     * The Object used to synchronize waiters and newly installed
     * Installation records.
     */
    public final Object mGuard;

    /**
     * A guard for the PseudoIdToken waiters queue.
     */
    public final Object mGetPseudoIdTokenGuard;

    /**
     * Helper class for interacting with {@link MetricsHelper}s.
     */
    public final AnonymousMetricsHelper mAnonymousMetricsHelper;

    /**
     * Primary interface for interacting with Metrics.
     */
    public final MetricsHelper mNonAnonymousMetricsHelper;

    /**
     * Managed DossierTag singleton wrapper.
     */
    public final DossierTagHelper mDossierTagHelper;

    /**
     * Http source of customer cookies reader.
     */
    public final HTTPCustomerCookiesSource mHTTPCustomerCookiesSource;

    /**
     * The queue of callbacks for GetPseudoIdToken.
     */
    public final CallbackQueue<PseudoIdToken, Throwable> mPseudoIdTokenCallbackQueue;

    /**
     * Cached Installation object.
     */
    public volatile Installation mInstallation;

    /**
     * Responsible for fetching time representing roughly now since Unix epoch.
     */
    public final SystemTimeFetcher mTimeFetcher;

    /**
     * @param identitySharedPreferences The SharedPrefs to store the Installation data
     * @param identityUpdater           The {@link IdentityUpdater} to be used
     * @param serviceClientFactory      The Factory used to create an
     *                                  {@link IdentityProcessServiceClientImp}.
     * @param metricsHelperFactory      Metrics helper factory.
     * @param dossierTagHelper          Managed DossierTag singleton wrapper.
     * @param cookiesSource             Http source of customer cookies reader.
     */
    public IdentityCoralServiceLayer(
            final SharedPreferences identitySharedPreferences,
            final IdentityUpdater identityUpdater,
            final IdentityProcessServiceClientFactory serviceClientFactory,
            final MetricsHelperFactory metricsHelperFactory,
            final DossierTagHelper dossierTagHelper,
            final HTTPCustomerCookiesSource cookiesSource) {

        if (identitySharedPreferences == null) {
            throw new NullPointerException();
        }
        mIdentitySharedPreferences = identitySharedPreferences;

        if (identityUpdater == null) {
            throw new NullPointerException();
        }
        mIdentityUpdater = identityUpdater;
        if (serviceClientFactory == null) {
            throw new NullPointerException();
        }

        mServiceClientFactory = serviceClientFactory;

        // Registration waiters are queued here. Only the caller whose push makes the size 1 starts
        // the service call, and later callers just wait for that call to drain the queue.
        mWaitersQueue = new CallbackQueue<>(10,
                new LinkedList<ResponseCallback<Installation, Throwable>>());
        mGuard = new Object();
        mGetPseudoIdTokenGuard = new Object();
        // The anonymous helper is required and fails fast on null. The non-anonymous helper is
        // read from a static lazy field instead of the factory.
        final AnonymousMetricsHelper anonymousMetricsHelper = metricsHelperFactory.getAnonymousMetricsHelper();
        Preconditions.checkNotNull(anonymousMetricsHelper);
        mAnonymousMetricsHelper = anonymousMetricsHelper;
        mNonAnonymousMetricsHelper = MetricsHelperFactory.LazyFields.METRICS_HELPER;

        if (dossierTagHelper == null) {
            throw new NullPointerException();
        }
        mDossierTagHelper = dossierTagHelper;

        if (cookiesSource == null) {
            throw new NullPointerException();
        }
        mHTTPCustomerCookiesSource = cookiesSource;

        // Holds all pending requests for pseudo id token.
        mPseudoIdTokenCallbackQueue = new CallbackQueue<>(10,
                new LinkedList<ResponseCallback<PseudoIdToken, Throwable>>());
        mInstallation = null;

        // The time source is shared through the current Domain, so tests can register their own
        // SystemTimeFetcher before construction.
        mTimeFetcher = Domain.sCurrent.getOrRegister(SystemTimeFetcher.class, new SystemTimeFetcherProvider());
    }

    @Override
    public void forceInstallationUpdate(final Context context,
                                        final PlatformInfo platformInfo,
                                        final ResponseCallback<GetInstallationIdResponse,
                                                Throwable> callback) {
        // Anything thrown while reading cached state, such as a JSONException from a malformed
        // stored Installation, goes to the callback instead of the caller.
        try {
            getOrRegisterInstallationId(context, platformInfo, true, callback);
        } catch (final Throwable exception) {
            Log.e(IdentityCoralServiceLayer.class, "Error forcing the update of the Installation", exception);
            callback.onError(exception);
        }
    }

    @Override
    public void getCustomerAttributes(final Context context,
                                      final PlatformInfo platformInfo,
                                      final ResponseCallback<CustomerAttributes,
                                              Throwable> responseHandler) {
        try {
            // A cookie failure is never reported as an error. The caller always gets attributes
            // with all flags false and an empty pair list, so it cannot tell a failure from a
            // customer without cookies.
            mHTTPCustomerCookiesSource.getCustomerCookies(new ResponseCallback() {
                @Override
                public void onError(Throwable throwable) {
                    responseHandler.onSuccess(new CustomerAttributes(false, false,
                            false, ImmutableList.of()));
                }

                @Override
                public void onSuccess(Object cookies) {
                    // This unchecked cast assumes the cookie source delivers a List. Any other
                    // type throws inside this callback, not in the outer try.
                    final List pairs = (List) cookies;
                    responseHandler.onSuccess(new CustomerAttributes(false, false,
                            false, pairs));
                }
            });
        } catch (final Throwable throwable) {
            Log.e(IdentityCoralServiceLayer.class, "Error fetching Customer Attributes", throwable);
            responseHandler.onError(throwable);
        }
    }

    @Override
    public void getAssociateTag(final Context context, final int timeoutInMs,
                                final ResponseCallback<String, Throwable> callback, final String browser,
                                final String marketplaceLocale, final String partner, final String programCode) {
        final MetricEvent metricEvent = mAnonymousMetricsHelper.newAnonymousMetricEvent(context, "Identity");
        final TimeBoundedInstrumentedCallbackBase timeBoundedCallback = new IdentityCoralServiceLayer$2(this,
                new Handler(Looper.getMainLooper()), metricEvent, "Identity.GetAssociateTag", timeoutInMs,
                context, metricEvent, callback);
        ((IdentityProcessServiceClientImpFactory) mServiceClientFactory).getClient(marketplaceLocale,
                new IdentityCoralServiceLayer$3(this, timeBoundedCallback, browser, marketplaceLocale, partner,
                        programCode));
    }

    @Override
    public void getCohortToken(final Context context, final ResponseCallback<Token, Throwable> callback) {
        // The marketplace the app records metrics for: the user's choice, else the device locale's, else US.
        ((IdentityProcessServiceClientImpFactory) mServiceClientFactory).getClient(
                new PreferredMarketplaceHelper(context).getCurrentPreferredMarketplace().mLocale,
                new IdentityCoralServiceLayer$4(this, callback, context));
    }

    @Override
    public void getInstallationId(final Context context,
                                  final PlatformInfo platformInfo,
                                  final ResponseCallback<GetInstallationIdResponse,
                                          Throwable> callback) {
        try {
            getOrRegisterInstallationId(context, platformInfo, false, callback);
        } catch (final Throwable exception) {
            Log.e(IdentityCoralServiceLayer.class, "Error fetching the Installation ID", exception);
            callback.onError(exception);
        }
    }

    /**
     * @param context                    The {@link Context}
     * @param platformInfo               The {@link PlatformInfo}
     * @param forceInstallationIdUpdate  If an update to the Installation should be forced.
     * @param callback                   The callback that will handle the response.
     * @throws JSONException            if the cached Installation contains malformed JSON
     */
    public final void getOrRegisterInstallationId(final Context context,
                                                  final PlatformInfo platformInfo,
                                                  final boolean forceInstallationIdUpdate,
                                                  final ResponseCallback<GetInstallationIdResponse,
                                                          Throwable> callback)
            throws JSONException {

        // The waiter is built before any state check, so the cached path and the registering path
        // both report attribution changes the same way.
        final Waiter waiter = new Waiter(platformInfo, new GetInstallationIdCallback(
                context, platformInfo, forceInstallationIdUpdate, callback));
        // This is a lock-free fast path on the volatile field. Once set, mInstallation is never
        // reset to null in this class, so the read stays valid.
        if (mInstallation != null) {
            // The install has already occurred. Notify the waiter.
            waiter.onSuccess(mInstallation);
            return;
        }

        // First, see if there's already a thread attempting to register the Installation.
        boolean shouldRegisterInstallation = false;
        boolean shouldNotifyWaiter = false;
        // mGuard makes the null check, the disk read and the queue push atomic with respect to
        // RegisterInstallationResultHandler publishing mInstallation. A waiter therefore either
        // sees the installation or is queued before the drain.
        synchronized (mGuard) {
            if (mInstallation == null) {
                // Check persistent data to see if Installation has been registered.
                final String installationString = mIdentitySharedPreferences
                        .getString("Installation.v2", "");

                // If the Installation is not yet registered, then proceed with registration.
                if (Strings.isNullOrEmpty(installationString)) {
                    // If the size is greater than 1, a registration is already in flight and this
                    // waiter is only queued. It is notified when that registration drains the
                    // queue.
                    final int size = mWaitersQueue.push(waiter);
                    if (size == 1) {
                        shouldRegisterInstallation = true;
                    }
                } else {
                    // Save the attribution strings.
                    mInstallation = new Installation(new JSONObject(installationString));
                    final InstallationSpecification installationSpecification =
                            mInstallation.mInstallationSpecification;

                    final SharedPreferences platformSharedPrefs =
                            context.getSharedPreferences("com.amazon.aa.platform.SHARED_PREFS",
                                    Context.MODE_PRIVATE);

                    // Update the attribution data.
                    String programCode = installationSpecification.programCode;
                    // "UNKNOWN" is the service-side placeholder for no program code. It maps to ""
                    // here because the platform prefs store the default as an empty string.
                    if ("UNKNOWN".equals(programCode)) {
                        programCode = "";
                    }
                    final String partnerId = installationSpecification.partnerId;

                    // Check if the values stored in the platform shared prefs match the Installation.
                    // If they don't match, update the attribution strings there.
                    if (!platformSharedPrefs.getString("Partner", "").equals(partnerId)
                            || !platformSharedPrefs.getString("ProgramCode", "").equals
                            (programCode)) {
                        final SharedPreferences.Editor platformEditor = platformSharedPrefs.edit();
                        // The prefs are rewritten only on a mismatch, so a normal start does not
                        // do a synchronous commit.
                        putAttributionStringsAndCommitValues(context, platformEditor, partnerId,
                                programCode);
                    }

                    shouldNotifyWaiter = true;
                }
            }

            // This covers a registration that finished on another thread between the fast-path
            // check and taking the lock.
            if (mInstallation != null) {
                shouldNotifyWaiter = true;
            }
        }

        // The network work happens outside mGuard, so other callers can queue themselves while it
        // runs.
        if (shouldRegisterInstallation) {
            // There is not currently a thread attempting to register the Installation.

            // Gather the data from the Platform info.
            final PlatformInfo platformInfoCopy = waiter.mPlatformInfo;
            // The service receives "UNKNOWN" rather than an empty or null browser or program code.
            // The reverse mapping is applied when the result is read back.
            String browser = platformInfoCopy.browser;
            if (Strings.isNullOrEmpty(browser)) {
                browser = "UNKNOWN";
            }
            String programCode = platformInfoCopy.programCode;
            if (Strings.isNullOrEmpty(programCode)) {
                programCode = "UNKNOWN";
            }

            // Create the specification to register with the service.
            final InstallationSpecification installationSpecification =
                    new InstallationSpecification();
            installationSpecification.browser = browser;
            installationSpecification.creationTime = 0L;
            installationSpecification.ipAddress = "UNKNOWN";
            installationSpecification.device = platformInfoCopy.device;
            installationSpecification.deviceSerialNumber = platformInfoCopy.deviceSerialNumber;
            // This takes only the country part of the locale. For example, a locale of en_US sends
            // "US".
            installationSpecification.installationLocale = platformInfoCopy.locale.getCountry();
            installationSpecification.marketplaceId = platformInfoCopy.marketplaceLocale;
            installationSpecification.os = platformInfoCopy.operatingSystem;
            installationSpecification.partnerId = platformInfoCopy.partner;
            installationSpecification.programCode = programCode;
            installationSpecification.userAgent = platformInfoCopy.userAgent;

            // Create the RegisterInstallationRequest.
            final RegisterInstallationRequest request = new RegisterInstallationRequest();
            request.specification = installationSpecification;

            final SharedPreferences platformSharedPrefs =
                    context.getSharedPreferences("com.amazon.aa.platform.SHARED_PREFS", Context.MODE_PRIVATE);
            // While the new-install flag is still set, registration is forced. handleSuccess
            // clears the flag once the service reports a new installation.
            request.forceRegister = platformSharedPrefs.getBoolean("IsNewInstallation", false);

            final IdentityProcessServiceClientFactory serviceClientFactory = mServiceClientFactory;
            final String platformLocale = platformInfoCopy.marketplaceLocale;
            ((IdentityProcessServiceClientImpFactory) serviceClientFactory).getClient(platformLocale,
                    new ResponseCallback<IdentityProcessServiceClientImp, Throwable>() {
                        @Override
                        public void onError(final Throwable response) {
                            // The queue is swapped under the lock so that waiters arriving after
                            // the failure start a fresh registration instead of joining the failed
                            // one.
                            final CallbackQueue<Installation, Throwable> queue =
                                    swapWaitersQueue();
                            queue.drainWithError(response);
                        }

                        @Override
                        public void onSuccess(final IdentityProcessServiceClientImp clientImp) {
                            clientImp.invokeAsync(request, new RegisterInstallationRequestMarshaller(),
                                    new RegisterInstallationActivityUnmarshaller(),
                                    new RegisterInstallationResultHandler(context, platformSharedPrefs));
                        }
                    });
        } else if (shouldNotifyWaiter) {
            // This thread needs to notify the waiter because another thread is in the process of
            // registering the Installation. The current thread has no more work to do.
            waiter.onSuccess(mInstallation);
        }
    }

    /**
     * Get a pseudo id token for the Installation. A cached token is used while it is still valid,
     * otherwise a new one is requested from the service.
     *
     * @param context              The {@link Context}
     * @param platformInfo         The {@link PlatformInfo}
     * @param installationIdentity The {@link InstallationIdentity} of the Installation
     * @param forceRefresh         Forces refresh from remote source
     * @param handler              The {@link ResponseCallback} for handling the request.
     */
    @Override
    public void getPseudoIdToken(final Context context,
                                 final PlatformInfo platformInfo,
                                 final InstallationIdentity installationIdentity,
                                 final boolean forceRefresh,
                                 final ResponseCallback<PseudoIdToken, Throwable> handler) {
        // Only the first handler queued triggers a cache check or a fetch. The others are served
        // when that queue is drained.
        int size = 0;
        synchronized (mGetPseudoIdTokenGuard) {
            size = mPseudoIdTokenCallbackQueue.push(handler);
        }

        if (size == 1) {
            final SharedPreferences platformSharedPrefs =
                    context.getSharedPreferences("com.amazon.aa.platform.SHARED_PREFS", Context.MODE_PRIVATE);

            PseudoIdToken pseudoIdToken = null;
            try {
                // Tokens are cached per marketplace locale, and the key is the prefix plus the
                // locale.
                String serializedPseudoIdToken = platformSharedPrefs.getString("PseudoIdToken" + platformInfo.marketplaceLocale, null);
                if (serializedPseudoIdToken != null) {
                    JSONObject pseudoIdTokenAndExpiration = new JSONObject(serializedPseudoIdToken);
                    String token = pseudoIdTokenAndExpiration.getString("token");
                    Long tokenExpirationTime = pseudoIdTokenAndExpiration.getLong("expirationTimeMillis");
                    pseudoIdToken = new PseudoIdToken(token, tokenExpirationTime);
                }
            } catch (JSONException e) {
                Log.e(IdentityCoralServiceLayer.class, "Error parsing PseudoId from cache", e);
            }

            final long currentTime = mTimeFetcher.getTimeMillis();

            // A token is refreshed when it expires within one minute. For example, at now =
            // 1,000,000 ms an expiry of 1,050,000 ms is too close, because 1,060,000 > 1,050,000.
            if (forceRefresh || pseudoIdToken == null ||
                    (currentTime + 60000L) > pseudoIdToken.mExpirationTimeMillis) {
                final GetPseudoIdTokenRequest request = new GetPseudoIdTokenRequest();
                InstallationId installId = new InstallationId();
                installId.value = installationIdentity.mId;
                request.installationId = installId;
                request.clientIdTypes = ImmutableList.of("installation-id");

                final IdentityProcessServiceClientFactory serviceClientFactory = mServiceClientFactory;
                final String marketplaceLocale = platformInfo.marketplaceLocale;
                ((IdentityProcessServiceClientImpFactory) serviceClientFactory).getClient(marketplaceLocale,
                        new ResponseCallback<IdentityProcessServiceClientImp, Throwable>() {
                            @Override
                            public void onError(final Throwable response) {
                                // Unlike the other drains, this one is not guarded by
                                // mGetPseudoIdTokenGuard.
                                mPseudoIdTokenCallbackQueue.drainWithErrorAndThrow(response);
                            }

                            @Override
                            public void onSuccess(final IdentityProcessServiceClientImp clientImp) {
                                final MetricEvent metricEvent = mAnonymousMetricsHelper.newAnonymousMetricEvent(context, "Identity");
                                // Both counters start at 0 so that every event carries both, and
                                // exactly one is incremented by the result handler.
                                metricEvent.addCounter("Identity.GetPseudoIdToken.Success", 0);
                                metricEvent.addCounter("Identity.GetPseudoIdToken.Error", 0);
                                metricEvent.startTimer("Identity.GetPseudoIdToken.Time");

                                clientImp.invokeAsync(request, new GetPseudoIdTokenRequestMarshaller(),
                                        new GetPseudoIdTokenActivityUnmarshaller(),
                                        new GetPseudoIdTokenResultHandler(context, platformInfo,
                                                metricEvent));
                            }
                        });
            } else {
                synchronized (mGetPseudoIdTokenGuard) {
                    // A cached token that is still valid answers every queued handler without a
                    // network call.
                    mPseudoIdTokenCallbackQueue.drainWithResponseAndThrow(pseudoIdToken);
                }
            }
        }
    }

    /**
     * Puts the attribution strings into the platform shared prefs and commits those values.
     *
     * @param context             The {@link Context}.
     * @param platformSharedPrefs The editor of the platform shared preferences.
     * @param partnerId           The {@code String} partnerId
     * @param programCode         The {@code String} programCode
     */
    public final void putAttributionStringsAndCommitValues(final Context context,
                                                           final SharedPreferences.Editor platformSharedPrefs,
                                                           final String partnerId,
                                                           final String programCode) {
        // commit() is synchronous and returns whether the write reached disk. The result decides
        // whether an error metric is recorded.
        final boolean commit = platformSharedPrefs.putString("Partner", partnerId)
                .putString("ProgramCode", programCode).commit();

        if (!commit) {
            // If the commit fails, record an error metric.
            Log.e(IdentityCoralServiceLayer.class,
                    "Unable to write attribution values to shared preferences");

            final String site = context.getString(R.string.metrics_site_variant);
            // A missing site resource aborts with an exception instead of recording a metric
            // without a site.
            if (site == null) {
                throw new IllegalArgumentException(String.format("%s must not be null", "mSite"));
            }
            final Decoration decoration = new Decoration("CommitAttributionValues.Error",
                    "Identity", site, null, null, null, null, null);

            final ClickStreamMetricsEvent metricEvent = ((MetricsHelperImpl)mNonAnonymousMetricsHelper).newClickStreamMetricsEvent(context,
                    "LodestarIdentity");
            metricEvent.addCounter("CommitAttributionValues.Error", 1);
            ((MetricsHelperImpl)mNonAnonymousMetricsHelper).recordNonAnonymousMetricsEvent(context, metricEvent, decoration);
        }
    }

    /**
     * Clears the waiters queue and returns a copy of its previous content.
     *
     * @return The queue of waiters
     */
    public final CallbackQueue<Installation, Throwable> swapWaitersQueue() {
        // The clear and the copy happen atomically under mGuard, so no waiter can be added between
        // them and lost.
        synchronized (mGuard) {
            return mWaitersQueue.clearAndGetCopy();
        }
    }

    /**
     * Wraps the information about the registration of an installation.
     */
    public static class Waiter implements ResponseCallback<Installation, Throwable> {
        /**
         * The information about the platform.
         */
        public final PlatformInfo mPlatformInfo;

        /**
         * The callback to invoke when a response is available.
         */
        public final ResponseCallback<GetInstallationIdResponse, Throwable> mCallback;

        /**
         * Constructor for the {@code Waiter} class.
         *
         * @param platformInfo The platform information
         * @param callback     A callback to notify when a response is available
         */
        public Waiter(final PlatformInfo platformInfo,
                      final ResponseCallback<GetInstallationIdResponse, Throwable> callback) {
            mPlatformInfo = platformInfo;
            mCallback = callback;
        }

        @Override
        public void onError(final Throwable response) {
            mCallback.onError(response);
        }

        @Override
        public void onSuccess(final Installation response) {
            final GetInstallationIdResponse getInstallationIdResponse;
            try {
                final InstallationIdentity identity = response.mInstallationIdentity;
                final PlatformInfo platformInfo = mPlatformInfo;
                final InstallationSpecification installationSpecification =
                        response.mInstallationSpecification;

                // Compare the response attribution data with what is in the platform info.
                String programCode = installationSpecification.programCode;
                // The program code is normalized in the same way as the stored platform prefs
                // before comparing, so "UNKNOWN" matches an empty platform program code.
                if ("UNKNOWN".equals(programCode)) {
                    programCode = "";
                }

                final boolean attributionChanged =
                        !installationSpecification.partnerId.equals(platformInfo.partner)
                        || !programCode.equals(platformInfo.programCode);

                getInstallationIdResponse =
                        new GetInstallationIdResponse(identity, attributionChanged);
            } catch (final Throwable ex) {
                mCallback.onError(ex);
                return;
            }
            mCallback.onSuccess(getInstallationIdResponse);
        }
    }

    /**
     * The custom {@link ResponseCallback} used to
     * handle the response of a GetInstallationId request.
     */
    public class GetInstallationIdCallback implements ResponseCallback<GetInstallationIdResponse, Throwable> {

        /**
         * The {@link Context}.
         */
        public final Context mContext;

        /**
         * A boolean representing if the Installation
         * should be forced to update.
         */
        public final boolean mForceInstallationUpdate;

        /**
         * The String representing the Platform Locale.
         */
        public final String mPlatformLocale;

        /**
         * The callback to invoke when a response is available.
         */
        public final ResponseCallback<GetInstallationIdResponse, Throwable> mCallback;

        /**
         * The constructor for the {@code GetInstallationIdCallback}.
         *
         * @param context                   The {@link Context}.
         * @param platformInfo              The {@link PlatformInfo}.
         * @param forceInstallationUpdate   If the update of the Installation
         *                                  should be forced.
         * @param callback                  The {@link ResponseCallback}
         */
        public GetInstallationIdCallback(final Context context,
                                         final PlatformInfo platformInfo,
                                         final boolean forceInstallationUpdate,
                                         final ResponseCallback<GetInstallationIdResponse, Throwable> callback) {
            if (context == null) {
                throw new NullPointerException();
            }
            mContext = context;
            if (callback == null) {
                throw new NullPointerException();
            }
            mCallback = callback;
            // A null marketplace locale fails here. The boolean check on the next lines can never
            // fail, because the value is autoboxed.
            Preconditions.checkNotNull(platformInfo.marketplaceLocale);
            mPlatformLocale = platformInfo.marketplaceLocale;
            Preconditions.checkNotNull(forceInstallationUpdate);
            mForceInstallationUpdate = forceInstallationUpdate;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onError(final Throwable response) {
            mCallback.onError(response);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onSuccess(final GetInstallationIdResponse response) {
            // The updater runs before the caller is notified, and it reads the current cached
            // installation.
            mIdentityUpdater.attemptToUpdateInstallation(mContext, mPlatformLocale,
                    mInstallation, mForceInstallationUpdate);
            mCallback.onSuccess(response);
        }
    }


    /**
     * A result handler that processes responses when registering an Installation.
     */
    public class RegisterInstallationResultHandler implements ResultHandler {

        /**
         * The context passed in.
         */
        public final Context mContext;

        /**
         * The platform shared preferences.
         */
        public final SharedPreferences mPlatformSharedPrefs;

        /**
         * Constructs a new {@link RegisterInstallationResultHandler} object.
         *
         * @param context             The context to be used.
         * @param platformSharedPrefs The shared preferences to be used.
         */
        public RegisterInstallationResultHandler(final Context context,
                                                 final SharedPreferences platformSharedPrefs) {
            mContext = context;
            mPlatformSharedPrefs = platformSharedPrefs;
        }

        /**
         * Handles registration responses.
         * @param response The result of the invocation.
         */
        public final void handleSuccess(final RegisterInstallationResult response) {
            final InstallationSpecification specification = response.installationSpecification;
            final Installation installation = new Installation(response.installationId.value, specification);

            final SharedPreferences.Editor platformEditor = mPlatformSharedPrefs.edit();

            // If this {@link RegisterInstallationResult} came from a new install, we want to
            // update our new install flag.
            if (response.isNewInstallation) {
                // Clearing the new-install flag stops later registrations from forcing
                // re-registration. The change is committed together with the attribution strings
                // below.
                platformEditor.putBoolean("IsNewInstallation", false);
            }

            // A null program code is written as null rather than "".
            String programCode = null;
            // The default program code is stored as an empty string.
            if (specification.programCode != null) {
                programCode = specification.programCode;

                if ("UNKNOWN".equals(programCode)) {
                    programCode = "";
                }
            }

            // Update the values in platform shared prefs if they have changed.
            putAttributionStringsAndCommitValues(mContext, platformEditor, specification.partnerId, programCode);

            final SharedPreferences.Editor identitySharedPrefsEditor = mIdentitySharedPreferences.edit();
            final InstallationIdentity identity = installation.mInstallationIdentity;
            final InstallationSpecification returnedSpecification = installation.mInstallationSpecification;

            // Serialize the Installation into the identity shared preferences.
            final ImmutableMap.Builder<String, Object> builder = new ImmutableMap.Builder<String, Object>();
            builder.put("identity", identity.mId);
            builder.put("creationTime", returnedSpecification.creationTime);
            builder.put("os", returnedSpecification.os);
            builder.put("locale", identity.mLocale);
            builder.put("partnerId", returnedSpecification.partnerId);
            builder.put("browser", returnedSpecification.browser);
            builder.put("ipAddress", returnedSpecification.ipAddress);
            builder.put("programCode", returnedSpecification.programCode);
            builder.put("userAgent", returnedSpecification.userAgent);
            builder.put("device", returnedSpecification.device);
            builder.put("deviceSerialNumber", returnedSpecification.deviceSerialNumber);
            builder.put("marketplaceId", returnedSpecification.marketplaceId);

            final ImmutableMap<String, Object> installationMap = builder.build();
            final JSONObject installationJSONObject = new JSONObject(installationMap);
            // This uses the same key and JSON field names that getOrRegisterInstallationId reads
            // back through the Installation JSON constructor.
            identitySharedPrefsEditor.putString("Installation.v2", installationJSONObject.toString());
            identitySharedPrefsEditor.apply();

            synchronized (mGuard) {
                mInstallation = installation;
            }

            // This drain is not under mGuard. Waiters queued after the swap-free publish above are
            // still included, because they were pushed before mInstallation became non-null.
            mWaitersQueue.drainWithResponse(mInstallation);

            // Record success metric for Installation.
            if (response.isNewInstallation) {
                final InstallationIdentity id = mInstallation.mInstallationIdentity;
                final String site = mContext.getString(R.string.metrics_site_variant);
                if (site == null) {
                    throw new IllegalArgumentException(String.format("%s must not be null", "mSite"));
                }
                final Decoration decoration = new Decoration("Identity.Install", "Identity", site, id,
                        null, null, null, null);

                final ClickStreamMetricsEvent nonAnonymousMetric = ((MetricsHelperImpl)mNonAnonymousMetricsHelper).
                        newClickStreamMetricsEvent(mContext, "LodestarIdentity");
                nonAnonymousMetric.addCounter("Install_Success", 1);

                String tag = null;
                try {
                    // The tag lookup blocks for up to 2 seconds. On timeout or failure the install
                    // metric is still recorded, with a null tag.
                    tag = mDossierTagHelper.getTag(null).get(
                            2000L, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    Log.e(EngagementMetricsPublisher.class, e);
                    mAnonymousMetricsHelper.createAndRecordAnonymousCounterMetric(mContext,
                            "LodestarIdentity",
                            "getTagError", 1);
                }
                final DataBusMobileEngagementMetricsRequest mobileEngagement = new DataBusMobileEngagementMetricsRequest(
                        ImmutableList.of(Feature.AppSettings), EventType.Install,
                        "Identity", tag, null, null);
                ((MetricsHelperImpl)mNonAnonymousMetricsHelper).recordNonAnonymousMetricsEvent(
                        mContext, nonAnonymousMetric, decoration, mobileEngagement);
            }
        }

        /**
         * Handle the successful registration of the installation id with {@link #handleSuccess}.
         *
         * @param result The {@link com.amazon.CoralAndroidClient.ClientBase.ClientOutput} from the coral request,
         *               which ideally should be a {@link RegisterInstallationResult}
         */
        @Override
        public void onSuccess(final ClientOutput result) {
            try {
                // Failures inside handleSuccess, including a failed cast, are routed to the
                // waiters so that none of them is left hanging.
                handleSuccess((RegisterInstallationResult) result);
            } catch (final Throwable t) {
                Log.e(IdentityCoralServiceLayer.class, "Failed to register Installation", t);
                final CallbackQueue<Installation, Throwable> queue = swapWaitersQueue();
                queue.drainWithError(t);
            }
        }

        /**
         * Handle an exception from the service call.
         *
         * @param exception The {@link ClientException}.
         */
        @Override
        public void onException(final ClientException exception) {
            Log.e(IdentityCoralServiceLayer.class, "Error registering identity", exception);

            final CallbackQueue<Installation, Throwable> queue = swapWaitersQueue();
            queue.drainWithError(exception);
        }
    }

    /**
     * A callback for results of GetPseudoIdToken.
     */
    public class GetPseudoIdTokenResultHandler implements ResultHandler {
        /**
         * The context that was passed in.
         */
        public final Context mContext;

        /**
         * The platform info, serves to provide proper marketplaceLocale cache key.
         */
        public final PlatformInfo mPlatformInfo;

        /**
         * Metric event associated with getPseudoIdToken.
         */
        public final MetricEvent mMetricEvent;

        /**
         * Constructs a new {@link GetPseudoIdTokenResultHandler} object.
         *
         * @param context      The context to be used.
         * @param platformInfo The platform info.
         * @param metricEvent  The metric event of the request.
         */
        public GetPseudoIdTokenResultHandler(final Context context, final PlatformInfo platformInfo,
                                             final MetricEvent metricEvent) {
            mContext = context;
            mPlatformInfo = platformInfo;
            mMetricEvent = metricEvent;
        }

        @Override
        public void onSuccess(final ClientOutput result) {
            mMetricEvent.incrementCounter("Identity.GetPseudoIdToken.Success", 1);
            mMetricEvent.stopTimer("Identity.GetPseudoIdToken.Time");
            mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext, mMetricEvent);

            final GetPseudoIdTokenResponse getPseudoIdTokenResponse = (GetPseudoIdTokenResponse) result;
            final String token = getPseudoIdTokenResponse.token;
            final long tokenTtlInMilliseconds = getPseudoIdTokenResponse.expiration;
            // The service returns a lifetime, not an absolute time. For example, a TTL of
            // 3,600,000 received at now = 1,000 is stored as an expiry of 3,601,000.
            final long tokenExpirationTime = mTimeFetcher.getTimeMillis() + tokenTtlInMilliseconds;

            final PseudoIdToken pseudoIdToken = new PseudoIdToken(token, tokenExpirationTime);

            final SharedPreferences.Editor platformEditor =
                    mContext.getSharedPreferences("com.amazon.aa.platform.SHARED_PREFS", Context.MODE_PRIVATE).edit();
            final String pseudoIdKey = "PseudoIdToken" + mPlatformInfo.marketplaceLocale;

            final ImmutableMap.Builder<String, Object> builder = new ImmutableMap.Builder<String, Object>();
            builder.put("token", pseudoIdToken.mToken);
            builder.put("expirationTimeMillis", pseudoIdToken.mExpirationTimeMillis);

            final ImmutableMap<String, Object> persistedTokenMap = builder.build();
            final JSONObject pseudoIdTokenJsonAndExpiration = new JSONObject(persistedTokenMap);
            // The cache is written before the handlers are drained, so a request arriving after
            // the drain finds the fresh token.
            platformEditor.putString(pseudoIdKey, pseudoIdTokenJsonAndExpiration.toString()).apply();

            synchronized (mGetPseudoIdTokenGuard) {
                mPseudoIdTokenCallbackQueue.drainWithResponseAndThrow(pseudoIdToken);
            }
        }

        @Override
        public void onException(final ClientException exception) {
            mMetricEvent.incrementCounter("Identity.GetPseudoIdToken.Error", 1);
            mMetricEvent.stopTimer("Identity.GetPseudoIdToken.Time");
            mMetricEvent.addString("Identity.GetPseudoIdToken.Error", exception.toString());
            mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext, mMetricEvent);
            Log.e(IdentityCoralServiceLayer.class, "Error getting PseudoIdToken", exception);

            synchronized (mGetPseudoIdTokenGuard) {
                mPseudoIdTokenCallbackQueue.drainWithErrorAndThrow(exception);
            }
        }
    }

}
