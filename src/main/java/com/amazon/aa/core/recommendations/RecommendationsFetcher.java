/*
 * Fetches recommendation content asynchronously in two hops: it first asks the client factory for
 * a service client for the marketplace, then sends the request through that client and hands the
 * outcome to the caller's callback. Failures from either hop reach the same onError, so the caller
 * gets exactly one success or error path per fetch. The constructor rejects null arguments, and
 * the factory is the only dependency the fetch uses.
 */
package com.amazon.aa.core.recommendations;

import android.content.Context;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.recommendations.factory.PercivalServiceClientFactory;
import com.amazon.percival.model.GetPercivalContentsRequest;
import com.amazon.percival.model.GetPercivalContentsResponse;
import com.amazon.percival.model.api.AAPercivalService;

/**
 * This class fetches recommendations from Percival.
 */
public class RecommendationsFetcher {

    /**
     * Source of per-marketplace service clients, shared by every fetch made through this instance.
     */
    public final PercivalServiceClientFactory mClientFactory;

    /**
     * Throws NullPointerException for a null context, factory or metrics helper; the metrics
     * helper is checked after the factory is assigned, but the throw still aborts construction.
     */
    public RecommendationsFetcher(Context context, PercivalServiceClientFactory clientFactory, AnonymousMetricsHelper metricsHelper) {
        if (context == null) {
            throw new NullPointerException();
        }

        if (clientFactory == null) {
            throw new NullPointerException();
        }

        mClientFactory = clientFactory;

        if (metricsHelper == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Fetches the recommendations from Percival for the given request.
     *
     * @param marketplace The current marketplace
     * @param request The request to be sent to Percival.
     * @param responseCallback The callback to handle the success/failure of the call
     */
    public void fetchRecommendations(String marketplace,
                                     final GetPercivalContentsRequest request,
                                     final ResponseCallback<GetPercivalContentsResponse, Throwable> responseCallback) {
        Log.d(RecommendationsFetcher.class, "PercivalContents fetch recommendations");
        // The client lookup is itself asynchronous, and the request is sent only inside its
        // onSuccess, so nothing is sent when the lookup fails.
        mClientFactory.getClient(marketplace, new ResponseCallback<AAPercivalService, Throwable>() {
            @Override
            public void onError(Throwable e) {
                responseCallback.onError(e);
            }

            @Override
            public void onSuccess(AAPercivalService percivalService) {
                percivalService.getPercivalContentsAsync(request, new ResultHandler() {
                    @Override
                    public void onSuccess(ClientOutput output) {
                        // The cast assumes the output of this call is a
                        // GetPercivalContentsResponse; any other output type would throw
                        // ClassCastException inside the result handler.
                        responseCallback.onSuccess((GetPercivalContentsResponse) output);
                    }

                    @Override
                    public void onException(ClientException e) {
                        // A call failure arrives as a ClientException but is passed on as a plain
                        // Throwable, the same type used for lookup failures.
                        responseCallback.onError(e);
                    }
                });
            }
        });
    }
}
