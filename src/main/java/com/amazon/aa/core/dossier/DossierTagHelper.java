/*
 * Obtains an associates tag for a contextual input by chaining asynchronous steps through the
 * current Domain: it gets or registers the Runtime and the top-level configuration source, fetches
 * platform info, then configuration, then gets or registers the Dossier and delegates to
 * DossierImpl.getTag. A failure in either fetch is forwarded to the caller's onError. A second
 * overload wraps the same chain in a SettableFuture.
 */
package com.amazon.aa.core.dossier;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.dossier.DossierProvider;
import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.interfaces.Dossier;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.runtime.RuntimeImpl;
import com.google.common.util.concurrent.SettableFuture;

public class DossierTagHelper {
    public final Context context;

    public DossierTagHelper(@NonNull final Context applicationContext) {
        if (applicationContext == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }
        this.context = applicationContext;
    }

    /**
     * The future is returned at once, before the lookup finishes; it completes with the tag on
     * success, or with the exception on error.
     */
    public SettableFuture<String> getTag(@NonNull final ContextualInput contextualInput) {
        final SettableFuture<String> tagSettableFuture = SettableFuture.create();

        getTag(contextualInput, new ResponseCallback<String, Throwable>() {
            @Override
            public void onSuccess(String tag) {
                tagSettableFuture.set(tag);
            }
            @Override
            public void onError(@NonNull Throwable e) {
                tagSettableFuture.setException(e);
            }
        });
        return tagSettableFuture;
    }

    public void getTag(@NonNull final ContextualInput contextualInput,
                              @NonNull final ResponseCallback<String, Throwable> responseCallback) {
        // Domain.sCurrent is read once, so every registration in this call, including those inside
        // the callbacks, uses the same domain.
        final Domain domain = Domain.sCurrent;
        // Both providers are constructed on every call, whether or not getOrRegister ends up using
        // them.
        final Runtime runtime = domain.getOrRegister(Runtime.class, new RuntimeProvider(context));
        final ConfigurationSource configurationSource = domain.getOrRegister(TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME, new TopLevelConfigurationSourceProvider(context));

        ((RuntimeImpl) runtime).getPlatformInfo(new ResponseCallback<PlatformInfo, Throwable>() {
           @Override
           public void onSuccess(@NonNull final PlatformInfo platformInfo) {
               // The nesting fixes the order: configuration is fetched only after platform info
               // arrives, and the dossier is created only after configuration arrives.
               configurationSource.getConfiguration(new ResponseCallback<Configuration, Throwable>() {
                   @Override
                   public void onSuccess(@NonNull final Configuration configuration) {
                       // DossierImpl.getTag reports store failures as onSuccess with a default
                       // tag, so the caller's onError is reached only from the two fetches here.
                       Object dossier = domain.getOrRegister(Dossier.class, new DossierProvider(context, configuration));
                       ((DossierImpl) dossier).getTag(platformInfo, contextualInput, responseCallback);
                   }
                   @Override
                   public void onError(@NonNull Throwable e) {
                       responseCallback.onError(e);
                   }
               });
           }
           @Override
           public void onError(@NonNull Throwable e) {
               responseCallback.onError(e);
           }
        });
    }
}
