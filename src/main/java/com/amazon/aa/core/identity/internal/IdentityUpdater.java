/*
 * Sends an update-installation request to the identity process service for a platform locale, at
 * most once per locale unless the caller forces it. attemptToUpdateInstallation decides whether to
 * send, using the identity's own locale, a boolean persisted in SharedPreferences and an in-memory
 * per-key status map that blocks duplicate concurrent sends. It then fetches a client
 * asynchronously from the factory, builds the request and passes it to
 * makeUpdateInstallationRequestAndHandleResponse. That method sends the request and, through a
 * result handler, records timing and counter metrics. The handler then either stores success in
 * memory and in preferences, or clears the in-progress status so a later call can retry.
 */
package com.amazon.aa.core.identity.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.identity.Installation;
import com.amazon.aa.core.identity.factory.IdentityProcessServiceClientFactory;
import com.amazon.aa.core.identity.factory.IdentityProcessServiceClientImpFactory;
import com.amazon.aa.core.identity.storage.IdentitySharedPreferences;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.model.identity.process.service.api.IdentityProcessService;
import com.amazon.model.identity.process.service.api.IdentityProcessServiceClientImp;
import com.amazon.model.identity.service.InstallationId;
import com.amazon.model.identity.service.InstallationSpecification;
import com.amazon.model.identity.service.UpdateInstallationRequest;
import com.amazon.model.identity.service.transform.UpdateInstallationActivityUnmarshaller;
import com.amazon.model.identity.service.transform.UpdateInstallationRequestMarshaller;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * This class will perform installation identity information updating, entered
 * through {@link #attemptToUpdateInstallation}.
 */
public class IdentityUpdater
{
    /**
     * Must actually be an IdentityProcessServiceClientImpFactory, because
     * attemptToUpdateInstallation casts it to that type before asking for a client.
     */
    public final IdentityProcessServiceClientFactory mServiceClientFactory;
    /**
     * Holds one boolean per installation-updated key, set to true after a successful update; it
     * survives beyond this object's lifetime.
     */
    public final SharedPreferences mIdentitySharedPreferences;
    /**
     * Keyed by the installation-updated key built from the platform locale, not by the raw locale;
     * shared between caller threads and the asynchronous callbacks.
     */
    public final ConcurrentMap<String,IdentityUpdatedStatus> mLocaleToIdentityUpdatedStatus;
    /**
     * Used both for the per-call attempt counters and for the timed update metric event.
     */
    public final AnonymousMetricsHelper mAnonymousMetricsHelper;

    /**
     * In-memory status of an installation update for a locale key.
     */
    public enum IdentityUpdatedStatus {
        /**
         * AttemptingToUpdate marks a request in flight; SuccessfullyUpdated is set once the
         * service reports success. A missing entry means no request is in flight, either because
         * none was made or because the last one failed and was cleared.
         */
        AttemptingToUpdate, SuccessfullyUpdated;
    }
    ;

    /**
     * Each argument is checked before it is stored, so a null argument fails with
     * NullPointerException and no instance is created.
     */
    public IdentityUpdater(final SharedPreferences identitySharedPreferences,
            final IdentityProcessServiceClientFactory serviceClientFactory, final AnonymousMetricsHelper anonymousMetricsHelper) {
        if (identitySharedPreferences == null) {
            throw new NullPointerException();
        }
        this.mIdentitySharedPreferences = identitySharedPreferences;

        if (serviceClientFactory == null) {
            throw new NullPointerException();
        }
        this.mServiceClientFactory = serviceClientFactory;

        if (anonymousMetricsHelper == null) {
            throw new NullPointerException();
        }
        this.mAnonymousMetricsHelper = anonymousMetricsHelper;

        // Starts empty for every instance, so a fresh updater relies only on preferences and the
        // locale comparison to know about earlier updates.
        mLocaleToIdentityUpdatedStatus = new ConcurrentHashMap<String,IdentityUpdatedStatus>();
    }

    /**
     * The same key is used for the preferences boolean and for the in-memory map, so the two stay
     * aligned for a locale.
     */
    public static String getInstallationUpdatedKey(final String platformLocale)
    {
        return IdentitySharedPreferences.INSTALLATION_UPDATED_KEY_MAKER.makeCompositeKey(platformLocale);
    }

    /**
     * Updates the given installation, either because the given forceUpdate was
     * true, or because this installation (i.e. platformLocale) hasn't been
     * updated yet. The request is sent asynchronously.
     */
    public void attemptToUpdateInstallation(final Context context, final String platformLocale,
            final Installation installation, final boolean forceUpdate)
    {
        try
        {
            // Counted on every call, before any decision, so the gap between this counter and the
            // DidNotMakeUpdateInstallationRequest counter gives the number of calls that went on
            // to ask for a client.
            mAnonymousMetricsHelper.createAndRecordAnonymousCounterMetric(context,
                    "AttemptToUpdateInstallation", "AttemptToUpdateInstallation", 1.0);

            // A null installation or identity fails here with NullPointerException, which the
            // catch below only logs; no status has been written to the map at that point.
            final String identityLocale = installation.mInstallationIdentity.mLocale;
            // The comparison goes through the same key maker that builds the keys, so the locales
            // are compared the way their keys would be formatted.
            final boolean identityLocaleMatchesPlatformLocale = IdentitySharedPreferences.INSTALLATION_UPDATED_KEY_MAKER
                    .areSuffixesEquivalent(platformLocale, identityLocale);

            // A matching identity locale counts as already updated without reading preferences at
            // all.
            final boolean installationHasPreviouslyBeenUpdated = identityLocaleMatchesPlatformLocale
                    || mIdentitySharedPreferences.getBoolean(getInstallationUpdatedKey(platformLocale), false);

            // Example: with forceUpdate false and matching locales, this is false and the call
            // goes to the else branch; with forceUpdate true it is always true.
            final boolean shouldAttempToUpdateInstallation = forceUpdate || !installationHasPreviouslyBeenUpdated;

            // Only when an update is wanted, mark the locale as being updated in
            // memory so that concurrent callers don't start the same update.
            // A forced update proceeds unless another update is already running;
            // otherwise it proceeds only if no status is recorded yet.
            final boolean updateInstallation = shouldAttempToUpdateInstallation
                    && (forceUpdate
                            ? mLocaleToIdentityUpdatedStatus.put(getInstallationUpdatedKey(platformLocale),
                                    IdentityUpdatedStatus.AttemptingToUpdate) != IdentityUpdatedStatus.AttemptingToUpdate
                            : mLocaleToIdentityUpdatedStatus.putIfAbsent(getInstallationUpdatedKey(platformLocale),
                                    IdentityUpdatedStatus.AttemptingToUpdate) == null);

            // Map put returns the previous value. For a forced call, a previous null or
            // SuccessfullyUpdated lets the update go ahead, and a previous AttemptingToUpdate
            // stops it. For an unforced call, any existing entry stops it, including
            // SuccessfullyUpdated.
            if (updateInstallation)
            {
                // The cast fails with ClassCastException, caught and logged below, if the
                // constructor was given another factory type.
                final IdentityProcessServiceClientImpFactory factory = (IdentityProcessServiceClientImpFactory) mServiceClientFactory;

                // The client arrives asynchronously; until one of these callbacks or the result
                // handler runs, the key stays at AttemptingToUpdate.
                factory.getClient(platformLocale, new ResponseCallback<IdentityProcessService, Throwable>()
                {
                    // The two-argument remove deletes the entry only while it still holds
                    // AttemptingToUpdate, so a status already replaced by SuccessfullyUpdated is
                    // kept.
                    @Override
                    public void onError(final Throwable error)
                    {
                        // Remove the key from the attemptingToUpdate map to
                        // possibly retry again later
                        mLocaleToIdentityUpdatedStatus.remove(getInstallationUpdatedKey(platformLocale),
                                IdentityUpdatedStatus.AttemptingToUpdate);
                    }

                    // The object received is the concrete client produced by the factory's
                    // adapter, which makeUpdateInstallationRequestAndHandleResponse casts back to
                    // IdentityProcessServiceClientImp.
                    @Override
                    public void onSuccess(final IdentityProcessService identityProcessService)
                    {
                        // Build the request here.
                        final UpdateInstallationRequest updateInstallationRequest = new UpdateInstallationRequest();

                        final InstallationId installationId = new InstallationId();
                        // Fields are copied into new request objects one by one, so the request
                        // does not share the installation's own specification object.
                        installationId.value = installation.mInstallationIdentity.mId;
                        updateInstallationRequest.installationId = installationId;

                        final InstallationSpecification installationSpecification = new InstallationSpecification();
                        installationSpecification.marketplaceId = installation.mInstallationSpecification.marketplaceId;
                        installationSpecification.partnerId = installation.mInstallationSpecification.partnerId;
                        installationSpecification.ipAddress = installation.mInstallationSpecification.ipAddress;
                        installationSpecification.os = installation.mInstallationSpecification.os;
                        installationSpecification.device = installation.mInstallationSpecification.device;
                        installationSpecification.lastUpdatedTime = installation.mInstallationSpecification.lastUpdatedTime;
                        installationSpecification.programCode = installation.mInstallationSpecification.programCode;
                        installationSpecification.browser = installation.mInstallationSpecification.browser;
                        installationSpecification.deviceSerialNumber = installation.mInstallationSpecification.deviceSerialNumber;
                        installationSpecification.creationTime = installation.mInstallationSpecification.creationTime;
                        installationSpecification.userAgent = installation.mInstallationSpecification.userAgent;
                        installationSpecification.installationLocale = installation.mInstallationSpecification.installationLocale;

                        // The marketplace id is always the platformLocale
                        // used in this attemptToUpdateInstallation method
                        installationSpecification.marketplaceId = platformLocale;

                        // The marketplace id was overwritten just above, after all other fields
                        // were copied, so the platform locale wins over the stored value.
                        updateInstallationRequest.installationSpecification = installationSpecification;

                        makeUpdateInstallationRequestAndHandleResponse(context, identityProcessService,
                                platformLocale, updateInstallationRequest);
                    }
                });
            }
            else
            {
                // Reached when no update is needed, or when the map check found an update already
                // in flight or, for unforced calls, any recorded status.
                Log.d(IdentityUpdater.class, "[attemptToUpdateInstallation] attempt to update installation was intentionally aborted");

                mAnonymousMetricsHelper.createAndRecordAnonymousCounterMetric(context, "AttemptToUpdateInstallation",
                        "DidNotMakeUpdateInstallationRequest", 1.0);
            }
        }
        catch (final Throwable e)
        {
            // Catching Throwable means callers never see a failure from this method; it is only
            // logged.
            Log.e(IdentityUpdater.class, "[attemptToUpdateInstallation] Error while attempting to update installation:", e);
        }
    }

    /**
     * Sends the request asynchronously. The result handler settles both the metrics and the
     * locale's status, so this method itself returns before the outcome is known.
     */
    public final void makeUpdateInstallationRequestAndHandleResponse(final Context context,
            final IdentityProcessService identityProcessService, final String platformLocale,
            final UpdateInstallationRequest updateInstallationRequest)
    {
        try
        {
            // One metric event covers the whole request; it is recorded only once the handler
            // runs, in stopTimersAddCounterAndRecord.
            final MetricEvent anonUpdateInstallationMetricEvent = mAnonymousMetricsHelper.newAnonymousMetricEvent(context,
                    "UpdateInstallationIdentity");

            // Both timers start now because the outcome is unknown; the handler later stops one
            // and drops the other.
            anonUpdateInstallationMetricEvent.startTimer("UpdateInstallationIdentity.Success.Time");
            anonUpdateInstallationMetricEvent.startTimer("UpdateInstallationIdentity.Error.Time");
            // Both counters start at 0 so the recorded event always carries both. Example: on
            // success, Success becomes 1 and Error stays 0.
            anonUpdateInstallationMetricEvent.addCounter("UpdateInstallationIdentity.Success", 0.0);
            anonUpdateInstallationMetricEvent.addCounter("UpdateInstallationIdentity.Error", 0.0);

            final ResultHandler resultHandler = new ResultHandler()
            {
                // Records the failure metrics first, then clears only an in-flight status so a
                // later call can try again.
                @Override
                public void onException(final ClientException e)
                {
                    stopTimersAddCounterAndRecord(context, anonUpdateInstallationMetricEvent, false);

                    // Remove the key from the attemptingToUpdate map to
                    // possibly retry again later
                    mLocaleToIdentityUpdatedStatus.remove(getInstallationUpdatedKey(platformLocale),
                            IdentityUpdatedStatus.AttemptingToUpdate);
                }

                // Success metrics are recorded before the status is stored, so an exception while
                // storing it does not lose the metric event.
                @Override
                public void onSuccess(final ClientOutput result)
                {
                    // Record update installation Anonymous metric event here
                    stopTimersAddCounterAndRecord(context, anonUpdateInstallationMetricEvent, true);

                    // Stores SuccessfullyUpdated in memory and true in preferences, which blocks
                    // later unforced attempts for this locale.
                    recordSuccessfulInstallationUpdate(platformLocale);
                }
            };

            ((IdentityProcessServiceClientImp) identityProcessService).invokeAsync(updateInstallationRequest,
                    new UpdateInstallationRequestMarshaller(), new UpdateInstallationActivityUnmarshaller(), resultHandler);
        }
        catch (final Throwable e)
        {
            // Only synchronous failures during setup or sending arrive here; failures after
            // sending go to onException.
            Log.e(IdentityUpdater.class,
                    "[makeUpdateInstallationRequestAndHandleResponse] Error trying to make/send the update installation request:",
                    e);
        }
    }

    /*
     * Record a successful installation update both in memory and also in
     * SharedPreferences.
     */
    public final void recordSuccessfulInstallationUpdate(final String platformLocale)
    {
        // The same key is used for both stores, so an in-memory status and its persisted flag
        // always refer to the same locale.
        final String installationUpdatedKey = getInstallationUpdatedKey(platformLocale);

        // An unconditional put replaces the AttemptingToUpdate entry, which makes later unforced
        // calls stop at putIfAbsent.
        mLocaleToIdentityUpdatedStatus.put(installationUpdatedKey, IdentityUpdatedStatus.SuccessfullyUpdated);

        // Record it in permanent SharedPreferences storage.
        mIdentitySharedPreferences.edit().putBoolean(installationUpdatedKey, true).apply();
    }

    /**
     * Completes the metric event built in makeUpdateInstallationRequestAndHandleResponse; it
     * expects both timers to have been started and both counters added there.
     */
    public final void stopTimersAddCounterAndRecord(final Context context, final MetricEvent metricEvent, final boolean returnSuccessfulResult)
    {
        String stoppedTimerName;
        String removedTimerName;
        final String counterName;

        // The flag picks one matching set of names. Example: false stops Error.Time, removes
        // Success.Time and increments Error.
        if (returnSuccessfulResult)
        {
            stoppedTimerName = "UpdateInstallationIdentity.Success.Time";
            removedTimerName = "UpdateInstallationIdentity.Error.Time";
            counterName = "UpdateInstallationIdentity.Success";
        }
        else
        {
            stoppedTimerName = "UpdateInstallationIdentity.Error.Time";
            removedTimerName = "UpdateInstallationIdentity.Success.Time";
            counterName = "UpdateInstallationIdentity.Error";
        }

        // The unused timer is removed so only the duration of the actual outcome is reported.
        metricEvent.removeTimer(removedTimerName);
        metricEvent.stopTimer(stoppedTimerName);
        // Raises the chosen counter from the 0 it was given when the event was built to 1.
        metricEvent.incrementCounter(counterName, 1.0);

        // Recording happens after the timers and counter are settled, so the event carries the
        // final values.
        mAnonymousMetricsHelper.recordAnonymousMetricEvent(context, metricEvent);
    }
}
