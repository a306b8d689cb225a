/*
 * Extends the product detail client so each async full-detail call is bounded by a timeout and
 * measured. getFullProductDetailAsync creates one metric event per call, wraps the caller's
 * ResultHandler in a TimeBoundedInstrumentedCallbackBase built with the shared Handler and
 * timeout, and gives invokeAsync an inner handler that forwards success and exceptions to that
 * wrapper. The success hook records requested and returned product counts, records the event and
 * calls the caller's onSuccess; the error hook logs, records the event and reports a
 * ClientException.
 */
package com.amazon.aa.core.match.contents.productdetail;

import android.content.Context;
import android.os.Handler;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.callback.TimeBoundedInstrumentedCallbackBase;
import com.amazon.bitproduct.model.GetFullProductDetailRequest;
import com.amazon.bitproduct.model.GetFullProductDetailResponse;
import com.amazon.bitproduct.model.ProductInfo;
import com.amazon.bitproduct.model.api.BITProductDetailServiceClientImp;
import com.amazon.bitproduct.model.transform.GetFullProductDetailActivityUnmarshaller;
import com.amazon.bitproduct.model.transform.GetFullProductDetailRequestMarshaller;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Preconditions;

import java.util.List;

import lombok.NonNull;

/**
 * Product detail service client that records metrics and bounds calls by a timeout.
 */
public class ProductDetailServiceClient extends BITProductDetailServiceClientImp {
    /**
     * Context used both to create and to record each anonymous metric event.
     */
    private final Context mContext;

    private final AnonymousMetricsHelper mAnonymousMetricsHelper;

    /**
     * Passed to every time-bounded callback this client builds.
     */
    private final Handler mHandler;

    /**
     * Timeout in milliseconds, checked in the constructor to lie in 1 to 60,000.
     */
    private final int mTimeoutInMs;

    public ProductDetailServiceClient(@NonNull final Context context,
                                      @NonNull final AnonymousMetricsHelper anonymousMetricsHelper, @NonNull final Handler handler,
                                      final int timeoutInMs) {
        super();
        mContext = context;
        mAnonymousMetricsHelper = anonymousMetricsHelper;
        mHandler = handler;

        // Guava's checkArgument throws IllegalArgumentException for values outside 1..60,000, so 0
        // or 90,000 fail construction.
        Preconditions.checkArgument(timeoutInMs > 0 && timeoutInMs <= 60_000);
        mTimeoutInMs = timeoutInMs;
    }

    @Override
    public void getFullProductDetailAsync(
            @NonNull final GetFullProductDetailRequest getFullProductDetailRequest,
            @NonNull final ResultHandler handler) {
        final MetricEvent metricEvent =
                mAnonymousMetricsHelper.newAnonymousMetricEvent(mContext, "GetFullProductDetail");

        // Create a callback to wrap the given handler to cover both timeout and successful call
        // without timeout
        final TimeBoundedInstrumentedCallbackBase<ClientOutput, Throwable> instrumentedTimeoutCall =
                new TimeBoundedInstrumentedCallbackBase<ClientOutput, Throwable>(mHandler, metricEvent,
                        "GetFullProductDetail", mTimeoutInMs) {
                    @Override
                    protected void handleTimeBoundedSuccess(final ClientOutput result) {
                        // Requested count is the size of the request's product id list; for
                        // example 5 ids records 5.
                        final int numOfQueriedProducts =
                                getFullProductDetailRequest.getProductIds().size();
                        metricEvent.addCounter("GetFullProductDetail.NumOfProductsRequested",
                                numOfQueriedProducts);

                        // A null result or product list records 0 products and
                        // NullOrEmptyProductInfo 1; a non-null result is cast, so it must be a
                        // GetFullProductDetailResponse.
                        if (result == null
                                || ((GetFullProductDetailResponse) result).getProductInfos() == null) {
                            metricEvent.addCounter("GetFullProductDetail.NumOfProductsWithDetails", 0);
                            metricEvent.addCounter("GetFullProductDetail.NullOrEmptyProductInfo", 1);
                        } else {
                            final List<ProductInfo> productInfos =
                                    ((GetFullProductDetailResponse) result).getProductInfos();
                            metricEvent.addCounter("GetFullProductDetail.NumOfProductsWithDetails",
                                    productInfos.size());
                            // An empty list also sets the flag, so 0 infos records 0 and 1 while 3
                            // infos record 3 and 0.
                            metricEvent.addCounter("GetFullProductDetail.NullOrEmptyProductInfo",
                                    productInfos.isEmpty() ? 1 : 0);
                        }

                        // Recording comes before the caller's handler runs, so the event is kept
                        // even if onSuccess throws.
                        mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext, metricEvent);
                        handler.onSuccess(result);
                    }

                    @Override
                    protected void handleTimeBoundedError(final Throwable throwable) {
                        // String.valueOf keeps the log line valid for a null throwable; no product
                        // counters are added on this path.
                        Log.d(ProductDetailServiceClient.class,
                                "Got an exception when calling getFullProductDetail. The exception was: "
                                        + String.valueOf(throwable));
                        mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext, metricEvent);
                        // The throwable is wrapped in a new ClientException even when it already
                        // is one.
                        handler.onException(new ClientException(throwable));
                    }
                };

        // The inner handler only forwards, so the caller's handler is reached solely through the
        // time-bounded wrapper.
        this.invokeAsync(
                getFullProductDetailRequest,
                new GetFullProductDetailRequestMarshaller(),
                new GetFullProductDetailActivityUnmarshaller(),
                new ResultHandler() {
                    @Override
                    public void onSuccess(final ClientOutput operationResult) {
                        instrumentedTimeoutCall.onSuccess(operationResult);
                    }

                    @Override
                    public void onException(final ClientException coralAndroidClientException) {
                        instrumentedTimeoutCall.onError(coralAndroidClientException);
                    }
                });
    }
}
