package com.amazon.aa.settings.feedback;

import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.locale.LanguageTagSourceFactory;

/**
 * Feedback link source based on user's locale info.
 */
public class FeedbackLinkSource {

    /*
     * Precondition: None
     */
    public final LanguageTagSourceFactory mLanguageTagSourceFactory;

    /**
     * Takes the factory from the caller so the provider decides which shared instance is used.
     */
    public FeedbackLinkSource(final LanguageTagSourceFactory mLanguageTagSourceFactory) {
        this.mLanguageTagSourceFactory = mLanguageTagSourceFactory;
    }

    // Falls back to en_US when the marketplace has no usable language tag or it is en_CN.
    String getSettingsFeedBackURLSuffix(final PlatformInfo platformInfo) {
        // Example: a tag of "en_CN" or "" gives "en_US"; any other non-null tag is returned
        // unchanged.
        final String locale = platformInfo.marketplaceLocale;
        String languageTag = mLanguageTagSourceFactory.create(locale).mLanguageTag;
        if (languageTag == null || languageTag.equals("") || languageTag.equals("en_CN")) {
            languageTag = "en_US";
        }
        return languageTag;
    }
}
