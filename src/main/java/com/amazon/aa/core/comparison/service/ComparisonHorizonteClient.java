/*
 * Sends JSON POST requests for product matches and product details to endpoints chosen by
 * marketplace locale, and turns the replies into response objects for the caller. A match lookup
 * first asks the identity for a pseudo-ID token; the token callback then runs the request on the
 * executor, and the reply string flows through sendHttpRequest into FindMatchesCallback, which
 * parses and filters it. A product-details lookup goes straight to the executor and also schedules
 * a timeout on the caller's handler that reports to the same callback object. Each HTTP run
 * creates its own metric event, which is timed and counted around the call.
 */
package com.amazon.aa.core.comparison.service;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.network.HttpURLConnectionFactory;
import com.amazon.aa.core.comparison.config.ComparisonConfiguration;
import com.amazon.aa.core.comparison.config.PDSOnXCompHorizonteConfiguration;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.identity.PseudoIdToken;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.aa.productcompass.ui.data.model.MobileResponse;
import com.amazon.aa.productcompass.ui.data.model.ProductDetailResponse;
import com.amazon.aa.productcompass.ui.data.model.product.Product;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.io.ByteStreams;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeoutException;

/**
 * Holds only final collaborators set once in the constructor; per-request state lives in the
 * runnables and callback objects that each call creates.
 */
public class ComparisonHorizonteClient {
    /**
     * Suffix joined to an operation name to form a timer key, for example
     * FetchProductDetails.Time.
     */
    @NonNull
    private static final String METRIC_EVENT_TIME = "Time";

    /**
     * Counter suffix that sendHttpRequest adds only after the whole reply body has been read.
     */
    @NonNull
    private static final String METRIC_EVENT_SUCCESS = "Success";

    /**
     * Counter name used by handleFindMatchesTimeout.
     */
    @NonNull
    private static final String FIND_MATCHES_TIMEOUT = "FindMatches.Timeout";

    /**
     * Operation name used as a metric prefix in sendHttpRequest and as the name given to
     * FindMatchesCallback.
     */
    @NonNull
    private static final String FIND_MATCHES = "FindMatches";

    /**
     * Operation name used as a metric prefix and timer key for details requests and as the name
     * given to FetchProductDetailsCallback.
     */
    @NonNull
    private static final String FETCH_PRODUCT_DETAILS = "FetchProductDetails";

    @NonNull
    private static final String FETCH_PRODUCT_DETAILS_TIMEOUT = "FetchProductDetails.Timeout";

    /**
     * Name given to the instrumenting callback that wraps the token request.
     */
    @NonNull
    private static final String GET_PSEUDO_ID_TOKEN = "GetPseudoIdToken";

    /**
     * Name of every metric event this class creates through the anonymous metrics helper.
     */
    @NonNull
    private static final String METRIC_EVENT_HEADER = "ComparisionHorizonte";

    /**
     * Counter suffix that sendHttpRequest adds only when an IOException is caught, not for a bad
     * status code.
     */
    @NonNull
    private static final String METRIC_EVENT_ERROR = "Error";

    @NonNull
    public final Context context;

    @NonNull
    public final PDSOnXCompHorizonteConfiguration pdsOnXCompHorizonteConfiguration;

    @NonNull
    public final Identity identity;

    @NonNull
    public final HorizonteRequestJsonFactory horizonteRequestJsonFactory;

    @NonNull
    public final ComparisonConfiguration comparisonConfiguration;

    @NonNull
    public final ExecutorService executorService;

    @NonNull
    public final HttpURLConnectionFactory httpURLConnectionFactory;

    @NonNull
    public final AnonymousMetricsHelper anonymousMetricsHelper;

    /**
     * Each argument goes through Objects.requireNonNull, so a null throws NullPointerException
     * here instead of later on a worker or handler thread.
     */
    public ComparisonHorizonteClient(@NonNull final Context context,
                                     @NonNull final PDSOnXCompHorizonteConfiguration pdsOnXCompHorizonteConfiguration,
                                     @NonNull final Identity identity,
                                     @NonNull final HorizonteRequestJsonFactory horizonteRequestJsonFactory,
                                     @NonNull final ComparisonConfiguration comparisonConfiguration,
                                     @NonNull final ExecutorService executorService,
                                     @NonNull final HttpURLConnectionFactory httpURLConnectionFactory,
                                     @NonNull final AnonymousMetricsHelper anonymousMetricsHelper) {
        this.context = Objects.requireNonNull(context, "context is marked non-null but is null");
        this.pdsOnXCompHorizonteConfiguration = Objects.requireNonNull(pdsOnXCompHorizonteConfiguration,
                "pdsOnXCompHorizonteConfiguration is marked non-null but is null");
        this.identity = Objects.requireNonNull(identity, "identity is marked non-null but is null");
        this.horizonteRequestJsonFactory = Objects.requireNonNull(horizonteRequestJsonFactory,
                "horizonteRequestJsonFactory is marked non-null but is null");
        this.comparisonConfiguration = Objects.requireNonNull(comparisonConfiguration,
                "comparisonConfiguration is marked non-null but is null");
        this.executorService = Objects.requireNonNull(executorService,
                "executorService is marked non-null but is null");
        this.httpURLConnectionFactory = Objects.requireNonNull(httpURLConnectionFactory,
                "httpURLConnectionFactory is marked non-null but is null");
        this.anonymousMetricsHelper = Objects.requireNonNull(anonymousMetricsHelper,
                "anonymousMetricsHelper is marked non-null but is null");
    }

    /**
     * Finds the matches of the scraped content: gets the pseudo-ID token, then posts the match
     * request on the executor. The callback is answered on the handler.
     */
    public void findMatches(@NonNull final ComparisonHorizonteRequest comparisonHorizonteRequest,
                            @NonNull final ResponseCallback<Optional<MobileResponse>, Throwable> callback,
                            @NonNull final Handler handler) {
        // This event is shared by the token callback and the match callback; FindMatchesCallback
        // records it when it answers the caller.
        final MetricEvent metricEvent = anonymousMetricsHelper.newAnonymousMetricEvent(context, METRIC_EVENT_HEADER);
        final FindMatchesCallback findMatchesCallback = new FindMatchesCallback(handler, metricEvent, callback);
        // No HTTP call happens until GetPseudoIdTokenCallback succeeds, so a token failure reaches
        // the caller through findMatchesCallback without touching the network.
        identity.getPseudoIdToken(context, comparisonHorizonteRequest.platformInfo,
                comparisonHorizonteRequest.installationIdentity, false,
                new GetPseudoIdTokenCallback(handler, metricEvent, comparisonHorizonteRequest, findMatchesCallback));
    }

    /**
     * Fetches the details of the requested products on the executor; a request that takes longer
     * than the configured timeout is answered with a TimeoutException. The callback is answered on
     * the handler.
     */
    public void fetchProductDetails(@NonNull final ResponseCallback<ProductDetailResponse, Throwable> callback,
                                    @NonNull final ComparisonHorizonteProductDetailsRequest request,
                                    @NonNull final Handler handler) {
        // Event handed to the callback and to the timeout; the HTTP run creates its own separate
        // event.
        final MetricEvent metricEvent = anonymousMetricsHelper.newAnonymousMetricEvent(context, METRIC_EVENT_HEADER);
        final FetchProductDetailsCallback fetchProductDetailsCallback =
                new FetchProductDetailsCallback(handler, metricEvent, callback);
        // The timeout runs on the caller's handler after getTimeoutInMs milliseconds and hands a
        // TimeoutException to the same callback object that FetchProductDetails answers.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleFetchProductDetailsTimeout(metricEvent, fetchProductDetailsCallback);
            }
        }, pdsOnXCompHorizonteConfiguration.getTimeoutInMs());
        // The network work runs on the executor, so the handler's thread never blocks on the
        // connection.
        executorService.execute(new FetchProductDetails(request, fetchProductDetailsCallback));
    }

    /**
     * Posts the JSON body and reports to mCallback: an IOException adds the Error counter and
     * calls tryOnError, a status of 400 or more calls tryOnError without a counter, and otherwise
     * the body is passed on as a string. The finally block stops the metricEventName.Time timer
     * and disconnects on every path, including both early returns.
     */
    public final void sendHttpRequest(final URL endpoint, final String request, final MetricEvent metricEvent,
                                      final String metricEventName, final InstrumentingCallbackBase<String, Throwable> mCallback) {
        HttpURLConnection urlConnection = null;
        final String response;
        try {
            urlConnection = httpURLConnectionFactory.create(endpoint);
            // setDoOutput must be set before getOutputStream, or the connection will not accept a
            // request body.
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setDoOutput(true);
            // Try-with-resources closes the output stream, sending the body, before the status
            // code is read.
            try (OutputStream localOutputStream = urlConnection.getOutputStream()) {
                localOutputStream.write(request.getBytes());
            }

            // For example, a 404 gives the message "Http bad response code:404", and the body is
            // never read.
            if (urlConnection.getResponseCode() >= 400) {
                mCallback.tryOnError(new Exception("Http bad response code:" + urlConnection.getResponseCode()));
                return;
            }
            try (InputStream inputStream = urlConnection.getInputStream()) {
                // Reads the whole body into memory, then decodes it as UTF-8.
                response = new String(ByteStreams.toByteArray(inputStream), StandardCharsets.UTF_8);
            }
            metricEvent.addCounter(metricEventName + "." + METRIC_EVENT_SUCCESS, 1);
        } catch (final IOException exception) {
            // Any IOException from connecting, writing, the status code or reading lands here.
            metricEvent.addCounter(metricEventName + "." + METRIC_EVENT_ERROR, 1);
            mCallback.tryOnError(exception);
            return;
        } finally {
            metricEvent.stopTimer(metricEventName + "." + METRIC_EVENT_TIME);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // The success result is delivered only after the connection has been released.
        anonymousMetricsHelper.recordAnonymousMetricEvent(context, metricEvent);
        mCallback.tryOnSuccess(response);
    }

    /**
     * Counts FetchProductDetails.Timeout and passes a message-less TimeoutException to tryOnError;
     * fetchProductDetails posts this to run on the handler.
     */
    public static void handleFetchProductDetailsTimeout(final MetricEvent metricEvent,
                                                        final FetchProductDetailsCallback callback) {
        metricEvent.addCounter(FETCH_PRODUCT_DETAILS_TIMEOUT, 1);
        final TimeoutException timeout = new TimeoutException();
        callback.tryOnError(timeout);
    }


    /**
     * Mirrors the details timeout, but uses incrementCounter and the FindMatches.Timeout name.
     */
    public static void handleFindMatchesTimeout(final MetricEvent metricEvent,
                                                final FindMatchesCallback callback) {
        metricEvent.incrementCounter(FIND_MATCHES_TIMEOUT, 1.0);
        final TimeoutException timeout = new TimeoutException();
        callback.tryOnError(timeout);
    }

    /**
     * Lowercases with the default locale's rules before the lookup, so map keys must be lowercase:
     * "en_US" finds the key "en_us", and a locale with no key gets getDefaultEndpoint(). A key
     * present but mapped to null returns null, not the default.
     */
    public final String getPDSEndpointOrDefault(@NonNull final String marketplaceLocale) {
        final String locale = marketplaceLocale.toLowerCase();
        final Map<String, String> endpoints = pdsOnXCompHorizonteConfiguration.getMarketplaceEndpoints();
        final String defaultEndpoint = pdsOnXCompHorizonteConfiguration.getDefaultEndpoint();
        return endpoints.containsKey(locale) ? endpoints.get(locale) : defaultEndpoint;
    }

    /**
     * Same lookup as getPDSEndpointOrDefault, but over ComparisonConfiguration; match requests use
     * it.
     */
    public final String getEndpointOrDefault(@NonNull final String marketplaceLocale) {
        final String locale = marketplaceLocale.toLowerCase();
        final Map<String, String> endpoints = comparisonConfiguration.getMarketplaceEndpoints();
        final String defaultEndpoint = comparisonConfiguration.getDefaultEndpoint();
        return endpoints.containsKey(locale) ? endpoints.get(locale) : defaultEndpoint;
    }

    /**
     * Executor task for a details request: resolves the PDS endpoint from the request's locale,
     * builds the JSON and hands both to sendHttpRequest.
     */
    public class FetchProductDetails implements Runnable {
        @NonNull
        public final ComparisonHorizonteProductDetailsRequest mComparisonHorizonteProductDetailsRequest;

        @NonNull
        public final FetchProductDetailsCallback mFetchProductDetailsCallback;

        public FetchProductDetails(@NonNull final ComparisonHorizonteProductDetailsRequest comparisonHorizonteProductDetailsRequest,
                                   @NonNull final FetchProductDetailsCallback fetchProductDetailsCallback) {
            this.mComparisonHorizonteProductDetailsRequest = comparisonHorizonteProductDetailsRequest;
            this.mFetchProductDetailsCallback = fetchProductDetailsCallback;
        }

        public void run() {
            final String endPoint =
                    getPDSEndpointOrDefault(mComparisonHorizonteProductDetailsRequest.marketplaceLocale);
            final URL endpoint;
            // A malformed or null endpoint string is reported through the callback, and no metric
            // event or timer is created.
            try {
                endpoint = new URL(endPoint);
            } catch (Exception e) {
                mFetchProductDetailsCallback.tryOnError(e);
                return;
            }

            // A fresh event, distinct from the callback's; sendHttpRequest records it only on
            // success.
            final MetricEvent metricEvent =
                    anonymousMetricsHelper.newAnonymousMetricEvent(context, METRIC_EVENT_HEADER);
            // sendHttpRequest stops this timer under the same FetchProductDetails.Time key.
            metricEvent.startTimer(FETCH_PRODUCT_DETAILS + "." + METRIC_EVENT_TIME);
            final String request =
                    horizonteRequestJsonFactory.buildRequestJsonForProductDetails(mComparisonHorizonteProductDetailsRequest);
            sendHttpRequest(endpoint, request, metricEvent,
                    FETCH_PRODUCT_DETAILS, mFetchProductDetailsCallback);
        }
    }

    /**
     * Executor task scheduled by GetPseudoIdTokenCallback once a token arrives; like
     * FetchProductDetails, but it uses the comparison endpoint and buildRequestJson, which also
     * receives the token.
     */
    public class FindMatches implements Runnable {

        @NonNull
        public final ComparisonHorizonteRequest mComparisonHorizonteRequest;

        /**
         * The token object handed to GetPseudoIdTokenCallback's success method, passed on to
         * buildRequestJson.
         */
        @Nullable
        public final PseudoIdToken mPseudoIdToken;

        @NonNull
        public final FindMatchesCallback mFindMatchesCallback;

        public FindMatches(@NonNull final ComparisonHorizonteRequest comparisonHorizonteRequest,
                           @Nullable final PseudoIdToken pseudoIdToken,
                           @NonNull final FindMatchesCallback findMatchesCallback) {
            this.mComparisonHorizonteRequest = comparisonHorizonteRequest;
            this.mPseudoIdToken = pseudoIdToken;
            this.mFindMatchesCallback = findMatchesCallback;
        }

        @Override
        public void run() {
            // The locale comes from platformInfo, not from a field of the request itself.
            final String endPoint = getEndpointOrDefault(
                    mComparisonHorizonteRequest.platformInfo.marketplaceLocale);
            final URL endpoint;
            try {
                endpoint = new URL(endPoint);
            } catch (Exception e) {
                // Goes through tryOnError, so FindMatchesCallback records its event before the
                // caller sees the failure.
                mFindMatchesCallback.tryOnError(e);
                return;
            }

            final MetricEvent metricEvent =
                    anonymousMetricsHelper.newAnonymousMetricEvent(context, METRIC_EVENT_HEADER);
            metricEvent.startTimer(METRIC_EVENT_HEADER + "." + METRIC_EVENT_TIME);
            final String request = horizonteRequestJsonFactory.buildRequestJson(
                    mComparisonHorizonteRequest, mPseudoIdToken);
            sendHttpRequest(endpoint, request, metricEvent, FIND_MATCHES,
                    mFindMatchesCallback);
        }
    }

    /**
     * Turns the raw reply into an Optional MobileResponse: absent when no product survives
     * filtering, otherwise a rebuilt response holding only the kept products.
     */
    public class FindMatchesCallback extends InstrumentingCallbackBase<String, Throwable> {
        public final ResponseCallback<Optional<MobileResponse>, Throwable> mCallback;

        public FindMatchesCallback(@NonNull final Handler handler, @NonNull final MetricEvent metricEvent,
                                   @NonNull final ResponseCallback<Optional<MobileResponse>, Throwable> callback) {
            super(handler, metricEvent, FIND_MATCHES);
            this.mCallback = callback;
        }

        @Override
        public void handleInstrumentedError(@NonNull final Throwable throwable) {
            // Records the event given at construction before the caller sees the error.
            anonymousMetricsHelper.recordAnonymousMetricEvent(context, mMetricEvent);
            mCallback.onError(throwable);
        }

        @Override
        public void handleInstrumentedSuccess(@NonNull final String response) {
            anonymousMetricsHelper.recordAnonymousMetricEvent(context, mMetricEvent);
            // A null or empty body is an IllegalArgumentException, not an absent result.
            if (Strings.isNullOrEmpty(response)) {
                mCallback.onError(new IllegalArgumentException("[FindMatchesCallback] response is null or empty"));
            } else {
                final MobileResponse mobileResponse;
                try {
                    // Any parse failure, such as malformed JSON, goes to onError instead of
                    // escaping the handler.
                    mobileResponse = new Gson().fromJson(response, MobileResponse.class);
                } catch (Throwable throwable) {
                    mCallback.onError(throwable);
                    return;
                }

                // Keep only products that have a displayable buying price.
                final ImmutableList.Builder<Product> builder = ImmutableList.builder();
                // Gson can leave getProducts() null when the field is absent; that case, like a
                // body that parses to null, is treated as having no products.
                if (mobileResponse == null || mobileResponse.getProducts() == null) {
                    mCallback.onSuccess(Optional.<MobileResponse>absent());
                    return;
                }
                // For example, of three products where one has no buying price and one has an
                // empty display string, only one is kept.
                for (Product product : mobileResponse.getProducts()) {
                    if (product.getBuyingPrice() != null && !Strings.isNullOrEmpty(product.getBuyingPrice().getDisplayString()) ) {
                        builder.add(product);
                    }
                }

                final List<Product> products = builder.build();
                // A list left empty by filtering is reported as absent, the same as a reply with
                // no products.
                if (products.isEmpty()) {
                    mCallback.onSuccess(Optional.<MobileResponse>absent());
                } else {
                    // Only products, workflow type and result count are set on the builder;
                    // resultCount is copied from the server's value, not the filtered size.
                    final MobileResponse filteredResponse = MobileResponse.builder()
                            .products(products)
                            .workflowType(mobileResponse.getWorkflowType())
                            .resultCount(mobileResponse.getResultCount())
                            .build();
                    mCallback.onSuccess(Optional.of(filteredResponse));
                }
            }
        }
    }

    /**
     * Parses the reply into a ProductDetailResponse with no filtering; it records its event before
     * answering.
     */
    public class FetchProductDetailsCallback extends InstrumentingCallbackBase<String, Throwable> {
        public final ResponseCallback<ProductDetailResponse, Throwable> mCallback;

        public FetchProductDetailsCallback(@NonNull final Handler handler, @NonNull final MetricEvent metricEvent,
                                           @NonNull final ResponseCallback<ProductDetailResponse, Throwable> callback) {
            super(handler, metricEvent, FETCH_PRODUCT_DETAILS);
            this.mCallback = callback;
        }

        @Override
        public void handleInstrumentedError(@NonNull final Throwable throwable) {
            anonymousMetricsHelper.recordAnonymousMetricEvent(context, mMetricEvent);
            mCallback.onError(throwable);
        }

        @Override
        public void handleInstrumentedSuccess(@NonNull final String response) {
            anonymousMetricsHelper.recordAnonymousMetricEvent(context, mMetricEvent);
            // A null or empty body is reported as an IllegalArgumentException.
            if (Strings.isNullOrEmpty(response)) {
                mCallback.onError(new IllegalArgumentException("response is null or empty"));
            } else {
                final ProductDetailResponse productDetailResponse;
                try {
                    // A parse failure goes to onError, so onSuccess is only reached with what Gson
                    // returned.
                    productDetailResponse = new Gson().fromJson(response, ProductDetailResponse.class);
                } catch (Throwable throwable) {
                    mCallback.onError(throwable);
                    return;
                }

                mCallback.onSuccess(productDetailResponse);
            }
        }
    }

    /**
     * Connects the token request to the match request: on error it answers through the match
     * callback, and on success it queues FindMatches on the executor.
     */
    public class GetPseudoIdTokenCallback extends InstrumentingCallbackBase<PseudoIdToken, Throwable> {
        @NonNull
        public final FindMatchesCallback mFindMatchesCallback;

        @NonNull
        public final ComparisonHorizonteRequest mComparisonHorizonteRequest;

        public GetPseudoIdTokenCallback(@NonNull final Handler handler, @NonNull final MetricEvent metricEvent,
                                        @NonNull final ComparisonHorizonteRequest comparisonHorizonteRequest,
                                        @NonNull final FindMatchesCallback findMatchesCallback) {
            super(handler, metricEvent, GET_PSEUDO_ID_TOKEN);
            this.mComparisonHorizonteRequest = comparisonHorizonteRequest;
            this.mFindMatchesCallback = findMatchesCallback;
        }

        @Override
        public void handleInstrumentedError(@NonNull final Throwable throwable) {
            // Logs, then forwards through tryOnError, so token failures also go through the match
            // callback's metric recording.
            Log.e(ComparisonHorizonteClient.class, "Get PseudoIdToken fail: ", throwable);
            mFindMatchesCallback.tryOnError(throwable);
        }

        @Override
        public void handleInstrumentedSuccess(@NonNull final PseudoIdToken result) {
            // The token received here is what buildRequestJson gets in FindMatches.
            executorService.execute(new FindMatches(mComparisonHorizonteRequest, result, mFindMatchesCallback));
        }
    }

    /**
     * Default connection factory, which opens a connection straight from the URL.
     */
    public static class ComparisonHorizonteHttpUrlClientFactory implements HttpURLConnectionFactory {

        public ComparisonHorizonteHttpUrlClientFactory() {
        }

        @Override
        public HttpURLConnection create(URL endpoint) throws IOException {
            // The cast holds for http and https URLs; other schemes return a connection that is
            // not an HttpURLConnection, so it throws ClassCastException.
            return (HttpURLConnection) endpoint.openConnection();
        }
    }
}
