/*
 * Immutable record of five strings describing where an event came from: app package, origin URI,
 * input source, full URI and page title. Gson writes each field under its annotated key. Equality,
 * hashing and text output all use the five fields, which lets PageTurnEvent compare and hash its
 * nested input by value.
 */
package com.amazon.bit.titan.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class ContextualInput {

    @SerializedName("appPackageName")
    public final String mAppPackageName;

    @SerializedName("originUri")
    public final String mOriginUri;

    @SerializedName("inputSource")
    public final String mInputSource;

    @SerializedName("fullUri")
    public final String mFullUri;

    @SerializedName("pageTitle")
    public final String mPageTitle;

    /**
     * Values are stored as given with no null checks; since all five parameters are strings,
     * passing two in the wrong order still compiles.
     */
    public ContextualInput(final String appPackageName, final String originUri, final String inputSource,
            final String fullUri, final String pageTitle) {
        mAppPackageName = appPackageName;
        mOriginUri = originUri;
        mInputSource = inputSource;
        mFullUri = fullUri;
        mPageTitle = pageTitle;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ContextualInput.class != o.getClass()) {
            return false;
        }
        final ContextualInput that = (ContextualInput) o;
        // Every field takes part, so two inputs that differ only in page title are not equal.
        return Objects.equals(mAppPackageName, that.mAppPackageName)
                && Objects.equals(mOriginUri, that.mOriginUri)
                && Objects.equals(mInputSource, that.mInputSource)
                && Objects.equals(mFullUri, that.mFullUri)
                && Objects.equals(mPageTitle, that.mPageTitle);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares; a field added to one must be added to
        // the other to keep them consistent.
        return Objects.hash(mAppPackageName, mOriginUri, mInputSource, mFullUri, mPageTitle);
    }

    @Override
    public String toString() {
        return "ContextualInput{mAppPackageName='" + mAppPackageName + '\''
                + ", mOriginUri='" + mOriginUri + '\''
                + ", mInputSource='" + mInputSource + '\''
                + ", mFullUri='" + mFullUri + '\''
                + ", mPageTitle='" + mPageTitle + '\''
                + '}';
    }
}
