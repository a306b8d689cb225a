/*
 * Resolves the partner and program code for an install, first from shared preferences and
 * otherwise by asking the Play install referrer service. getInstallReferrer queues callers, and
 * the first queued caller starts the client connection. The setup callback then reads the raw
 * referrer, parses utm_source and utm_campaign, stores them and answers every queued callback.
 * Each failure path answers the queued callbacks with an error instead. mGuard serialises the
 * preference check, the queue pushes and the write, so one connection serves all waiting callers
 * and the values are written only when none are stored yet.
 */
package com.amazon.aa.core.runtime;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.RemoteException;

import com.amazon.aa.core.common.callback.CallbackQueue;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.google.common.base.Strings;

import java.util.LinkedList;

public class InstallReferrerFetcher implements InstallReferrerStateListener {
    public final InstallReferrerClient mInstallReferrerClient;
    public final SharedPreferences mSharedPreferences;
    /**
     * Lock shared by the preference reads, the preference write and every queue change. A stored
     * value found by getInstallReferrer is delivered while this lock is held.
     */
    public final Object mGuard;
    /**
     * Callbacks waiting for the fetch in flight. The queue is swapped out before its callbacks are
     * answered, so a later caller finds it empty and starts a new connection.
     */
    public final CallbackQueue<AttributionValues, Throwable> mPendingCallbackQueue;

    public InstallReferrerFetcher(
            final InstallReferrerClient installReferrerClient,
            final SharedPreferences sharedPreferences) {
        if (installReferrerClient == null) {
            throw new NullPointerException();
        }
        mInstallReferrerClient = installReferrerClient;

        if (sharedPreferences == null) {
            throw new NullPointerException();
        }
        mSharedPreferences = sharedPreferences;
        mGuard = new Object();
        mPendingCallbackQueue = new CallbackQueue<>(
        Integer.MAX_VALUE,
        new LinkedList<ResponseCallback<AttributionValues, Throwable>>());

    }


    /**
     * Treats utm_source as the marker that values exist, returning null when it is missing or
     * empty. A missing utm_campaign comes back as the empty-string default.
     */
    public final AttributionValues getAttributionValuesOrNullFromSharedPreferences() {
        final String partner =
                mSharedPreferences.getString("utm_source", "");
        if (Strings.isNullOrEmpty(partner)) {
            return null;
        }
        final String programCode =
                mSharedPreferences.getString("utm_campaign", "");
        return new AttributionValues(partner, programCode);
    }

    /**
     * Gets Install Referrer information. If the Install Referrer is already stored, the callback is
     * invoked immediately; otherwise the callback is added to a queue.
     *
     * @param callback The callback to be invoked with the fetched entities.
     */
    public void getInstallReferrer(final ResponseCallback<AttributionValues, Throwable> callback) {
        // Recorded inside the lock and handled after it, so the queued callbacks are answered with
        // the failure once mGuard is released.
        Exception lastException = null;
        synchronized (mGuard) {
            final AttributionValues attributionValues = getAttributionValuesOrNullFromSharedPreferences();
            if (attributionValues != null) {
                callback.onSuccess(attributionValues);
                return;
            }
            /**
            * Add ResponseCallback to __pendingCallbackQueue__
            */
            final int queueSize = mPendingCallbackQueue.push(callback);
            // Make sure the queue was empty before triggering a fetch.
            if (queueSize == 1) {
                // Only the caller that finds the queue empty connects; later callers just wait in
                // the queue. Example: three calls before setup finishes give sizes 1, 2 and 3, and
                // only one startConnection.
                try {
                    mInstallReferrerClient.startConnection(this);
                } catch (Exception e){
                    lastException = e;
                }
            }
        }
        // handleError empties the queue, so the next call pushes at size 1 and tries to connect
        // again.
        if (lastException != null) {
            handleError(lastException);
        }
    }

    /**
     * Clear out the callback queue and invoke any callback with an error.
     *
     * @param throwable The error to be added to the callback queue.
     */
    public final void handleError(Throwable throwable) {
        final CallbackQueue<AttributionValues, Throwable> callbackCopy;
        synchronized (mGuard) {
            // Swapping the queue out under the lock means callbacks registered afterwards start a
            // fresh fetch instead of receiving this error.
            callbackCopy = mPendingCallbackQueue.clearAndGetCopy();
        }
        callbackCopy.drainWithError(throwable);
    }

    /**
     * Parse install referrer, etc
     *
     * @param rawInstallReferrer unparsed install Referrer
     */
    public final void handleInstallReferrerResult(String rawInstallReferrer) {
        // Prefixing "?" makes the raw referrer parse as a query string. For example,
        // "utm_source=abc&utm_campaign=x" yields source "abc" and campaign "x".
        final Uri uri = Uri.parse("?".concat(rawInstallReferrer));
        final String source = uri.getQueryParameter("utm_source");
        final String campaign = uri.getQueryParameter("utm_campaign");
        // A missing source fails every waiting callback even when a campaign arrived; that
        // campaign is only logged.
        if (Strings.isNullOrEmpty(source)){
            if (!Strings.isNullOrEmpty(campaign)) {
                Log.e(InstallReferrerFetcher.class, "[handleInstallReferrerResult] Source is invalid, but campaign is provided", campaign);
            }
            handleError(new Exception("[InstallReferrerFetcher#handleInstallReferrerResult] The returning Source is null"));
            return;
        }
        // The values "google-play" and "(not set)" are rejected too, so they are never stored or
        // delivered.
        if (source.equals("google-play") || source.equals("(not set)")) {
            handleError(new Exception("[InstallReferrerFetcher#handleInstallReferrerResult] The returning Source is default or not set"));
            return;
        }
        AttributionValues attributionValues = null;
        final CallbackQueue<AttributionValues, Throwable> callbackCopy;
        synchronized (mGuard) {
            /**
             * Write install referrer to shared prefs only if none is stored yet
             */
            final AttributionValues attributionValuesFromSharedPrefs = getAttributionValuesOrNullFromSharedPreferences();
            // Values stored since the queue was filled take precedence: they are delivered and the
            // newly parsed referrer is discarded.
            if (attributionValuesFromSharedPrefs != null) {
                Log.w(InstallReferrerFetcher.class, "[handleInstallReferrerResult] Attempt to save install referrer, but referrer already exists");
                attributionValues = attributionValuesFromSharedPrefs;
            } else {
                Log.i(InstallReferrerFetcher.class, "[handleInstallReferrerResult]", source, campaign);
                // AttributionValues rejects null, so an absent campaign becomes the empty string
                // in the delivered object.
                final String CAMPAIGN = (campaign == null) ? "" : campaign;
                attributionValues = new AttributionValues(source, CAMPAIGN);
                // apply updates the in-memory preferences at once, so a following
                // getInstallReferrer finds the stored source and answers immediately.
                // IsNewInstallation is set to true in the same edit.
                mSharedPreferences.edit()
                        .putString("utm_source", source)
                        .putString("utm_campaign", campaign)
                        .putBoolean("IsNewInstallation", true)
                        .apply();
            }
            callbackCopy = mPendingCallbackQueue.clearAndGetCopy();
        }
        // Runs outside the lock on the snapshot taken above, so callbacks never see the live
        // queue.
        callbackCopy.drainWithResponse(attributionValues);
    }

    @Override
    public void onInstallReferrerSetupFinished(final int responseCode) {
        // Only OK goes on to read the referrer. Every other code fails all queued callbacks with
        // an exception describing that code.
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                // Service disconnected from the Play Store
                handleError(new Exception("[InstallReferrerFetcher] Service disconnected from playstore"));
                break;
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Connection established
                try {
                    // handleInstallReferrerResult answers the queue itself, with either the values
                    // or an error, so this case needs no further handling on success.
                    handleInstallReferrerResult(
                            mInstallReferrerClient.getInstallReferrer().getInstallReferrer());
                    // Connection closed immediately after processing the install referrer
                } catch (RemoteException remoteException) {
                    // request error
                    Log.e(InstallReferrerFetcher.class, "[onInstallReferrerSetupFinished]", remoteException);
                    handleError(remoteException);
                } finally {
                    // Always try to close connection to avoid leak
                    mInstallReferrerClient.endConnection();
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // API not available on the current Play Store app
                handleError(
                        new Exception("[InstallReferrerFetcher] API not available on the current Play Store app"));
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection could not be established
                handleError(new Exception("[InstallReferrerFetcher] Connection could not be established"));
                break;
            case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                // Developer error
                handleError(new Exception("[InstallReferrerFetcher] Developer error happened"));
                break;
            default:
                // Unknown response code
                handleError(new Exception("[InstallReferrerFetcher] Unknown InstallReferrerResponse"));
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        // Intentionally empty.
    }
}
