/*
 * Builds a FeedbackLinkSource around the LanguageTagSourceFactory obtained from Domain.sCurrent
 * through getOrRegister with a LanguageTagSourceFactoryProvider.
 */
package com.amazon.aa.settings.feedback;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.locale.LanguageTagSourceFactory;
import com.amazon.aa.core.locale.LanguageTagSourceFactoryProvider;

/**
 * A Provider for feedback link source based on user's locale info.
 */
public class FeedbackLinkSourceProvider implements Domain.Provider<FeedbackLinkSource> {

    /*
     * Precondition: None
     */

    @Override
    public FeedbackLinkSource provide() {
        // Domain.sCurrent is read when provide() runs, not when this provider is created, so the
        // factory comes from whichever Domain is current at that moment.
        final LanguageTagSourceFactory languageTagSourceFactory = Domain.sCurrent.getOrRegister(LanguageTagSourceFactory.class,
                new LanguageTagSourceFactoryProvider());
        return new FeedbackLinkSource(languageTagSourceFactory);
    }
}
