/*
 * Top-level event record built from platform info, contextual input, a set of scrape results and
 * an installation locale. Gson writes it as one object with keys platformInfo, contextualInput,
 * scrapeContents and installationLocale, nesting the other models. Equality and hashing delegate
 * to each nested model's own equals and hashCode.
 */
package com.amazon.bit.titan.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;
import java.util.Set;

public class PageTurnEvent {

    @SerializedName("platformInfo")
    public final PlatformInfo mPlatformInfo;

    @SerializedName("contextualInput")
    public final ContextualInput mContextualInput;

    @SerializedName("scrapeContents")
    public final Set<ScrapeContents> mScrapeContents;

    @SerializedName("installationLocale")
    public final String mInstallationLocale;

    public PageTurnEvent(final PlatformInfo platformInfo, final ContextualInput contextualInput,
            final Set<ScrapeContents> scrapeContents, final String installationLocale) {
        mPlatformInfo = platformInfo;
        mContextualInput = contextualInput;
        // The set is kept by reference, so changes the caller makes to it later show up in this
        // event and alter its hash code.
        mScrapeContents = scrapeContents;
        mInstallationLocale = installationLocale;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // This class is not final, yet classes are matched exactly, so a subclass instance never
        // equals a plain PageTurnEvent.
        if (o == null || PageTurnEvent.class != o.getClass()) {
            return false;
        }
        final PageTurnEvent that = (PageTurnEvent) o;
        // Set equality ignores order, so events holding the same scrape results in a different
        // iteration order are equal.
        return Objects.equals(mPlatformInfo, that.mPlatformInfo)
                && Objects.equals(mContextualInput, that.mContextualInput)
                && Objects.equals(mScrapeContents, that.mScrapeContents)
                && Objects.equals(mInstallationLocale, that.mInstallationLocale);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPlatformInfo, mContextualInput, mScrapeContents, mInstallationLocale);
    }

    @Override
    public String toString() {
        return "PageTurnEvent{mPlatformInfo=" + mPlatformInfo
                + ", mContextualInput=" + mContextualInput
                + ", mScrapeContents=" + mScrapeContents
                + ", mInstallationLocale='" + mInstallationLocale + '\''
                + '}';
    }
}
