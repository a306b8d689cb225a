/*
 * Keeps one lazily created, shared instance; building it checks the context and opens a private
 * preferences file whose returned handle is not kept.
 */
package com.amazon.mls.config.internal.core.weblab;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Collections;

public final class MlsWeblabs {
    public static MlsWeblabs sInstance;
    private static final String SHARED_PREFERENCES = "com.amazon.mls.core.weblab.MlsWeblabsSP";

    static {
        Collections.emptyList();
    }

    // DIY singleton
    public static synchronized MlsWeblabs getInstance(@NonNull final Context context) {
        // The class lock taken by synchronized makes check and assignment atomic, so concurrent
        // callers share one instance and later contexts are ignored.
        if (sInstance == null) {
            sInstance = new MlsWeblabs(context);
        }
        return sInstance;
    }

    public MlsWeblabs(@NonNull final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }
}
