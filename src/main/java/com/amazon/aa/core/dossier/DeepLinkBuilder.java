package com.amazon.aa.core.dossier;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextUtils;

import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.concepts.dossier.PackageInfo;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.collect.ImmutableSet;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder that uses the Android URI/Intent system to build deep-links for
 * products, given the ASIN, or for search queries. It will send the user to a browser, or a native
 * app, if installed.
 */
public class DeepLinkBuilder {

    /**
     * Packages treated as Amazon's native shopping app when deciding whether an intent is opened
     * natively.
     */
    private static final ImmutableSet<String> AMAZON_MOBILE_SHOPPING_PACKAGES = ImmutableSet.of(
                                                                              "com.amazon.mShop.android.shopping",
                                                                              "com.amazon.mShop.android",
                                                                              "fr.amazon.mShop.android",
                                                                              "uk.amazon.mShop.android",
                                                                              "de.amazon.mShop.android",
                                                                              "jp.amazon.mShop.android",
                                                                              "in.amazon.mShop.android.shopping",
                                                                              "cn.amazon.mShop.android");

    private final Uri.Builder mBuilder;

    private final String mProductAsin;
    private final String mSearchQuery;
    private final AssociatesSubtagBuilder mAssociateSubtagBuilder;
    private final MetricEvent mMetricsEvent;
    private final String mCounterPrefix;

    private String mAuthority;
    private String mAssociateTag;
    private String mPackageName;
    private PackageInfo mPackageInfo;
    private String mRefMarker;
    /**
     * -1 means no ttl parameter; any other value, even 0, is added to the URI.
     */
    private int mTimeToLiveSec = -1;
    private boolean mUseNative;

    /**
     * Creates a deep-link builder for either a product page or a search query.
     */
    protected DeepLinkBuilder(final String productAsin, final String searchQuery, final MetricEvent metricsEvent,
                              final AssociatesSubtagBuilder associateSubtagBuilder) {
        // Must have exactly one of product ASIN or Search query.
        if ((TextUtils.isEmpty(productAsin) && TextUtils.isEmpty(searchQuery))
                || (!TextUtils.isEmpty(productAsin) && !TextUtils.isEmpty(searchQuery))) {
            // Thrown both when neither or both of ASIN and query are given.
            throw new IllegalArgumentException("Cannot build a deep-link to a product page as well as a search query. Only one must be specified");
        }

        this.mProductAsin = productAsin;
        this.mSearchQuery = searchQuery;
        this.mBuilder = new Uri.Builder();
        // Every link starts as https; without withAuthority the URI has no host.
        this.mBuilder.scheme("https");

        // Counters for metrics collection
        this.mMetricsEvent = metricsEvent;
        // An empty ASIN means a search link, so counters become SearchNative and SearchBrowser,
        // otherwise ProductNative and ProductBrowser.
        this.mCounterPrefix = TextUtils.isEmpty(productAsin) ? "Search" : "Product";
        // Both counters are registered at 0 so each event reports both even though only one is
        // incremented.
        this.mMetricsEvent.addCounter(mCounterPrefix + "Native", 0.0);
        this.mMetricsEvent.addCounter(mCounterPrefix + "Browser", 0.0);

        this.mAssociateSubtagBuilder = associateSubtagBuilder;
    }

    /**
     * Overrides the authority for the url.
     */
    public DeepLinkBuilder withAuthority(final String authority) {
        this.mAuthority = authority;
        return this;
    }

    /**
     * Sets the Amazon Associates tag for the link.
     */
    public DeepLinkBuilder withAssociateTag(final String associateTag) {
        this.mAssociateTag = associateTag;
        return this;
    }

    /**
     * Sets the package name where this deep-link will be sent in case a native app cannot
     * process the deep-link.
     *
     * @param packageName A browser app's package name.
     */
    public DeepLinkBuilder withPackageName(final String packageName) {
        mPackageName = packageName;
        return this;
    }

    /**
     * Sets the fallback package info where this deep link will be sent in case a
     * native app cannot process the deep-link.
     * @param packageInfo bean object holding the package info
     * @return DeepLinkBuilder object
     */
    public DeepLinkBuilder withPackageInfo(final PackageInfo packageInfo) {
        mPackageInfo = packageInfo;
        return this;
    }

    /**
     * Prefer native mobile apps (like Amazon's) to open the link, if possible.
     * @param useNative boolean to decide if native app should be prefered or not
     * @return Object of DeepLinkBuilder
     */
    public DeepLinkBuilder withUseNative(boolean useNative) {
        mUseNative = useNative;
        return this;
    }

    /**
     * Formats a URI based on the parameters passed into the Builder.
     */
    private Uri toUri() {
        if (mAuthority != null) {
            mBuilder.authority(mAuthority);
        }

        // Products become /dp/ASIN and searches /s?keywords=query.
        if (mProductAsin != null) {
            mBuilder.appendPath("dp").appendPath(mProductAsin);
        } else {
            mBuilder.appendPath("s")
                    .appendQueryParameter("keywords", mSearchQuery);
        }

        if (mRefMarker != null) {
            mBuilder.appendQueryParameter("ref", mRefMarker);
        }

        if (mTimeToLiveSec != -1) {
            mBuilder.appendQueryParameter("ttl", String.valueOf(mTimeToLiveSec));
        }

        // An empty tag is skipped as well as null.
        if (mAssociateTag != null && !mAssociateTag.isEmpty()) {
            mBuilder.appendQueryParameter("tag", mAssociateTag);
        }

        // mBuilder keeps all appended parts, so a second call to toUri or buildViewIntent appends
        // the path and parameters again.
        return mBuilder.build();
    }

    /**
     * Creates an android Intent for the provided deep-link, also increases usage
     * metrics by 1. The intent is sent to the browser package, unless no package name
     * is set or mUseNative is set and a native shopping app handles the deep-link.
     * @return The intent object
     */
    public Intent buildViewIntent(final PackageManager packageManager) {
        Validator.get().notNull("packageManager", packageManager);

        // This URI has no ascsubtag; it is replaced below only when a subtag is built, so a null
        // subtag leaves the link without it.
        Uri deepLinkURI = toUri();
        Intent intent = new Intent(Intent.ACTION_VIEW, deepLinkURI);

        Map<String, String> subTagParams = new HashMap<>();

        // Without a browser package name the intent is left for the system to resolve.
        if (TextUtils.isEmpty(mPackageName) || (mUseNative && isNativeShoppingEnabled(packageManager, intent))) {
            // Add increment native counter
            mMetricsEvent.incrementCounter(mCounterPrefix + "Native", 1);

            // do the first level subtag
            subTagParams.put("src", "nat");
            // Attributes must be set before buildSubtag so src=nat is part of the subtag.
            mAssociateSubtagBuilder.withFeatureAttributes(subTagParams);

            String subtag = mAssociateSubtagBuilder.buildSubtag();
            if (subtag != null) {
                // build the subtag
                mBuilder.appendQueryParameter("ascsubtag", subtag);
                // Rebuilding from mBuilder keeps every earlier parameter and adds ascsubtag last.
                intent.setData(mBuilder.build());
            }
        } else {
            // Add increment browser counter
            mMetricsEvent.incrementCounter(mCounterPrefix + "Browser", 1);

            // do the first level subtag
            subTagParams.put("src", "brs");
            mAssociateSubtagBuilder.withFeatureAttributes(subTagParams);

            // PackageInfo, when given, overrides both action and target package; otherwise only
            // the package is set and the action stays ACTION_VIEW.
            if (mPackageInfo != null) {
                intent.setAction(mPackageInfo.getDeepLinkAction());
                intent.setPackage(mPackageInfo.getDeepLinkPackage());
            } else {
                intent.setPackage(mPackageName);
            }

            // Package and action are set before the subtag is built, but setData only changes the
            // URI, so they are kept.
            String subtag = mAssociateSubtagBuilder.buildSubtag();
            if (subtag != null) {
                // build the subtag
                mBuilder.appendQueryParameter("ascsubtag", subtag);
                intent.setData(mBuilder.build());
            }

            // Tags the intent with mPackageName as the application id even when PackageInfo chose
            // another package.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, mPackageName);
        }

        return intent;
    }

    /**
     * Check if the intent resolves to an Amazon Mobile Shopping app.
     * @return True if so, false otherwise.
     */
    private boolean isNativeShoppingEnabled(final PackageManager packageManager,
                                            final Intent intent) {
        // Returns false when nothing handles the intent or the handler is not in the shopping
        // package set.
        ComponentName componentName = intent.resolveActivity(packageManager);
        return componentName != null && AMAZON_MOBILE_SHOPPING_PACKAGES.contains(componentName.getPackageName());
    }

    /**
     * Factory to produce DeepLinkBuilder Objects
     */
    public static class Factory {
        /**
         * start a DeepLink that takes you directly to the product page given the product asin
         * @param productAsin product asin
         * @param metricsEvent metric event associated with the deep link
         * @param associateSubtagBuilder associate subtag builder with the metric
         * @return deep link builder instance
         */
        public DeepLinkBuilder getBuilderForProductPage(final String productAsin,
                                                        final MetricEvent metricsEvent,
                                                        final AssociatesSubtagBuilder associateSubtagBuilder) {
            // Null or empty values are rejected here, before the constructor runs and adds metric
            // counters.
            Validator.get()
                    .notNullOrEmpty("productAsin", productAsin)
                    .notNull("metricsEvent", metricsEvent)
                    .notNull("associatesSubtagBuilder", associateSubtagBuilder);

            // The query is passed as null so toUri takes the product path, which tests
            // mProductAsin for null.
            return new DeepLinkBuilder(productAsin, null, metricsEvent, associateSubtagBuilder);
        }

        /**
         * Start a DeepLink that searches for a product.
         * @param searchQuery search query of the deep link
         * @param metricsEvent metric event associated with the deep link
         * @param associateSubtagBuilder associate subtag builder with the metric
         * @return deep link builder instance
         */
        public DeepLinkBuilder getBuilderForSearchQuery(final String searchQuery,
                                                        final MetricEvent metricsEvent,
                                                        final AssociatesSubtagBuilder associateSubtagBuilder) {
            Validator.get()
                    .notNullOrEmpty("searchQuery", searchQuery)
                    .notNull("metricsEvent", metricsEvent)
                    .notNull("associatesSubtagBuilder", associateSubtagBuilder);

            // The ASIN is passed as null, so toUri builds the search path.
            return new DeepLinkBuilder(null, searchQuery, metricsEvent, associateSubtagBuilder);
        }
    }
}
