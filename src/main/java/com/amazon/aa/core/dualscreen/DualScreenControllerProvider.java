/*
 * Builds a DualScreenController around the given context, creating new display, options,
 * SDK-version and Gson helpers on each call, while taking the WeblabClientFactory from the current
 * Domain.
 */
package com.amazon.aa.core.dualscreen;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.runtime.SDKVersionHelper;
import com.amazon.aa.core.weblab.WeblabClientFactory;
import com.amazon.aa.core.weblab.WeblabClientFactoryProvider;
import com.google.gson.Gson;

import lombok.NonNull;

public class DualScreenControllerProvider implements Domain.Provider<DualScreenController> {

    @NonNull
    public final Context context;

    public DualScreenControllerProvider(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public DualScreenController provide() {
        // getOrRegister on Domain.sCurrent receives a WeblabClientFactoryProvider for the same
        // context to use when no factory is available yet.
        WeblabClientFactory weblabClientFactory = Domain.sCurrent.getOrRegister(WeblabClientFactory.class,
                new WeblabClientFactoryProvider(context));
        // Each controller gets its own AADisplayManagerHelper, so the cached DisplayManagerHelper
        // is not shared between controllers.
        return new DualScreenController(context,
                                        new AADisplayManagerHelper(context),
                                        new ActivityOptionsHelper(new SDKVersionHelper()),
                                        new Gson(),
                                        weblabClientFactory);
    }
}
