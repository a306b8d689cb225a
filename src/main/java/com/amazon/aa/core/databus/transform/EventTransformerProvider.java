/*
 * Builds an EventTransformer for the Domain. It fetches or registers the shared
 * PackageManagerExtensions in the current Domain, creates a Gson with HTML escaping disabled, and
 * passes both to the transformer. Each provide call makes a new transformer and a new Gson.
 */
package com.amazon.aa.core.databus.transform;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensionsProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class EventTransformerProvider implements Domain.Provider<EventTransformer> {
    @NonNull public final Context context;

    public EventTransformerProvider(@lombok.NonNull final Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public EventTransformer provide() {
        final PackageManagerExtensions packageManagerExtensions = Domain.sCurrent.getOrRegister(
                PackageManagerExtensions.class,
                new PackageManagerExtensionsProvider(context));
        final GsonBuilder builder = new GsonBuilder();
        // Without this call Gson writes characters such as <, >, &, = and ' as unicode escapes in
        // the event JSON.
        builder.disableHtmlEscaping();
        final Gson gson = builder.create();
        return new EventTransformer(
                gson,
                packageManagerExtensions);
    }
}
