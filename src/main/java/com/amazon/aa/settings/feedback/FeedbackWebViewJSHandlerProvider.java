package com.amazon.aa.settings.feedback;

import android.content.Context;

import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.interfaces.Runtime;

import lombok.NonNull;

/**
 * Provide instance to handle feedback web view js
 */

public class FeedbackWebViewJSHandlerProvider implements Domain.Provider<FeedbackWebViewJSHandler> {

    /**
     * Precondition: A non-null unowned reference to the application context {@link Context}.
     */
    @NonNull
    public Context mApplicationContext;

    /**
     * Constructor for FeedbackWebViewJSHandlerProvider.
     * @param mApplicationContext A non-null unowned reference to the application context {@link Context}.
     */
    public FeedbackWebViewJSHandlerProvider(@NonNull final Context mApplicationContext) {
        // Stored for use by provide, which builds the handler on first lookup.
        this.mApplicationContext = mApplicationContext;
    }

    @NonNull
    @Override
    public FeedbackWebViewJSHandler provide() {
        // Shares the Domain's Runtime with other users rather than building a separate one for the
        // handler.
        final Runtime runtime = Domain.sCurrent.getOrRegister(Runtime.class, new RuntimeProvider(mApplicationContext));
        return new FeedbackWebViewJSHandler(mApplicationContext, runtime);
    }
}
