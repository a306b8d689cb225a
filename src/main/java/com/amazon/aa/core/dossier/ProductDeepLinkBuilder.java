package com.amazon.aa.core.dossier;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amazon.client.metrics.thirdparty.MetricEvent;

/**
 * Builds the deep link URIs for a product.
 */
public class ProductDeepLinkBuilder extends DeepLinkBuilderBase {
    /** The base product ASIN associated with the deep link. */
    public final String mProductAsin;

    /** The metrics event object used to track metrics. */
    public final MetricEvent mMetricsEvent;

    // Query parameter helpers

    /**
     * Partially built deep link URI builder, used as a starting point for appending the Product Detail Page (PDP) URI.
     */
    public final Uri.Builder mProductDetailsUriBuilder;

    /**
     * Partially built deep link URI builder, used as a starting point for appending the Question and Answer (Q&A) URI.
     */
    public final Uri.Builder mQuestionAndAnswerUriBuilder;

    /**
     * Partially built deep link URI builder, used as a starting point for appending the Product Reviews URI.
     */
    public final Uri.Builder mProductReviewsUriBuilder;

    /**
     * Class constructor.
     *
     * @param asin The base product ASIN associated with the deep link.
     * @param metricsEvent The metrics event object used to track metrics.
     * @param associatesSubtagBuilder The associates subtag builder used to create the associates subtag.
     * @param packageManager The package manager used to determine what apps are installed.
     *
     * @throws NullPointerException if any of the parameters are null
     */
    public ProductDeepLinkBuilder(@NonNull final Context context,
                           @NonNull final String asin,
                           @NonNull final MetricEvent metricsEvent,
                           @NonNull final AssociatesSubtagBuilder associatesSubtagBuilder,
                           @NonNull final PackageManager packageManager) {
        // The base constructor runs before asin and metricsEvent are checked.
        super(associatesSubtagBuilder, packageManager, context);

        if (asin == null) {
            throw new NullPointerException();
        }
        mProductAsin = asin;

        if (metricsEvent == null) {
            throw new NullPointerException();
        }
        mMetricsEvent = metricsEvent;
        // Both counters start at zero so the event always reports native and browser counts.
        mMetricsEvent.addCounter("ProductNative", 0.0);
        mMetricsEvent.addCounter("ProductBrowser", 0.0);

        // Three separate builders, one per page, because Uri.Builder accumulates paths and
        // parameters.
        mProductDetailsUriBuilder = new Uri.Builder();
        mQuestionAndAnswerUriBuilder = new Uri.Builder();
        mProductReviewsUriBuilder = new Uri.Builder();
    }

    @Override
    public DeepLinkBuilderBase self() {
        return this;
    }

    /**
     * Mutates the given builder; calling again with the same builder appends the path a second
     * time.
     */
    @NonNull
    public final Uri buildProductDetailsUri(@NonNull final Uri.Builder productDetailsUriBuilder,
                                       @NonNull final String asin,
                                       @Nullable final String affiliateTag,
                                       final boolean nativeDeepLink) {
        // The native scheme targets the shopping app; otherwise a normal https link is produced.
        if (nativeDeepLink) {
            productDetailsUriBuilder.scheme("com.amazon.mobile.shopping.web");
        } else {
            productDetailsUriBuilder.scheme("https");
        }

        // Without an authority the URI has no host.
        if (mAuthority != null) {
            productDetailsUriBuilder.encodedAuthority(mAuthority);
        }

        productDetailsUriBuilder
                .appendPath("dp")
                .appendPath(asin);

        appendBaseQueryParameters(productDetailsUriBuilder, affiliateTag);

        return productDetailsUriBuilder.build();
    }

    @NonNull
    public final Uri buildQuestionAndAnswerUri(@NonNull final Uri.Builder questionAndAnswerUriBuilder,
                                          @Nullable final String affiliateTag,
                                          final boolean nativeDeepLink) {
        if (nativeDeepLink) {
            questionAndAnswerUriBuilder.scheme("com.amazon.mobile.shopping.web");
        } else {
            questionAndAnswerUriBuilder.scheme("https");
        }

        if (mAuthority != null) {
            questionAndAnswerUriBuilder.encodedAuthority(mAuthority);
        }

        questionAndAnswerUriBuilder
                .appendPath("ask")
                .appendPath("questions")
                .appendPath("asin")
                .appendPath(mProductAsin);

        appendBaseQueryParameters(questionAndAnswerUriBuilder, affiliateTag);
        // The empty chgexp and dl_sid parameters are added only for native links.
        if (nativeDeepLink) {
            questionAndAnswerUriBuilder.appendQueryParameter("chgexp", "");
            questionAndAnswerUriBuilder.appendQueryParameter("dl_sid", "");
        }

        return questionAndAnswerUriBuilder.build();
    }

    @NonNull
    public final Uri buildProductReviewsUri(@NonNull final Uri.Builder productReviewsUriBuilder,
                                       @Nullable final String affiliateTag,
                                       final boolean nativeDeepLink) {
        if (nativeDeepLink) {
            productReviewsUriBuilder.scheme("com.amazon.mobile.shopping.web");
        } else {
            productReviewsUriBuilder.scheme("https");
        }

        if (mAuthority != null) {
            productReviewsUriBuilder.encodedAuthority(mAuthority);
        }

        productReviewsUriBuilder
                .appendPath("product-reviews")
                .appendPath(mProductAsin);

        appendBaseQueryParameters(productReviewsUriBuilder, affiliateTag);
        if (nativeDeepLink) {
            productReviewsUriBuilder.appendQueryParameter("chgexp", "");
            productReviewsUriBuilder.appendQueryParameter("dl_sid", "");
        }

        return productReviewsUriBuilder.build();
    }

    @NonNull
    public ProductMatchDeepLinks buildNativeProductMatchDeepLinks() {
        return buildProductMatchDeepLinks(true);
    }

    @NonNull
    public ProductMatchDeepLinks buildBrowserProductMatchDeepLinks() {
        return buildProductMatchDeepLinks(false);
    }

    private ProductMatchDeepLinks buildProductMatchDeepLinks(final boolean nativeDeepLink) {
        mMetricsEvent.incrementCounter(nativeDeepLink ? "ProductNative" : "ProductBrowser", 1.0);
        final String subTag = nativeDeepLink ? buildNativeSubTag() : buildBrowserSubTag();
        mProductDetailsUriBuilder.encodedPath("").clearQuery();
        mQuestionAndAnswerUriBuilder.encodedPath("").clearQuery();
        mProductReviewsUriBuilder.encodedPath("").clearQuery();
        return new ProductMatchDeepLinks(
                buildPendingIntent(buildProductDetailsUri(mProductDetailsUriBuilder, mProductAsin, subTag, nativeDeepLink),
                        nativeDeepLink),
                buildPendingIntent(buildQuestionAndAnswerUri(mQuestionAndAnswerUriBuilder, subTag, nativeDeepLink),
                        nativeDeepLink),
                buildPendingIntent(buildProductReviewsUri(mProductReviewsUriBuilder, subTag, nativeDeepLink),
                        nativeDeepLink),
                nativeDeepLink ? "Native" : "Browser");
    }
}
