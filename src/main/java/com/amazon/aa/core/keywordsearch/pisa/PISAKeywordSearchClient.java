package com.amazon.aa.core.keywordsearch.pisa;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.share.ShareConfiguration;
import com.amazon.aa.core.keywordsearch.core.KeywordSearchClient;
import com.google.common.base.Strings;
import com.google.common.base.Preconditions;

/**
 * Client for handling keyword search through PISA.
 */
public class PISAKeywordSearchClient implements KeywordSearchClient {
    public final Context mContext;
    public final ShareConfiguration mShareConfiguration;
    public final String mSessionID;
    public final PlatformInfo mPlatformInfo;
    public final PISAManagerFactory mPISAManagerFactory;

    /**
     * Constructor.
     *
     * @param context The context for the client.
     * @param shareConfiguration The share configuration to use for the client.
     * @param sessionID Session ID; must not be empty.
     * @param platformInfo Platform information.
     * @param pisaManagerFactory Factory for getting an instance of PISAManager.
     */
    public PISAKeywordSearchClient(@NonNull final Context context,
                                   @NonNull final ShareConfiguration shareConfiguration,
                                   @NonNull final String sessionID,
                                   @NonNull final PlatformInfo platformInfo,
                                   @NonNull final PISAManagerFactory pisaManagerFactory) {
        // The session ID is checked first, so an empty or null ID fails before any other argument
        // is looked at.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(sessionID));

        if (context == null) {
            throw new NullPointerException();
        }
        // Only the application context is kept, to avoid holding a shorter-lived context.
        mContext = context.getApplicationContext();

        if (shareConfiguration == null) {
            throw new NullPointerException();
        }
        mShareConfiguration = shareConfiguration;

        // No null check is needed here; the check above already rejected a null or empty ID.
        mSessionID = sessionID;

        if (platformInfo == null) {
            throw new NullPointerException();
        }
        mPlatformInfo = platformInfo;

        // The factory is required because this client gets its PISAManager only through it.
        if (pisaManagerFactory == null) {
            throw new NullPointerException();
        }
        mPISAManagerFactory = pisaManagerFactory;
    }
}
