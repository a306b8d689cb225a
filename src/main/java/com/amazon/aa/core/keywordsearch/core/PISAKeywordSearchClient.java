/*
 * Searches products by keyword through a PISA manager and reports the matched ASINs to a
 * ResponseCallback as ProductMatch values. The constructor validates and stores the dependencies.
 * Each getProductMatch call then builds metrics params and looks up credentials keyed by the
 * lowercased marketplace locale. It asks the factory for a manager and sends a modified-search
 * request. The request's subscriber either converts the response or forwards the error to the
 * callback.
 */
package com.amazon.aa.core.keywordsearch.core;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Strings.isNullOrEmpty;

import android.content.Context;

import com.a9.pisa.PISAManager;
import com.a9.pisa.metrics.PISAMetricsParams;
import com.a9.pisa.product.fields.BasicProductInfo;
import com.a9.pisa.search.PISASearchModifiedRequest;
import com.a9.pisa.search.PISASearchModifiedResponse;
import com.a9.pisa.subscriber.PISAResultSubscriber;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.share.ShareConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PISAKeywordSearchClient implements KeywordSearchClient {
    private final Context mContext;
    private final ShareConfiguration mShareConfiguration;
    private final String mSessionID;
    private final PlatformInfo mPlatformInfo;
    private final PISAManagerFactory mPISAManagerFactory;

    public PISAKeywordSearchClient(final Context context, final ShareConfiguration shareConfiguration,
                                   final String sessionID, final PlatformInfo platformInfo,
                                   final PISAManagerFactory pisaManagerFactory) {
        // The session ID must be non-empty, while the other arguments only need to be non-null; a
        // failure throws before any field is set.
        checkArgument(!isNullOrEmpty(sessionID));
        // Keeps the application context rather than the one passed in, so the client does not hold
        // on to a shorter-lived Activity.
        mContext = checkNotNull(context).getApplicationContext();
        mShareConfiguration = checkNotNull(shareConfiguration);
        mSessionID = sessionID;
        mPlatformInfo = checkNotNull(platformInfo);
        mPISAManagerFactory = checkNotNull(pisaManagerFactory);
    }

    @Override
    public void getProductMatch(final String keywords,
        final ResponseCallback<List<ProductMatch>, Throwable> responseHandler) {
        checkNotNull(keywords);
        checkNotNull(responseHandler);

        // An empty query succeeds at once with an empty list, without building a manager or
        // sending a request; a null query was already rejected above.
        if (keywords.isEmpty()) {
            responseHandler.onSuccess(new ArrayList<>());
            return;
        }

        // Lowercasing with Locale.US keeps the key independent of the device language. The same
        // key is used for all four ShareConfiguration maps below and is stored on every
        // ProductMatch.
        final String marketplaceLocale = mPlatformInfo.marketplaceLocale.toLowerCase(Locale.US);

        // Only MOBILE maps to PHONE; every other device type is reported as TABLET.
        final PISAMetricsParams.AppPlatform platform = mPlatformInfo.deviceType ==
            PlatformInfo.DeviceType.MOBILE ? PISAMetricsParams.AppPlatform.PHONE :
            PISAMetricsParams.AppPlatform.TABLET;

        final PISAMetricsParams pisaMetricsParams = new PISAMetricsParams(mSessionID,
            mPlatformInfo.deviceSerialNumber, platform);

        // Each map lookup returns null when the locale has no entry, and the PISAManagerFactory in
        // this document throws NullPointerException on any null credential or endpoint, so no
        // request is sent.
        final PISAManager pisaManager = mPISAManagerFactory.createPISAManager(mContext,
            pisaMetricsParams,
            mShareConfiguration.getClientAccountInfoUsernameMap().get(marketplaceLocale),
            mShareConfiguration.getClientAccountInfoSecretMap().get(marketplaceLocale),
            mShareConfiguration.getClientAccountInfoApplicationMap().get(marketplaceLocale),
            mShareConfiguration.getVisualSearchEndpointMap().get(marketplaceLocale)
        );

        // The callback is reached on one of two paths: onError logs and forwards the exception,
        // while onCompleted always reports success.
        pisaManager.sendSearchModifiedRequest(new PISAResultSubscriber<PISASearchModifiedResponse>() {
            @Override
            public void onError(final Exception exception) {
                Log.e(PISAKeywordSearchClient.class, exception.toString());
                responseHandler.onError(exception);
            }

            @Override
            public void onCompleted(final PISASearchModifiedResponse response) {
                final List<ProductMatch> results = new ArrayList<>();

                // A null response or a null result list yields success with an empty list.
                // Otherwise the ASINs of all alternate results are flattened in order, skipping
                // alternates whose result list is null, without de-duplication. For example,
                // alternates with 2 and 3 products give 5 matches.
                if (response != null && response.getModifiedKeywordSearchResult() != null) {
                    for (final PISASearchModifiedResponse.AlternateResult alternateResult
                        : response.getModifiedKeywordSearchResult()) {
                        if (alternateResult.getResult() != null) {
                            for (final BasicProductInfo basicProductInfo : alternateResult.getResult()) {
                                results.add(new ProductMatch(basicProductInfo.getAsin(),
                                    marketplaceLocale));
                            }
                        }
                    }
                    responseHandler.onSuccess(results);
                    return;
                }
                responseHandler.onSuccess(results);
            }
        }, new PISASearchModifiedRequest(keywords));
    }
}
