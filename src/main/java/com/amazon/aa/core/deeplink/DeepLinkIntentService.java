/*
 * Builds deep links that open either a product page or a search result, as native app links or as
 * browser links. The public overloads take a subtag builder from the factory, optionally set a
 * sub-feature name on it, and delegate to the final overloads that accept a ready builder. Those
 * overloads fill the subtag builder, look up the link domain in the lower-cased marketplace map
 * and configure a search or product deep link builder. They then ask that builder whether native
 * shopping can handle a probe intent, and return native or browser links accordingly.
 */
package com.amazon.aa.core.deeplink;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.amazon.aa.core.concepts.dossier.DossierConfiguration;
import com.amazon.aa.core.concepts.dossier.PackageInfo;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.dossier.AssociatesSubtagBuilder;
import com.amazon.aa.core.dossier.DeepLinkBuilderFactory;
import com.amazon.aa.core.dossier.ProductDeepLinkBuilder;
import com.amazon.aa.core.dossier.ProductMatchDeepLinks;
import com.amazon.aa.core.dossier.SearchMatchDeepLinkBuilder;
import com.amazon.aa.core.dossier.SearchMatchDeepLinks;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Map;

public class DeepLinkIntentService {
    @NonNull public final Context mApplicationContext;
    @NonNull public final MetricsHelperFactory mMetricsHelperFactory;
    @NonNull public final DossierConfiguration mDossierConfiguration;
    @NonNull public final AssociatesSubtagBuilder.Factory mAssociateSubtagBuilderFactory;
    @NonNull public final DeepLinkBuilderFactory mDeepLinkBuilderFactory;
    /**
     * Built once in the constructor with lower-cased keys, so every lookup must lower-case with
     * Locale.US to match.
     */
    @NonNull public final ImmutableMap<String, String> mMarketplaceToDomainMap;

    public DeepLinkIntentService(
            @lombok.NonNull final Context applicationContext,
            @lombok.NonNull final MetricsHelperFactory metricsHelperFactory,
            @lombok.NonNull final DossierConfiguration dossierConfiguration,
            @lombok.NonNull final AssociatesSubtagBuilder.Factory associateSubtagBuilderFactory,
            @lombok.NonNull final DeepLinkBuilderFactory deepLinkBuilderFactory) {
        mApplicationContext = applicationContext;
        mMetricsHelperFactory = metricsHelperFactory;
        mDossierConfiguration = dossierConfiguration;
        mAssociateSubtagBuilderFactory = associateSubtagBuilderFactory;
        mDeepLinkBuilderFactory = deepLinkBuilderFactory;

        //Copy the configured marketplace to domain map with lower cased marketplace keys.
        final ImmutableMap.Builder<String, String> builder = new ImmutableMap.Builder<>();
        // Locale.US keeps lower-casing independent of the device locale. Keys that differ only in
        // case, such as "US" and "us", become the same key, and ImmutableMap.Builder.build then
        // throws IllegalArgumentException for the duplicate.
        for (final Map.Entry<String, String> entry : mDossierConfiguration.getDomains().entrySet()) {
            builder.put(entry.getKey().toLowerCase(Locale.US), entry.getValue());
        }
        mMarketplaceToDomainMap = builder.build();
    }

    @NonNull
    public ProductMatchDeepLinks buildProductDeepLinks(
            @NonNull final String associateTag,
            @NonNull final SubtagFeatureComponents.FeatureName featureName,
            @NonNull final SubtagFeatureComponents.EventLocation eventLocation,
            @NonNull final ContextualInput contextualInput,
            @NonNull final ProductMatch productMatch,
            @NonNull final PlatformInfo platformInfo) {
        // No sub-feature name is set on this path; the delegate fills in the rest of the subtag
        // values.
        final AssociatesSubtagBuilder associateSubtagBuilder = mAssociateSubtagBuilderFactory.getAssociatesSubtagBuilder();
        return buildProductDeepLinks(associateTag, featureName, eventLocation, contextualInput, productMatch, platformInfo, associateSubtagBuilder);
    }

    @NonNull
    public SearchMatchDeepLinks buildSearchDeepLinks(
            @NonNull final String associateTag,
            @NonNull final SubtagFeatureComponents.FeatureName featureName,
            @NonNull final SubtagFeatureComponents.EventLocation eventLocation,
            @NonNull final ContextualInput contextualInput,
            @NonNull final String searchString,
            @NonNull final PlatformInfo platformInfo) {
        // Search counterpart of the overload above: it takes a subtag builder from the factory
        // with no sub-feature name and delegates.
        final AssociatesSubtagBuilder associateSubtagBuilder = mAssociateSubtagBuilderFactory.getAssociatesSubtagBuilder();
        return buildSearchDeepLinks(associateTag, featureName, eventLocation, contextualInput, searchString, platformInfo, associateSubtagBuilder);
    }

    @NonNull
    public ProductMatchDeepLinks buildProductDeepLinks(
            @NonNull final String associateTag,
            @NonNull final SubtagFeatureComponents.FeatureName featureName,
            @NonNull final SubtagFeatureComponents.SubFeatureName subFeatureName,
            @NonNull final SubtagFeatureComponents.EventLocation eventLocation,
            @NonNull final ContextualInput contextualInput,
            @NonNull final ProductMatch productMatch,
            @NonNull final PlatformInfo platformInfo) {
        final AssociatesSubtagBuilder associateSubtagBuilder = mAssociateSubtagBuilderFactory.getAssociatesSubtagBuilder();
        // The sub-feature name is set before delegating, so the builder already holds it when it
        // is handed to the deep link builder.
        associateSubtagBuilder.withSubFeatureName(subFeatureName);
        return buildProductDeepLinks(associateTag, featureName, eventLocation, contextualInput, productMatch, platformInfo, associateSubtagBuilder);
    }

    /**
     * Search variant. The link domain comes from the platform's marketplace locale. The caller's
     * subtag builder is configured through its with methods and then passed to the search deep
     * link builder.
     */
    @NonNull
    public final SearchMatchDeepLinks buildSearchDeepLinks(
            @NonNull final String associateTag,
            @NonNull final SubtagFeatureComponents.FeatureName featureName,
            @NonNull final SubtagFeatureComponents.EventLocation eventLocation,
            @NonNull final ContextualInput contextualInput,
            @NonNull final String searchString,
            @NonNull final PlatformInfo platformInfo,
            @NonNull final AssociatesSubtagBuilder associateSubtagBuilder) {
        // The installer locale is lower-cased with Locale.US for the subtag; a null
        // marketplaceLocale would throw NullPointerException here.
        final String installerLocale = platformInfo.marketplaceLocale;
        associateSubtagBuilder.withPlatformInfo(platformInfo)
                              .withFeatureName(featureName)
                              .withEventLocation(eventLocation)
                              .withInstallerLocale(installerLocale.toLowerCase(Locale.US));

        final String packageName = contextualInput.appPackageName;

        // Only a non-empty package name listed among the configured supported browsers counts as
        // browser input. A null or empty name gives false without consulting the configuration.
        final boolean isSupportedBrowserInput = !Strings.isNullOrEmpty(packageName) &&
            mDossierConfiguration.getSupportedBrowsers().contains(packageName);

        // The source app name is recorded for any non-empty package whose mapping is not Unknown,
        // whether or not that package is a supported browser.
        if(!Strings.isNullOrEmpty(packageName)){
            final SubtagFeatureComponents.SourceAppName sourceAppName =
                SubtagFeatureComponents.SourceAppName.fromAppPackageName(packageName);
            if(sourceAppName != SubtagFeatureComponents.SourceAppName.Unknown){
                associateSubtagBuilder.withSourceAppName(sourceAppName);
            }
        }

        // A new anonymous metric event is created on each call and handed to the deep link
        // builder.
        final MetricEvent metricEvent = mMetricsHelperFactory.getAnonymousMetricsHelper().newAnonymousMetricEvent(
            mApplicationContext,
            "DeepLinkIntentService");

        // ImmutableMap.get returns null when the marketplace has no configured domain, and that
        // null is passed on to withAuthority as is.
        final String authority = mMarketplaceToDomainMap.get(platformInfo.marketplaceLocale.toLowerCase(Locale.US));

        final SearchMatchDeepLinkBuilder deepLinkBuilder = mDeepLinkBuilderFactory.getBuilderForSearchMatch(
                searchString, metricEvent, associateSubtagBuilder, mApplicationContext.getPackageManager());
        // inputSource is compared with equals, so a null inputSource throws NullPointerException
        // here.
        deepLinkBuilder.withAuthority(authority)
                       .withAssociateTagInUrl(associateTag)
                       .withUseNative(mDossierConfiguration.getUseNative())
                       .withInAppBrowser(contextualInput.inputSource.equals(InputSource.IN_APP_WEB_BROWSER));

        // The package name, and any PackageInfo configured for it, are attached only for supported
        // browsers; other apps leave the builder without them.
        if(isSupportedBrowserInput) {
            deepLinkBuilder.withPackageName(packageName);

            if (mDossierConfiguration.mPackages.containsKey(packageName)) {
                final PackageInfo packageInfo = mDossierConfiguration.mPackages.get(packageName);
                deepLinkBuilder.withPackageInfo(packageInfo);
            }
        }

        // The intent is only a probe. A search query URI built from a fresh Uri.Builder is used to
        // ask whether native shopping can handle it, and the intent itself is not returned.
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                deepLinkBuilder.buildSearchQueryUri(new Uri.Builder(), null, true));
        // Both conditions must hold. When useNative is false, && skips the isNativeShoppingEnabled
        // check and browser links are returned.
        boolean nativeShoppingEnabledAndAppNotDisabled = deepLinkBuilder.getUseNative() &&
                deepLinkBuilder.isNativeShoppingEnabled(intent);

        return nativeShoppingEnabledAndAppNotDisabled
                ? deepLinkBuilder.buildNativeSearchMatchDeepLinks() :
                deepLinkBuilder.buildBrowserSearchMatchDeepLinks();
    }

    /**
     * Product variant. Unlike the search variant, the domain is looked up from the product match's
     * own marketplace rather than from the platform's, so a product from another marketplace gets
     * that marketplace's domain.
     */
    @NonNull
    public final ProductMatchDeepLinks buildProductDeepLinks(
            @NonNull final String associateTag,
            @NonNull final SubtagFeatureComponents.FeatureName featureName,
            @NonNull final SubtagFeatureComponents.EventLocation eventLocation,
            @NonNull final ContextualInput contextualInput,
            @NonNull final ProductMatch productMatch,
            @NonNull final PlatformInfo platformInfo,
            @NonNull final AssociatesSubtagBuilder associateSubtagBuilder) {
        final String installerLocale = platformInfo.marketplaceLocale;
        associateSubtagBuilder.withPlatformInfo(platformInfo)
                              .withFeatureName(featureName)
                              .withEventLocation(eventLocation)
                              .withInstallerLocale(installerLocale.toLowerCase(Locale.US));

        final String packageName = contextualInput.appPackageName;

        final boolean isSupportedBrowserInput = !Strings.isNullOrEmpty(packageName) &&
            mDossierConfiguration.getSupportedBrowsers().contains(packageName);

        if(!Strings.isNullOrEmpty(packageName)){
            final SubtagFeatureComponents.SourceAppName sourceAppName =
                SubtagFeatureComponents.SourceAppName.fromAppPackageName(packageName);
            if(sourceAppName != SubtagFeatureComponents.SourceAppName.Unknown){
                associateSubtagBuilder.withSourceAppName(sourceAppName);
            }
        }

        final MetricEvent metricEvent = mMetricsHelperFactory.getAnonymousMetricsHelper().newAnonymousMetricEvent(
            mApplicationContext,
            "DeepLinkIntentService");

        // productMatch.mMarketplace must be non-null. For example "US" is lower-cased to "us"
        // before the lookup, which matches the keys normalized in the constructor.
        final String authority = mMarketplaceToDomainMap.get(productMatch.mMarketplace.toLowerCase(Locale.US));

        final ProductDeepLinkBuilder deepLinkBuilder = mDeepLinkBuilderFactory.getBuilderForProductMatch(
            productMatch.mAsin, metricEvent, associateSubtagBuilder, mApplicationContext.getPackageManager());
        deepLinkBuilder.withAuthority(authority)
                       .withAssociateTagInUrl(associateTag)
                       .withUseNative(mDossierConfiguration.getUseNative())
                       .withInAppBrowser(contextualInput.inputSource.equals(InputSource.IN_APP_WEB_BROWSER));

        if(isSupportedBrowserInput) {
            deepLinkBuilder.withPackageName(packageName);

            if (mDossierConfiguration.mPackages.containsKey(packageName)) {
                final PackageInfo packageInfo = mDossierConfiguration.mPackages.get(packageName);
                deepLinkBuilder.withPackageInfo(packageInfo);
            }
        }

        // The probe intent targets the product details URI for the match's mAsin; only the
        // native-handling check on it matters.
        final Uri.Builder builder = new Uri.Builder();
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                deepLinkBuilder.buildProductDetailsUri(builder, productMatch.mAsin, null, true));
        boolean nativeShoppingEnabledAndAppNotDisabled = deepLinkBuilder.getUseNative() &&
                deepLinkBuilder.isNativeShoppingEnabled(intent);
        // Native product links are returned only when native use is configured and native shopping
        // accepts the probe intent; otherwise the result is browser links.
        return nativeShoppingEnabledAndAppNotDisabled? deepLinkBuilder.buildNativeProductMatchDeepLinks() : deepLinkBuilder.buildBrowserProductMatchDeepLinks();
    }
}
