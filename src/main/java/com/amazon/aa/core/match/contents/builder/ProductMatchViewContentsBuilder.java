/*
 * Turns a ProductMatchViewRequest into ProductMatchViewContents by fetching full product details
 * asynchronously and assembling the result in the fetch callback. Each outcome reaches the
 * caller's handler. Fetch errors and exceptions thrown while starting the fetch go to onError, and
 * a product without a displayable buying price yields onSuccess(null). Otherwise the handler
 * receives contents carrying a click decoration and a settings deep link built from the
 * application context.
 */
package com.amazon.aa.core.match.contents.builder;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.concepts.interfaces.MatchViewContents;
import com.amazon.aa.core.concepts.pcomp.ProductMatchViewRequest;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.match.contents.ProductMatchViewContents;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;
import com.amazon.aa.core.match.contents.productdetail.ProductDetailFetcher;
import com.amazon.aa.core.metrics.Decoration;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.bitproduct.model.ProductInfo;
import com.google.common.base.Preconditions;

public class ProductMatchViewContentsBuilder {

    private final ProductDetailFetcher mProductDetailFetcher;

    public ProductMatchViewContentsBuilder(final ProductDetailFetcher productDetailFetcher) {
        Preconditions.checkNotNull(productDetailFetcher);

        this.mProductDetailFetcher = productDetailFetcher;
    }

    public void buildContents(final Context context,
                              final PlatformInfo platformInfo,
                              final ProductMatchViewRequest request,
                              final InstrumentingCallbackBase<MatchViewContents, Throwable> responseHandler) {

        // This runs outside the try block, so a null context throws to the caller instead of
        // reaching onError. The callback uses the application context rather than the caller's
        // context.
        final Context appContext = context.getApplicationContext();
        try {
            final ResponseCallback<FullProductDetails, Throwable> fullProductDetailsResponseCallback =
                    new ResponseCallback<FullProductDetails, Throwable>() {

                @Override
                public void onError(final Throwable throwable) {
                    responseHandler.onError(throwable);
                }

                @Override
                public void onSuccess(final FullProductDetails fullProductDetails) {

                    final ProductInfo productInfo = fullProductDetails.getProductInfo();

                    // A missing buying price, or one whose display string is null or empty, is
                    // reported as success with null contents rather than as an error, so handlers
                    // must accept null on success.
                    if (productInfo.getBuyingPrice() == null
                            || TextUtils.isEmpty(productInfo.getBuyingPrice().getDisplayString())) {
                        responseHandler.onSuccess(null);
                        return;
                    }

                    // The decoration ties later metrics events to this request's contextual input
                    // and match. The site variant is read from a string resource.
                    final Decoration baseDecoration = Decoration.builder()
                            .withEventName("PComp.Click")
                            .withFeatureName("MOBPComp")
                            .withSiteVariant(appContext.getString(R.string.metrics_site_variant))
                            .withContextualInput(request.getContextualInput())
                            .withProductMatch(request.getMatch())
                            .build();

                    responseHandler.onSuccess(new ProductMatchViewContents(
                            "ProductMatch.Show",
                            "PComp.",
                            fullProductDetails,
                            request.getCustomerAttributes(),
                            request.getProductMatchDeepLinks(),
                            buildSettingsDeepLink(appContext),
                            baseDecoration,
                            request.getFunnelReport()));
                }
            };

            // The locale comes from the platform info's marketplace locale field. The result
            // arrives later through the callback above, not from this call.
            mProductDetailFetcher.fetchProductDetails(context, request.getMatch(), platformInfo.marketplaceLocale,
                    true, fullProductDetailsResponseCallback);

        } catch (final Throwable throwable) {
            // This catches only failures thrown synchronously while setting up or starting the
            // fetch; later failures must arrive through the callback's onError.
            responseHandler.onError(throwable);
        }
    }

    /**
     * Targets the settings action restricted to this app's package, so only this app's components
     * can handle it. NEW_TASK is required to start an activity from a non-activity context, and
     * CLEAR_TASK clears any existing task first. With request code 0 and no flags, later calls for
     * an equal intent get back the existing PendingIntent.
     */
    private static PendingIntent buildSettingsDeepLink(final Context context) {
        final Intent settings = new Intent("com.amazon.aa.settings.ACTION_SETTINGS");
        settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        settings.setPackage(context.getPackageName());
        return PendingIntent.getActivity(context, 0 /* no request code */, settings, 0 /* no flags */);
    }
}
