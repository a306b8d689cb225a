package com.amazon.aa.share.services;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.concepts.interfaces.Dossier;
import com.amazon.aa.core.concepts.pcomp.Origin;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.rscomp.RSCompMatch;
import com.amazon.aa.share.concepts.result.ProductResult;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Service used to build deep links offered to users.
 * <p>
 * EXPOSES:
 * {@link #buildSearchTermDeepLink(String, ResponseCallback)},
 * {@link #buildProductDeepLink(ProductResult, ResponseCallback)},
 * {@link #buildSettingsDeepLink(ResponseCallback)}
 * <p>
 * REQUIRES:
 * {@link Dossier};
 */
public class BuildDeepLinksService {
    /**
     * This is the application context, kept so the pending intents do not hold on to an activity.
     */
    private final Context mApplicationContext;
    private final Dossier mDossier;
    private final PlatformInfo mPlatformInfo;
    private final String mInstallationLocale;

    /**
     * Constructs an instance of BuildDeepLinksService.
     *
     * @param dossier the service class used to build deep links
     */
    public BuildDeepLinksService(
            Context applicationContext,
            Dossier dossier,
            PlatformInfo platformInfo,
            String installationLocale) {
        mApplicationContext = Preconditions.checkNotNull(applicationContext);
        mDossier = Preconditions.checkNotNull(dossier);
        mPlatformInfo = Preconditions.checkNotNull(platformInfo);
        mInstallationLocale = Preconditions.checkNotNull(installationLocale);
    }

    /**
     * Builds a deep link for a specified search term.
     *
     * @param searchTerm the search term to include in the deep link
     * @param callback the callback to receive the {@link PendingIntent} containing the deep link
     */
    public void buildSearchTermDeepLink(final String searchTerm, final ResponseCallback<PendingIntent,
            Throwable> callback) {
        // The match wraps the raw search term with no extra data, and the result map is keyed by
        // that same term.
        final List<RSCompMatch> searchTerms = ImmutableList.of(new RSCompMatch(ImmutableList.of(),
                mPlatformInfo.marketplaceLocale, searchTerm, 1));
        // Search links are built with an empty origin name, the same default the product overload
        // uses.
        final Origin origin = new Origin("");
        mDossier.buildSearchDeepLinks(mApplicationContext,
                mPlatformInfo,
                mInstallationLocale,
                origin,
                searchTerms,
                new ResponseCallback<Map<String, PendingIntent>, Throwable>() {
                    @Override
                    public void onSuccess(Map<String, PendingIntent> result) {
                        // When the result has no entry for the term, the call fails through
                        // onError rather than passing null to onSuccess.
                        if (!result.containsKey(searchTerm)) {
                            callback.onError(new Throwable("Unable to create PendingIntent"));
                        } else {
                            callback.onSuccess(result.get(searchTerm));
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        callback.onError(error);
                    }
                });
    }

    /**
     * Builds a deep link for a specified product.
     *
     * @param productResult the product result to include in the deep link
     * @param callback the callback to receive the {@link PendingIntent} containing the deep link
     */
    public void buildProductDeepLink(final ProductResult productResult,
            final ResponseCallback<PendingIntent, Throwable> callback) {
        // With an empty origin name the link carries no authoring origin; a null name passed to
        // the other overload throws.
        buildProductDeepLink(productResult, "", callback);
    }

    /**
     * Builds a deep link for a specified product.
     *
     * @param productResult The product result to include in the deep link.
     * @param originName The name of the deep link authoring origin.
     * @param callback the callback to receive the {@link PendingIntent} containing the deep link
     */
    public void buildProductDeepLink(final ProductResult productResult, final String originName,
            final ResponseCallback<PendingIntent, Throwable> callback) {
        final Origin originValue = new Origin(Preconditions.checkNotNull(originName));
        mDossier.buildProductDeepLinks(mApplicationContext,
                mPlatformInfo,
                mInstallationLocale,
                originValue,
                Collections.singletonList(productResult.getProductMatch()),
                new ResponseCallback<Iterable<PendingIntent>, Throwable>() {
                    @Override
                    public void onSuccess(Iterable<PendingIntent> iterable) {
                        // Only one product is sent, so only the first pending intent is used; an
                        // empty result is turned into an error.
                        if (!iterable.iterator().hasNext()) {
                            callback.onError(new Throwable("Unable to create PendingIntent"));
                        } else {
                            callback.onSuccess(iterable.iterator().next());
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        callback.onError(error);
                    }
                });
    }

    /**
     * Builds a deep link back to the App's Settings.
     *
     * @param callback the callback to receive the {@link PendingIntent} containing the deep link
     */
    public void buildSettingsDeepLink(final ResponseCallback<PendingIntent, Throwable> callback) {
        // The package is set so the action only resolves inside this app. NEW_TASK is needed
        // because the intent starts from an application context, and CLEAR_TASK makes Settings
        // start a fresh task.
        Intent settingsIntent = new Intent("com.amazon.aa.settings.ACTION_SETTINGS");
        settingsIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
        settingsIntent.setPackage(mApplicationContext.getPackageName());
        // Request code 0 and no flags mean that repeated calls match and reuse the same pending
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(mApplicationContext, 0, settingsIntent, 0);
        callback.onSuccess(pendingIntent);
    }
}
