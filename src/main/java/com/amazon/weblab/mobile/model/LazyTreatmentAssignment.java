/*
 * Defers reading each attribute of a treatment assignment until its getter is first called,
 * fetching it from the Inflator by weblab name and a LazyJSONKeys key. Each of the seven getters
 * pairs a backing field from TreatmentAssignment with its own Inflated flag: the first call
 * fetches and stores the value and sets the flag, and later calls return the stored field. A
 * JSONException is logged with a label for that attribute. The flag is still set in finally, so a
 * failed attribute is not fetched again and keeps its prior field value.
 */
package com.amazon.weblab.mobile.model;

import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.repository.LazyJSONKeys;
import com.amazon.weblab.mobile.repository.LazyParser;

import org.json.JSONException;

public class LazyTreatmentAssignment extends TreatmentAssignment {

    /**
     * Source of every lazily read value, and of the client identifier attached to error metrics.
     */
    public LazyParser.Inflator mInflator;
    /**
     * One flag per getter, all false at construction; each turns true after the first attempt,
     * whether or not that attempt succeeded.
     */
    public boolean mLockedInflated, mCanTriggerInflated, mTreatmentInflated,
            mVersionInflated, mDateModifiedInflated, mSuggestedExpirationInflated, mKeepInCacheInflated;

    /**
     * Only the weblab name is set eagerly, because it is the key every Inflator lookup uses.
     */
    public LazyTreatmentAssignment(String weblab, LazyParser.Inflator inflator) {
        super(weblab);
        mInflator = inflator;
    }

    @Override
    public boolean canTrigger() {
        if (!mCanTriggerInflated) {
            try {
                mCanTrigger = mInflator.getBool(mWeblab, LazyJSONKeys.CAN_TRIGGER);
            } catch (JSONException e) {
                logErrorMetric("LazyParserErrorCanTrigger", e);
            } finally {
                // Setting the flag here rather than after the assignment means a JSONException
                // also marks the value as done, so a broken entry costs one lookup and one metric
                // instead of one per call.
                mCanTriggerInflated = true;
            }
        }
        return mCanTrigger;
    }

    @Override
    public Long getDateModified() {
        if (!mDateModifiedInflated) {
            try {
                mDateModified = mInflator.getLong(mWeblab, LazyJSONKeys.DATE_MODIFIED);
            } catch (JSONException e) {
                logErrorMetric("LazyParserErrorDateModified", e);
            } finally {
                mDateModifiedInflated = true;
            }
        }
        return mDateModified;
    }

    @Override
    public long getKeepInCacheDateInMillis() {
        if (!mKeepInCacheInflated) {
            try {
                mKeepInCacheDateInMillis = mInflator.getLong(mWeblab, LazyJSONKeys.KEEP_IN_CACHE);
            } catch (JSONException e) {
                logErrorMetric("LazyParserErrorKeepInCache", e);
            } finally {
                mKeepInCacheInflated = true;
            }
        }
        return mKeepInCacheDateInMillis;
    }

    @Override
    public Long getSuggestedExpiration() {
        if (!mSuggestedExpirationInflated) {
            try {
                mSuggestedExpiration = mInflator.getLong(mWeblab, LazyJSONKeys.SUGGESTED_EXPIRATION);
            } catch (JSONException e) {
                logErrorMetric("LazyParserErrorSuggestedExpiration", e);
            } finally {
                mSuggestedExpirationInflated = true;
            }
        }
        return mSuggestedExpiration;
    }

    @Override
    public String getTreatment() {
        if (!mTreatmentInflated) {
            try {
                mTreatment = mInflator.getString(mWeblab, LazyJSONKeys.TREATMENT);
            } catch (JSONException e) {
                logErrorMetric("LazyParserErrorTreatment", e);
            } finally {
                mTreatmentInflated = true;
            }
        }
        return mTreatment;
    }

    @Override
    public String getVersion() {
        if (!mVersionInflated) {
            try {
                mVersion = mInflator.getString(mWeblab, LazyJSONKeys.VERSION);
            } catch (JSONException e) {
                logErrorMetric("LazyParserErrorVersion", e);
            } finally {
                mVersionInflated = true;
            }
        }
        return mVersion;
    }

    @Override
    public boolean isLocked() {
        if (!mLockedInflated) {
            try {
                mLocked = mInflator.getBool(mWeblab, LazyJSONKeys.IS_LOCKED);
            } catch (JSONException e) {
                logErrorMetric("LazyParserErrorIsLocked", e);
            } finally {
                mLockedInflated = true;
            }
        }
        return mLocked;
    }

    /**
     * Shared by all getters so every failure is reported the same way: the exception message is
     * sent along with the Inflator's client identifier.
     */
    private void logErrorMetric(String label, JSONException exception) {
        MobileWeblabMetricTask.logErrorMetric(label, exception.getMessage(), mInflator.getWeblabClientIdentifier());
    }
}
