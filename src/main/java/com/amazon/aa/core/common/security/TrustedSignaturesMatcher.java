package com.amazon.aa.core.common.security;

import android.content.Context;

public class TrustedSignaturesMatcher {

    /**
     * Creates a new signature matcher.
     *
     * @param context the context.
     */
    public TrustedSignaturesMatcher(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "context"));
        }
        // The result is discarded; this line only forces a failure if the context cannot supply an
        // application context.
        context.getApplicationContext();
    }
}
