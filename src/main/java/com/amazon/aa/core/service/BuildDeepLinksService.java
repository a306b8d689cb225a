package com.amazon.aa.core.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.callback.SuccessCallback;
import com.amazon.aa.core.concepts.interfaces.Dossier;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.deeplink.DeepLinkIntentService;
import com.amazon.aa.core.dossier.DossierImpl;
import com.amazon.aa.core.dossier.SearchMatchDeepLinks;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Service that is responsible for building the deep link {@link PendingIntent}s.
 */
public class BuildDeepLinksService {
    /**
     * Fields are public and final, so they are fixed at construction and readable by any caller.
     */
    public final Context context;
    public final Dossier dossier;

    public final PlatformInfo platformInfo;

    public final DeepLinkIntentService deepLinkIntentService;
    
    /**
     * Create an instance of {@link BuildDeepLinksService}.
     * @param context Android Context
     * @param dossier Dossier
     * @param platformInfo Platform information
     * @param deepLinkIntentService Intent service for building deeplinks.
     */
    public BuildDeepLinksService(@NonNull final Context context,
            @NonNull final Dossier dossier,
            @NonNull final PlatformInfo platformInfo,
            @NonNull final DeepLinkIntentService deepLinkIntentService) {
        // Each dependency is checked eagerly so a missing one fails here rather than later inside
        // a callback.
        if(context == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }
        
        if(dossier == null) {
            throw new NullPointerException("dossier is marked non-null but is null");
        }
        
        if(platformInfo == null) {
            throw new NullPointerException("platformInfo is marked non-null but is null");
        }
        
        if(deepLinkIntentService == null) {
            throw new NullPointerException("deepLinkIntentService is marked non-null but is null");
        }

        this.context = context;
        this.dossier = dossier;

        this.platformInfo = platformInfo;

        this.deepLinkIntentService = deepLinkIntentService;
    }

    /**
     * Builds {@link PendingIntent}s that are to be executed when a {@link ProductMatch} is matched.
     * @param productMatch Product Match
     * @param contextualInput Input that created the Product Match
     * @param feature Feature location
     * @param event Location within the feature
     * @param callback Response callback that takes in {@link PendingIntent}s.
     * @throws NullPointerException if productMatch, contextualInput or callback is null.
     */
    public void buildProductDeepLink(@NonNull ProductMatch productMatch,
                                     @NonNull ContextualInput contextualInput,
                                     @NonNull SubtagFeatureComponents.FeatureName feature,
                                     @NonNull SubtagFeatureComponents.EventLocation event,
                                     @NonNull final ResponseCallback<PendingIntent, Throwable>
                                             callback) {
        if(productMatch == null) {
            throw new NullPointerException();
        }

        if(contextualInput == null) {
            throw new NullPointerException();
        }

        if(callback == null) {
            throw new NullPointerException();
        }

        // Final copies of the parameters are captured by the anonymous callback below; the
        // callback may run after this method returns.
        final ProductMatch match = productMatch;
        final SubtagFeatureComponents.FeatureName name = feature;
        final SubtagFeatureComponents.EventLocation location = event;
        final ContextualInput input = contextualInput;
        ((DossierImpl) this.dossier).getTag(this.platformInfo, contextualInput,
                    new SuccessCallback<String>() {
            @Override
            public void onSuccess(final String tag) {
                // The tag from the dossier is passed into the deep link builder; only the product
                // details page intent is used from the result.
                PendingIntent pendingIntent =
                        deepLinkIntentService.buildProductDeepLinks(tag, name, location, input, match,
                                BuildDeepLinksService.this.platformInfo).mProductDetailsPageIntent;
                // A null intent is reported through onError instead of onSuccess, so callers never
                // receive a null PendingIntent from this path.
                if(pendingIntent == null) {
                    callback.onError(new Throwable("Unable to create PendingIntent"));
                    return;
                }
                callback.onSuccess(pendingIntent);
            }
        });
    }

    /**
     * Builds a {@link PendingIntent} for a keyword search.
     * @param searchTerm Search term to search for.
     * @param contextualInput Input that created the Product Match
     * @param feature Feature location
     * @param event Location within the feature
     * @param callback Response callback that takes in {@link PendingIntent}s.
     * @throws NullPointerException if contextualInput, feature or callback is null.
     * @throws IllegalArgumentException if searchTerm is null or empty.
     */
    public void buildSearchTermDeepLink(@NonNull String searchTerm,
                                        @NonNull ContextualInput contextualInput,
                                        @NonNull SubtagFeatureComponents.FeatureName feature,
                                        @NonNull SubtagFeatureComponents.EventLocation event,
                                        @NonNull final ResponseCallback<PendingIntent, Throwable>
                                                callback) {
        // An empty or null search term is rejected before any null checks, so it raises
        // IllegalArgumentException rather than NullPointerException.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(searchTerm));

        if(contextualInput == null) {
            throw new NullPointerException();
        }

        // The event location is not checked here and may reach the deep link builder as null.
        if(feature == null) {
            throw new NullPointerException();
        }

        if(callback == null) {
            throw new NullPointerException();
        }

        final String search = searchTerm;
        final SubtagFeatureComponents.FeatureName name = feature;
        final SubtagFeatureComponents.EventLocation location = event;
        final ContextualInput input = contextualInput;
        ((DossierImpl) this.dossier).getTag(this.platformInfo, contextualInput, new SuccessCallback<String>() {
            @Override
            public void onSuccess(final String tag) {
                // Only the keyword search intent is taken from the search deep links; the callback
                // gets an error if it is null.
                SearchMatchDeepLinks deepLinks =
                        deepLinkIntentService.buildSearchDeepLinks(tag, name, location, input,
                                search, BuildDeepLinksService.this.platformInfo);
                PendingIntent pendingIntent = deepLinks.mSearchKeywordIntent;
                if(pendingIntent == null) {
                    callback.onError(new Throwable("Unable to create PendingIntent for keyword search"));
                    return;
                }
                callback.onSuccess(pendingIntent);
            }
        });
    }

    /**
     * Builds a {@link PendingIntent} that can be used to start the Settings Activity.
     * @param callback  Response callback
     * @throws NullPointerException if callback is null.
     */
    public void buildSettingsDeepLink(
            @NonNull final ResponseCallback<PendingIntent, Throwable> callback) {
        // The intent is limited to this app's package, so the settings action resolves only to an
        // activity inside this app.
        Intent returnIntent = new Intent("com.amazon.aa.settings.ACTION_SETTINGS");
        // The new task and clear task flags make the settings activity open as the only activity
        // in a fresh task, and let it start from a non-activity context.
        returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        returnIntent.setPackage(this.context.getPackageName());
        // Request code 0 and no flags mean repeated calls match an existing PendingIntent for an
        // equal intent and return it unchanged.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0 /* requestCode */,
                returnIntent, 0 /* flags */);
        // The callback is not null-checked; a null callback throws NullPointerException here after
        // the PendingIntent is made.
        callback.onSuccess(pendingIntent);
    }
}
