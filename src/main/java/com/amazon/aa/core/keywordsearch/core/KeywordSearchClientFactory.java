package com.amazon.aa.core.keywordsearch.core;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.share.ShareConfiguration;

/**
 * Factory for creating {@link KeywordSearchClient} objects.
 */
public class KeywordSearchClientFactory {
    public final Context mContext;
    public final ShareConfiguration mShareConfiguration;

    /**
     * Constructor.
     *
     * @param context The context for the client.
     * @param shareConfiguration The share configuration to use for the client.
     */
    public KeywordSearchClientFactory(@NonNull final Context context,
                                      @NonNull final ShareConfiguration shareConfiguration) {
        // A null context fails here, before any field is assigned.
        if (context == null) {
            throw new NullPointerException();
        }
        // Only the application context is kept, so the factory never holds on to an activity or
        // other short-lived context.
        mContext = context.getApplicationContext();

        // Null configuration is rejected with the same unchecked exception as a null context.
        if (shareConfiguration == null) {
            throw new NullPointerException();
        }
        mShareConfiguration = shareConfiguration;
    }

    /**
     * Creates a client that searches PISA for one session.
     *
     * @param sessionId The id of the search session.
     * @param platformInfo The platform whose marketplace locale picks the endpoint and credentials.
     */
    public KeywordSearchClient createKeywordSearchClient(@NonNull final String sessionId,
                                                         @NonNull final PlatformInfo platformInfo) {
        return new PISAKeywordSearchClient(mContext, mShareConfiguration, sessionId, platformInfo,
                new PISAManagerFactory());
    }
}
