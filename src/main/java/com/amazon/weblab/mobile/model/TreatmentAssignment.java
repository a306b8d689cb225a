package com.amazon.weblab.mobile.model;

/**
 * The treatment of one weblab, as the service assigned it, with its cache data.
 */
public class TreatmentAssignment {
    public final String mWeblab;
    public String mTreatment;
    public String mVersion;
    public Long mDateModified;
    public Long mSuggestedExpiration;
    public boolean mCanTrigger;
    public boolean mLocked;
    public long mKeepInCacheDateInMillis;
    public boolean mAllocationChanged;

    /**
     * An assignment whose values are filled in later (see {@link LazyTreatmentAssignment}).
     */
    public TreatmentAssignment(final String weblab) {
        // Every assignment has a weblab name; the other fields may stay unset.
        if (weblab == null || weblab.isEmpty()) {
            throw new IllegalArgumentException("weblab can't be null nor empty");
        }
        mWeblab = weblab;
    }

    /**
     * This form never leaves treatment, version or the dates null, and it leaves mLocked false.
     */
    public TreatmentAssignment(final String weblab, final String treatment, final String version,
                               final long dateModified, final long suggestedExpiration,
                               final boolean canTrigger, final long keepInCacheDateInMillis) {
        this(weblab);
        if (treatment == null || treatment.isEmpty()) {
            throw new IllegalArgumentException("treatment can't be null nor empty");
        }
        if (version == null || version.isEmpty()) {
            throw new IllegalArgumentException("version can't be null nor empty");
        }
        mTreatment = treatment;
        mVersion = version;
        // Boxed from a long, so getDateModified is never null here, unlike with the one-argument
        // constructor.
        mDateModified = dateModified;
        mSuggestedExpiration = suggestedExpiration;
        mCanTrigger = canTrigger;
        mKeepInCacheDateInMillis = keepInCacheDateInMillis;
    }

    public String getTreatment() {
        return mTreatment;
    }

    public String getVersion() {
        return mVersion;
    }

    public Long getDateModified() {
        return mDateModified;
    }

    public Long getSuggestedExpiration() {
        return mSuggestedExpiration;
    }

    public long getKeepInCacheDateInMillis() {
        return mKeepInCacheDateInMillis;
    }

    public boolean canTrigger() {
        return mCanTrigger;
    }

    public boolean isLocked() {
        return mLocked;
    }
}
