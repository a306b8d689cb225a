package com.amazon.weblab.mobile;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration;
import com.amazon.weblab.mobile.settings.MobileWeblabClientAttributes;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

/**
 * Weblab client that validates the Weblab names during registration. Weblabs with invalid names
 * are kept out of the underlying client; they answer with their registered default treatment and
 * a trigger result that has already failed.
 */
public final class WeblabClientWithNameValidation implements IMobileWeblabClient {
    /**
     * Names are one or more groups of uppercase letters or digits, each followed by an underscore,
     * then a final run of digits, for example "MBM_AUTOMATION_140447". Lowercase letters or a
     * missing numeric suffix fail.
     */
    public static final Pattern WEBLAB_NAME_PATTERN = Pattern.compile("^([A-Z0-9]+_)+[0-9]+$");
    public final IMobileWeblabClient mClient;
    public final boolean mIsDebuggable;
    public final MobileWeblabClientAttributes mInitialAttributes;

    /**
     * Invalid Weblab names mapped to their treatment. An empty string means the default treatment
     * registered in the initial client attributes applies.
     */
    public ConcurrentHashMap<String, String> mInvalidWeblabsAndTheirLock = new ConcurrentHashMap<>();

    public WeblabClientWithNameValidation(final MobileWeblabClientAttributes attributes,
                                          final IMobileWeblabRuntimeConfiguration configuration,
                                          final String advertisingId,
                                          final String asin,
                                          final String marketplace,
                                          final Context context) {
        if (attributes == null) {
            throw new IllegalArgumentException("Client attributes is null");
        }
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        }

        mInitialAttributes = attributes;
        mIsDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        final long startTime = System.currentTimeMillis();

        // STEP 1 -- Validate Weblab names, block invalid ones from being included in the client.
        Map<String, String> validWeblabsSubscription = new HashMap<>();
        boolean isWeblabNameValid;
        Set<Map.Entry<String, String>> weblabEntries = mInitialAttributes.getWeblabs().entrySet();
        for (Map.Entry<String, String> entry : weblabEntries) {
            String weblabId = entry.getKey();
            // The length check runs first, so names over 100 characters are rejected without
            // running the regex.
            isWeblabNameValid = weblabId.length() <= 100 && WEBLAB_NAME_PATTERN.matcher(weblabId).matches();
            // Debuggable builds fail fast on the first invalid name. Release builds only log a
            // metric and keep going, so one bad name never stops the client from being built.
            if (!isWeblabNameValid && mIsDebuggable) {
                throw new IllegalArgumentException(
                        weblabId + " is not valid");
            } else if (!isWeblabNameValid) {
                MobileWeblabMetricTask.logErrorMetric("WeblabRegistrationInvalidFormat",
                        "Weblab " + weblabId + " is not valid", mInitialAttributes.mIdentifier);
            }
            if (!isWeblabNameValid) {
                // The empty string marks "use the registered default". getTreatment relies on this
                // marker, so changing it changes what invalid Weblabs answer.
                mInvalidWeblabsAndTheirLock.putIfAbsent(weblabId, "");
            }
            if (isWeblabNameValid) {
                validWeblabsSubscription.put(entry.getKey(), entry.getValue());
            }
        }

        // STEP 2 -- Rebuild the client attributes with all valid Weblabs.
        final MobileWeblabClientAttributes newAttributes = new MobileWeblabClientAttributes(
                mInitialAttributes.mIdentifier,
                mInitialAttributes.mAppName,
                mInitialAttributes.mAppVersion,
                mInitialAttributes.mOsName,
                mInitialAttributes.mOsVersion,
                mInitialAttributes.mWeblabDomain);
        // Client attributes are copied before any Weblab is added, so the rebuilt attributes
        // differ from the originals only in leaving out invalid names.
        newAttributes.mClientAttr.putAll(mInitialAttributes.getClientAttributes());
        for (Map.Entry<String, String> entry : validWeblabsSubscription.entrySet()) {
            newAttributes.addWeblab(entry.getKey(), entry.getValue());
        }

        // Only the filtering and rebuild are timed. Building the underlying client comes after
        // this and is not included.
        MobileWeblabMetricTask.logTimerMetric("WeblabValidationFilterLatency",
                System.currentTimeMillis() - startTime, mInitialAttributes.mIdentifier);

        // STEP 3 -- Get a real client with the valid Weblabs only.
        mClient = new WeblabClientBase(newAttributes,
                configuration,
                advertisingId,
                asin,
                marketplace,
                context);
    }

    /**
     * Get the Weblab with the given name. Weblabs with an invalid name get a stand-in that never
     * reaches the underlying client.
     */
    @Override
    public IMobileWeblab getWeblab(final String weblabId) {
        // An invalid name never reaches mClient. That client was built without it, so it would not
        // know the name.
        if (mInvalidWeblabsAndTheirLock.containsKey(weblabId)) {
            return new IMobileWeblab() {

                // The failed future is created once per returned object. Every trigger call on it
                // reports the same exception without doing any network or cache work.
                public Future<MobileWeblabTriggerResult> resultFuture = new MobileWeblabFailedImmediateFuture<>(
                        new MobileWeblabException("Weblab " + weblabId + " does not have a valid name"));

                @Override
                public IMobileWeblabTreatmentAndTriggerResult getTreatmentAndRecordTrigger() {
                    return new MobileWeblabTreatmentAndTriggerResult(getTreatment(weblabId), resultFuture);
                }

                @Override
                public String getTreatmentAssignment() {
                    return getTreatment(weblabId);
                }
            };
        }
        return mClient.getWeblab(weblabId);
    }

    private String getTreatment(final String weblabId) {
        // The map only holds names from the constructor, and callers reach this only after
        // containsKey succeeded. A name missing from the map would give null here and throw on
        // equals.
        String treatment = mInvalidWeblabsAndTheirLock.get(weblabId);
        if (treatment.equals("")) {
            // This falls back to the default treatment given at registration for this invalid
            // name.
            treatment = mInitialAttributes.getWeblabs().get(weblabId);
        }
        return treatment;
    }
}
