package com.amazon.aa.core.wishlist.client;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.network.HttpURLConnectionFactory;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.wishlist.WishListServiceConfiguration;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.aa.core.runtime.RuntimeImpl;
import com.amazon.aa.core.wishlist.WishList;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the wish list service: fetches wish lists and adds products to them.
 */
public class WishListServiceClient {

    /**
     * Context for creating metrics context.
     */
    public final Context mApplicationContext;

    /**
     * {@link Runtime} instance used for looking up {@link PlatformInfo}.
     */
    public final Runtime mRuntime;

    /**
     * {@link HttpURLConnectionFactory} instance for creating {@link HttpURLConnection}.
     */
    public final HttpURLConnectionFactory mHttpURLConnectionFactory;

    /**
     * {@link MetricsHelperFactory} to get the anonymous metrics module.
     */
    public final MetricsHelperFactory mMetricsHelperFactory;

    /**
     * Default endpoint for service operations.
     */
    public final String mDefaultEndpoint;

    /**
     * Default horizon endpoint for service operations. It's for origin header.
     */
    public final String mDefaultHorizonteEndpoint;

    /**
     * Endpoints for service operations.
     */
    public final Map<String, String> mLocaleToEndpointMap;

    /**
     * Horizon Endpoints for service operations.
     */
    public final Map<String, String> mLocaleToHorizonteEndpointMap;

    /**
     * Creates a new instance of {@link WishListServiceClient}.
     *
     * @param context       Context for creating metrics context
     * @param runtime       Runtime instance for looking up {@link PlatformInfo}
     * @param httpURLConnectionFactory  Factory for creating URL connection instances
     * @param metricsHelperFactory Factory for getting the MetricsHelper
     * @param config        Configuration settings for this service client
     */
    public WishListServiceClient(
            @NonNull final Context context,
            @NonNull final Runtime runtime,
            @NonNull final HttpURLConnectionFactory httpURLConnectionFactory,
            @NonNull final MetricsHelperFactory metricsHelperFactory,
            @NonNull final WishListServiceConfiguration config) {

        // Only the application context is kept, so a short-lived context passed in is not
        // retained.
        mApplicationContext = Preconditions.checkNotNull(context).getApplicationContext();
        mRuntime = Preconditions.checkNotNull(runtime);
        mHttpURLConnectionFactory = Preconditions.checkNotNull(httpURLConnectionFactory);
        mMetricsHelperFactory = Preconditions.checkNotNull(metricsHelperFactory);
        Preconditions.checkNotNull(config);

        // The endpoints are read once at construction. Later changes to the configuration do not
        // reach this client.
        mDefaultEndpoint =
                JsonConfiguration.valueAsType(config.mSource, "defaultEndpoint", String.class);
        mDefaultHorizonteEndpoint =
                JsonConfiguration.valueAsType(config.mSource, "defaultHorizonteEndpoint", String.class);
        mLocaleToEndpointMap =
                config.getAsMap("marketplaceEndpoints", String.class);
        mLocaleToHorizonteEndpointMap =
                config.getAsMap("horizonteEndpoints", String.class);
    }


    /**
     * Adds a product to a wish list using a service client.
     *
     * @param productMatch   Product match
     * @param wishList       Wish list
     * @param customer Customer attributes {@link CustomerAttributes}
     * @param callbackHandler Handler on which callbacks are invoked
     * @param wishListAPICallback Callbacks allowing result notification
     */
    @MainThread
    public void addToWishList(
            @NonNull final ProductMatch productMatch,
            @NonNull final WishList wishList,
            @NonNull final CustomerAttributes customer,
            @NonNull final Handler callbackHandler,
            @NonNull final ResponseCallback<ATWLSuccessCode, Throwable> wishListAPICallback) {
        // Create metrics event for tracking
        final MetricEvent metricEvent =
                mMetricsHelperFactory.getAnonymousMetricsHelper()
                        .newAnonymousMetricEvent(mApplicationContext, "WishListServiceClient");
        // callbackHandler is checked only after the metric event is created. A null handler still
        // throws before any platform lookup starts.
        Preconditions.checkNotNull(callbackHandler);

        // Get platform info
        ((RuntimeImpl) mRuntime).getPlatformInfo(new AddPlatformInfoCallback(
                metricEvent,
                customer,
                callbackHandler,
                productMatch,
                wishList,
                new ResponseCallback<ATWLSuccessCode, Throwable>() {
                    /**
                     * {@inheritDoc}
                     *
                     * Records the metric event, then passes the result to
                     * {@code wishListAPICallback}.
                     */
                    @Override
                    public void onSuccess(final ATWLSuccessCode result) {
                        // Record metric event
                        mMetricsHelperFactory.getAnonymousMetricsHelper()
                                .recordAnonymousMetricEvent(mApplicationContext, metricEvent);

                        // Invoke callback
                        wishListAPICallback.onSuccess(result);
                    }

                    /**
                     * {@inheritDoc}
                     *
                     * Records the metric event, then passes the error to
                     * {@code wishListAPICallback}.
                     */
                    @Override
                    public void onError(final Throwable error) {
                        // Record metric event
                        mMetricsHelperFactory.getAnonymousMetricsHelper()
                                .recordAnonymousMetricEvent(mApplicationContext, metricEvent);

                        // Invoke callback
                        wishListAPICallback.onError(error);
                    }
                }
                ));
    }

    @WorkerThread
    public final String getURLParametersForAddToWishList(
            @NonNull final ProductMatch productMatch,
            @NonNull final WishList wishList) {
        // The values are joined as they stand, with no URL encoding. An asin or ID holding '&',
        // '=' or a space would change the form fields. With asin "B1" and ID "R9" the body is
        // "asin=B1&registryID=R9&type=wishlist".
        String parametersForAtwl =
                "asin=" + productMatch.mAsin +
                        "&registryID=" + wishList.mID +
                        "&type=wishlist";
        return parametersForAtwl;
    }

    /**
     * Gets a wish list asynchronously using a service client
     *
     * @param customer Customer attributes {@link CustomerAttributes}
     * @param callbackHandler Handler on which callbacks are invoked
     * @param wishListAPICallback Callbacks allowing result notification
     */
    @MainThread
    public void getWishLists(
            @NonNull final CustomerAttributes customer,
            @NonNull final Handler callbackHandler,
            @NonNull final ResponseCallback<List<WishList>, Throwable> wishListAPICallback) {
        // This fails before any metric event is created when no callback is given.
        Preconditions.checkNotNull(wishListAPICallback);

        // Create metrics event for tracking
        final MetricEvent metricEvent =
                mMetricsHelperFactory.getAnonymousMetricsHelper()
                        .newAnonymousMetricEvent(mApplicationContext, "WishListServiceClient");
        Preconditions.checkNotNull(callbackHandler);

        // Get platform info
        ((RuntimeImpl) mRuntime).getPlatformInfo(new GetPlatformInfoCallback(
                metricEvent,
                customer,
                callbackHandler,
                new ResponseCallback<List<WishList>, Throwable>() {
            /**
             * {@inheritDoc}
             *
             * Records the metric event, then passes the wish lists to
             * {@code wishListAPICallback}.
             */
            @Override
            public void onSuccess(@NonNull final List<WishList> result) {
                // Record metric event
                mMetricsHelperFactory.getAnonymousMetricsHelper()
                        .recordAnonymousMetricEvent(mApplicationContext, metricEvent);

                // Invoke callback
                wishListAPICallback.onSuccess(result);
            }

            /**
             * {@inheritDoc}
             *
             * Records the metric event, then passes the error to
             * {@code wishListAPICallback}.
             */
            @Override
            public void onError(@NonNull final Throwable error) {
                // Record metric event
                mMetricsHelperFactory.getAnonymousMetricsHelper()
                        .recordAnonymousMetricEvent(mApplicationContext, metricEvent);

                // Invoke callback
                wishListAPICallback.onError(error);
            }
        }
        ));
    }

    /**
     * Gets service client endpoint for the specified locale.
     *
     * @param locale Locale
     *
     * @return Service client endpoint
     */
    @WorkerThread
    @NonNull
    public final String getEndpointOrDefault(
            @NonNull final String locale) {

        Preconditions.checkNotNull(locale);

        // Get locale endpoints
        final Map<String, String> localeEndpoints = mLocaleToEndpointMap;
        final String defaultEndpoint = mDefaultEndpoint;

        // Get endpoint from map if available else use default
        String endpointForPlatform;
        // Map keys are matched in lower case, so the marketplaceEndpoints config keys must be
        // lower case to be found. toLowerCase() here uses the device's default locale. Any locale
        // missing from the map falls back to the default endpoint, which may be null if the config
        // lacks it.
        String key = locale.toLowerCase();
        if (localeEndpoints.containsKey(key)) {
            endpointForPlatform = localeEndpoints.get(key);
        } else {
            endpointForPlatform = defaultEndpoint;
        }

        return endpointForPlatform;
    }

    /**
     * Gets the Horizon endpoint URL for the specified locale.
     *
     * @param endpoint Locale
     * @return Horizon endpoint url
     */

    @WorkerThread
    @NonNull
    public final String getHorizonteEndpointOrDefault(
            @NonNull final String endpoint) {

        Preconditions.checkNotNull(endpoint);

        // Get locale defaultHorizonteEndpoint
        final Map<String, String> horizonteEndpointLocale = mLocaleToHorizonteEndpointMap;
        final String defaultHorizonteEndpoint = mDefaultHorizonteEndpoint;

        // Get endpoint from map if available else use default
        String endpointForHorizonte;
        // This is the same lower-case lookup as getEndpointOrDefault, run against
        // horizonteEndpoints. It falls back to defaultHorizonteEndpoint.
        String key = endpoint.toLowerCase();
        if (horizonteEndpointLocale.containsKey(key)) {
            endpointForHorizonte = horizonteEndpointLocale.get(key);
        } else {
            endpointForHorizonte = defaultHorizonteEndpoint;
        }

        return endpointForHorizonte;
    }

    /**
     * Helper method for getting cookie string for given connection and cookies to be added to
     * request
     *
     * @param httpURLConnection    Connection instance
     * @param requestCookies Cookies
     */
    @WorkerThread
    public final void addCookiesForConnection(
            @NonNull final HttpURLConnection httpURLConnection,
            @NonNull final List<HttpCookie> requestCookies) {
        // Add all the cookies
        if (requestCookies.size() > 0) {
            // The cookies are joined with ";" and no space. Each element is rendered with
            // HttpCookie.toString. Nothing is set for an empty list, so no Cookie header is sent.
            String cookieString = TextUtils.join(";", requestCookies);
            httpURLConnection.setRequestProperty("Cookie", cookieString);
        }
    }

    /**
     * WishListServiceConnection Factory for creating a URL connection.
     */
    public static class WishListServiceConnectionFactory implements HttpURLConnectionFactory {
        @NonNull
        @WorkerThread
        @Override
        public HttpURLConnection create(@NonNull final URL url)
                throws IOException {
            Preconditions.checkNotNull(url);
            return (HttpURLConnection) url.openConnection();
        }
    }

    /**
     * Stages and adds a product to a wish list asynchronously.
     */
    public class AddToWishList implements Runnable {

        /**
         * Product match.
         */
        @NonNull
        public final ProductMatch productMatch;

        /**
         * Wish list instance.
         */
        @NonNull
        public final WishList wishList;

        /**
         * URL for service operations.
         */
        @NonNull
        public final URL endPointUrl;

        /**
         * URL for Horizon service operations.
         */
        @NonNull
        public final String horizonteEndPointUrl;

        /**
         * Collection of cookies to be included with request.
         */
        @NonNull
        public final List<HttpCookie> httpCookieList;

        /**
         * Callback to report back end response status.
         */
        @NonNull
        public final ResponseCallback<ATWLSuccessCode, Throwable> callback;

        /**
         * Constructor.
         *
         * @param productMatch Product match
         * @param wishList wish list object
         * @param endPointUrl Endpoint URL
         * @param horizonteEndPointUrl Horizon Endpoint URL
         * @param httpCookieList List of cookies
         * @param callback Callback handler
         */
        public AddToWishList(@NonNull final ProductMatch productMatch,
                        @NonNull final WishList wishList,
                        @NonNull final URL endPointUrl,
                        @NonNull final String horizonteEndPointUrl,
                        @NonNull final List<HttpCookie> httpCookieList,
                        @NonNull final ResponseCallback<ATWLSuccessCode, Throwable> callback) {
            // These explicit checks make construction fail early with a message naming the null
            // argument, before the task is ever queued.
            if (productMatch == null) {
                throw new NullPointerException("productMatch is marked non-null but is null");
            }
            if (wishList == null) {
                throw new NullPointerException("wishList is marked non-null but is null");
            }
            if (endPointUrl == null) {
                throw new NullPointerException("endPointUrl is marked non-null but is null");
            }
            if (horizonteEndPointUrl == null) {
                throw new NullPointerException("horizonteEndPointUrl is marked non-null but is null");
            }
            if (httpCookieList == null) {
                throw new NullPointerException("httpCookieList is marked non-null but is null");
            }
            if (callback == null) {
                throw new NullPointerException("callback is marked non-null but is null");
            }
            this.productMatch = productMatch;
            this.wishList = wishList;
            this.endPointUrl = endPointUrl;
            this.horizonteEndPointUrl = horizonteEndPointUrl;
            this.httpCookieList = httpCookieList;
            this.callback = callback;
        }

        /**
         * {@inheritDoc}
         */
        @WorkerThread
        @Override
        public void run() {
            // The connection starts as null so the finally block can tell whether create failed
            // before there was anything to disconnect.
            HttpURLConnection httpUrlConnection = null;
            try {
                // Create connection
                httpUrlConnection = mHttpURLConnectionFactory.create(endPointUrl);

                // Add cookies to request
                addCookiesForConnection(httpUrlConnection, httpCookieList);

                // Open URL connection as output stream to set parameters to be uploaded
                httpUrlConnection.setRequestMethod("POST");
                // This matches the body built by getURLParametersForAddToWishList, which is a
                // key=value&... form string.
                httpUrlConnection.setRequestProperty(
                        "Content-Type",
                        "application/x-www-form-urlencoded");

                // The Origin header carries the value looked up in the horizonte map, not the
                // service endpoint used for the request URL.
                httpUrlConnection.setRequestProperty(
                        "Origin",
                        horizonteEndPointUrl);

                // Enabling the DoOutput flag for OutputStream to send URL parameters to service
                httpUrlConnection.setDoOutput(true);

                // The request body is written and closed before getResponseCode is called. Asking
                // for the response first would send the request with no form body.
                try (OutputStream outputStream = httpUrlConnection.getOutputStream()) {
                    // Get URL parameters to be uploaded from wishList object
                    byte[] out =
                        getURLParametersForAddToWishList(productMatch, wishList).getBytes();

                    // Write URL parameters to server
                    outputStream.write(out);
                }

                // Fetch endpoint response
                if (httpUrlConnection.getResponseCode() < 400) {
                    // A status below 400 counts as a request that went through. The body must
                    // still carry a non-empty "regID" and "name" before ADDED is reported.
                    try (InputStream inputStream = httpUrlConnection.getInputStream()) {
                        String body = new String(
                                ByteStreams.toByteArray(inputStream),
                                StandardCharsets.UTF_8);

                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // getString throws JSONException when "regID" or "name" is missing, so
                            // a missing key goes to the catch below. A key that is present but
                            // empty gets the explicit error here. A value of JSON null may reach
                            // the check as a string, not as null.
                            if (Strings.isNullOrEmpty(jsonObject.getString("regID")) ||
                                    Strings.isNullOrEmpty(jsonObject.getString("name"))) {
                                Exception e = new Exception("Add to wish list response not have right key");
                                callback.onError(e);
                            } else {
                                callback.onSuccess(ATWLSuccessCode.ADDED);
                            }
                        } catch (JSONException e) {
                            callback.onError(e);
                        }
                    }
                } else {
                    final String body;
                    // getErrorStream is read here because the body of a response with status 400
                    // or higher comes through the error stream, not through getInputStream.
                    try (InputStream inputStream = httpUrlConnection.getErrorStream()) {
                        body = inputStream == null ? "" : new String(
                                ByteStreams.toByteArray(inputStream),
                                StandardCharsets.UTF_8);
                    }
                    // Only this exact message, compared after trimming and lower-casing, turns a
                    // 400-or-higher response into a success: the product is already in the wish
                    // list, so the caller gets ALREADY_ADDED. Any other error body goes back as an
                    // exception whose message is the raw body.
                    if (!body.trim().toLowerCase(Locale.US).equals("asin is duplicate.")) {
                        callback.onError(new Exception(body));
                    } else {
                        callback.onSuccess(ATWLSuccessCode.ALREADY_ADDED);
                    }
                }
            } catch (final IOException e) {
                // Every path through run ends in exactly one callback call. IO failures, including
                // a failed create, go to onError. JSONException gets its own catch inside.
                callback.onError(e);
            } finally {
                // The connection is disconnected whether the call succeeded or failed. The streams
                // above are already closed by their try-with-resources.
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
            }
        }
    }

    /**
     * Implementation of {@link GetWishListCallbackBase} for storing parameters
     * for initiating a wish list service request and also for instrumentation
     * during the fetch operation.
     */
    public class GetPlatformInfoCallback extends GetWishListCallbackBase<PlatformInfo> {

        /**
         * CustomerAttributes attributes.
         */
        @NonNull
        public final CustomerAttributes mCustomerAttributes;

        /**
         * Constructs a new instance of {@link GetPlatformInfoCallback}.
         *
         * @param baseMetricEvent       Metric event for tracking
         * @param customerAttributes   CustomerAttributes attributes
         * @param callbackHandler       Handler on which callback is invoked
         * @param callback              Client callback
         */
        public GetPlatformInfoCallback(
                @NonNull final MetricEvent baseMetricEvent,
                @NonNull final CustomerAttributes customerAttributes,
                @NonNull final Handler callbackHandler,
                @NonNull final ResponseCallback<List<WishList>, Throwable> callback) {
            // "GetPlatformInfo" is the operation name under which this stage's metrics are
            // recorded.
            super("GetPlatformInfo", baseMetricEvent, callbackHandler, callback);

            // Assign values
            mCustomerAttributes = customerAttributes;
        }

        /// region InstrumentingCallbackBase overrides

        /**
         * {@inheritDoc}
         *
         * Upon successfully fetching platform info, sends request to the wish list
         * service by making the asynchronous call.
         */
        @WorkerThread
        @Override
        public void handleInstrumentedSuccess(@NonNull final PlatformInfo platformInfo) {
            // Validate and get server endpoint based on platform locale
            final String platformEndpoint = getEndpointOrDefault(platformInfo.marketplaceLocale);
            final URL endPointUrl;
            try {
                // Create wish list service endpoint
                endPointUrl = new URL(platformEndpoint + "get");
            } catch (final IOException e) {
                // Handle exception
                mCallback.onError(e);
                // A malformed URL ends the flow here, and no request task is queued.
                return;
            }

            // Asynchronously submit staging wish list service request
            final List<HttpCookie> requestCookies = mCustomerAttributes.customerCookies;
            // The network call runs on AsyncTask's shared serial executor. Its result goes through
            // GetWishListCallback, which parses the body into WishList objects.
            AsyncTask.execute(
                    new GetHTTPContents(
                            endPointUrl,
                            requestCookies,
                            new GetWishListCallback(
                                    mMetricEvent,
                                    mHandler,
                                    mCallback)));
        }

        /// endregion
    }

    /**
     * Implementation of {@link AddToWishListCallbackBase} for storing parameters
     * for initiating a wish list service request and also for instrumentation
     * during the add operation.
     */
    public class AddPlatformInfoCallback extends AddToWishListCallbackBase<PlatformInfo> {

        /**
         * CustomerAttributes attributes.
         */
        @NonNull
        public final CustomerAttributes mCustomerAttributes;

        /**
         * Constructs a new instance of {@link AddPlatformInfoCallback}.
         *
         * @param baseMetricEvent       Metric event for tracking
         * @param customerAttributes   CustomerAttributes attributes
         * @param callbackHandler       Handler on which callback is invoked
         * @param productMatch          Product match
         * @param wishList              Wish list instance
         * @param callback              Client callback
         */
        public AddPlatformInfoCallback(
                @NonNull final MetricEvent baseMetricEvent,
                @NonNull final CustomerAttributes customerAttributes,
                @NonNull final Handler callbackHandler,
                @NonNull final ProductMatch productMatch,
                @NonNull final WishList wishList,
                @NonNull final ResponseCallback<ATWLSuccessCode, Throwable> callback) {
            // The add flow uses the same operation name as the get flow, so both record their
            // platform-info stage under "GetPlatformInfo".
            super("GetPlatformInfo",
                  baseMetricEvent,
                  callbackHandler,
                  productMatch,
                  wishList,
                  callback);
            // Assign values
            mCustomerAttributes = customerAttributes;
        }

        /// region InstrumentingCallbackBase overrides

        /**
         * {@inheritDoc}
         *
         * Upon successfully fetching platform info, sends request to the wish list
         * service by making the asynchronous call.
         */
        @WorkerThread
        @Override
        public void handleInstrumentedSuccess(@NonNull final PlatformInfo platformInfo) {

            // Get Horizon Endpoint URL
            final String horizonEndPointUrl =
                    getHorizonteEndpointOrDefault(platformInfo.marketplaceLocale);

            // Validate and get server endpoint based on platform locale
            final String platformEndpoint = getEndpointOrDefault(platformInfo.marketplaceLocale);
            final URL endPointUrl;
            try {
                // This is the same string join as in the get flow: the configured endpoint needs a
                // trailing separator before "add".
                final String wishListEndpointUrl = platformEndpoint + "add";
                endPointUrl = new URL(wishListEndpointUrl);
            } catch (final IOException e) {
                // Handle exception
                mCallback.onError(e);
                // The error goes to the client callback and no add request is started.
                return;
            }

            // Asynchronously submit adding an item to wish list service request
            final List<HttpCookie> requestCookies = mCustomerAttributes.customerCookies;
            // The null checks repeat the guarantees made in AddToWishListCallbackBase's
            // constructor. The handler and callback checks fail here on this worker thread, not
            // later inside the task.
            AsyncTask.execute(
                new AddToWishList(
                        Preconditions.checkNotNull(mProductMatch),
                        Preconditions.checkNotNull(mWishList),
                        endPointUrl,
                        horizonEndPointUrl,
                        requestCookies,
                        new AddToWishListCallback(
                                mMetricEvent,
                                Preconditions.checkNotNull(mHandler),
                                Preconditions.checkNotNull(mCallback)))
            );
        }

        /// endregion
    }

    /**
     * Fetches the contents of an HTTP endpoint asynchronously.
     */
    public class GetHTTPContents implements Runnable {

        /**
         * URL for service operations.
         */
        @NonNull
        public final URL endpointurl;

        /**
         * Collection of cookies to be included with request.
         */
        @NonNull
        public final List<HttpCookie> httpCookieList;

        /**
         * Callback to report back end response status.
         */
        @NonNull
        public final ResponseCallback<String, Throwable> callback;

        /**
         * Constructor.
         *
         * @param endpointurl Endpoint
         * @param httpCookieList List of cookies
         * @param callback Callback to give wishlist
         */
        public GetHTTPContents(@NonNull final URL endpointurl,
                @NonNull final List<HttpCookie> httpCookieList,
                @NonNull final ResponseCallback<String, Throwable> callback) {
            // Like AddToWishList, construction rejects a null argument before the task can be run.
            if (endpointurl == null) {
                throw new NullPointerException("endpointurl is marked non-null but is null");
            }
            if (httpCookieList == null) {
                throw new NullPointerException("httpCookieList is marked non-null but is null");
            }
            if (callback == null) {
                throw new NullPointerException("callback is marked non-null but is null");
            }
            this.endpointurl = endpointurl;
            this.httpCookieList = httpCookieList;
            this.callback = callback;
        }

        /**
         * {@inheritDoc}
         */
        @WorkerThread
        @Override
        public void run() {
            HttpURLConnection urlConnection = null;
            InputStream in = null;
            try {
                // The response is assigned inside the inner try. onSuccess below runs only after
                // the connection and stream are released, so the callback never sees an open
                // connection.
                final String response;
                try {
                    // Create connection
                    urlConnection =
                            mHttpURLConnectionFactory.create(endpointurl);

                    // Add cookies to request
                    addCookiesForConnection(urlConnection, httpCookieList);

                    // Fetch endpoint response
                    in = urlConnection.getInputStream();
                    // The whole body is read into memory and decoded as UTF-8, with no limit on
                    // its size.
                    response = new String(
                            ByteStreams.toByteArray(in),
                            StandardCharsets.UTF_8);
                } finally {
                    // The connection is disconnected before the stream is closed. If close throws,
                    // the IOException still reaches onError through the outer catch.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    if (in != null) {
                        in.close();
                    }
                }
                // The HTTP status is not checked here. For a status of 400 or more, getInputStream
                // throws an IOException, which is passed to onError.
                callback.onSuccess(response);
             // Pass the error to callback handler
            } catch (final IOException e) {
                callback.onError(e);
            }
        }
    }

    /**
     * Enumerates success status codes returned by the AddToWishList service.
     */
    public static enum ATWLSuccessCode {
        /**
         * Request succeeded and product was added to the wishlist.
         */
        ADDED,

        /**
         * Request succeeded but the product is already present in the wishlist.
         */
        ALREADY_ADDED
    }

    /**
     * Callback to handle the response from the wish list service
     */
    public class AddToWishListCallback extends InstrumentingCallbackBase<ATWLSuccessCode, Throwable> {

        public final ResponseCallback<ATWLSuccessCode, Throwable> mCallback;

        /**
         * Constructor.
         *
         * @param baseMetricEvent Metric Event for instrumentation
         * @param handler Handler to execute in
         * @param callback Callback to extract results back
         */
        public AddToWishListCallback(
                @NonNull final MetricEvent baseMetricEvent,
                @NonNull final Handler handler,
                @NonNull final ResponseCallback<ATWLSuccessCode, Throwable> callback) {
            // Add results are recorded under the operation name
            // "WishListServiceClient.AddToWishListV3".
            super(handler, baseMetricEvent, "WishListServiceClient.AddToWishListV3");
            mCallback = callback;
        }

        @WorkerThread
        @Override
        public void handleInstrumentedError(@NonNull final Throwable error) {
            // The error is logged before it is forwarded, so failures show in the log even when
            // the client callback ignores them.
            Log.e(AddToWishListCallback.class, "[onError] Unable to perform operation", error);
            mCallback.onError(error);
        }

        @WorkerThread
        @Override
        public void handleInstrumentedSuccess(@NonNull ATWLSuccessCode successCode) {
            mCallback.onSuccess(successCode);
        }
    }

    /**
     * Callback to handle the response from the wish list service
     */
    public class GetWishListCallback extends GetWishListCallbackBase<String> {

        /**
         * Constructor.
         *
         * @param baseMetricEvent Metric Event for instrumentation
         * @param handler Handler to execute in
         * @param callback Callback to extract results back
         */
        public GetWishListCallback(@NonNull final MetricEvent baseMetricEvent,
                                   @NonNull final Handler handler,
                                   @NonNull final ResponseCallback<List<WishList>, Throwable> callback) {
            // The fetch result is recorded under "GetWishList". The earlier platform-info stage is
            // recorded separately.
            super("GetWishList", baseMetricEvent, handler, callback);
        }

        @WorkerThread
        @Override
        public void handleInstrumentedSuccess(@NonNull String fetchedWishList) {
            // Any JSON shape error, such as a missing "wishlist" array or an entry that is not an
            // object, becomes one onError call. No partial list is ever returned.
            try {
                JSONObject response = new JSONObject(fetchedWishList);
                final JSONArray arrayOfWishList = response.getJSONArray("wishlist");
                final List<WishList> wishLists = new ArrayList<>();
                // An empty "wishlist" array gives an empty list to onSuccess, not an error.
                for (int index = 0; index < arrayOfWishList.length(); index++) {
                    wishLists.add(new WishList(arrayOfWishList.getJSONObject(index)));
                }
                mCallback.onSuccess(wishLists);
            } catch (JSONException e) {
                mCallback.onError(e);
            }
        }
    }

    /**
     * Callback to handle the response from the wish list service
     */
    public abstract class GetWishListCallbackBase<T> extends InstrumentingCallbackBase<T, Throwable> {

        public final ResponseCallback<List<WishList>, Throwable> mCallback;

        /**
         * Base Constructor.
         *
         * @param name Operation name for instrumentation
         * @param baseMetricEvent Metric Event for instrumentation
         * @param handler Handler to execute in
         * @param callback Callback to extract results back
         */
        public GetWishListCallbackBase(@NonNull final String name,
                            @NonNull final MetricEvent baseMetricEvent,
                            @NonNull final Handler handler,
                            @NonNull final ResponseCallback<List<WishList>, Throwable> callback) {
            // Each stage subclass supplies its own metric name, and every stage forwards to the
            // same client callback that holds the final List<WishList>.
            super(handler, baseMetricEvent, name);
            mCallback = callback;
        }

        @WorkerThread
        @Override
        public void handleInstrumentedError(@NonNull final Throwable error) {
            // getClass() tags the log with the concrete subclass, so errors from the platform-info
            // stage and the fetch stage can be told apart.
            Log.e(getClass(), "[onError] Unable to perform operation", error);
            mCallback.onError(error);
        }
    }

    /**
     * Callback to handle the response from the wish list service
     */
    public abstract class AddToWishListCallbackBase<T> extends InstrumentingCallbackBase<T, Throwable> {

        public final ResponseCallback<ATWLSuccessCode, Throwable> mCallback;
        @NonNull
        public final ProductMatch mProductMatch;
        @NonNull
        public final WishList mWishList;

        /**
         * Base Constructor.
         *
         * @param name Operation name for instrumentation
         * @param baseMetricEvent Metric Event for instrumentation
         * @param handler Handler to execute in
         * @param productMatch Product match for item being added
         * @param wishList WishList item is being added to
         * @param callback Callback to extract results back
         */
        public AddToWishListCallbackBase(@NonNull final String name,
                                  @NonNull final MetricEvent baseMetricEvent,
                                  @NonNull final Handler handler,
                                  @NonNull final ProductMatch productMatch,
                                  @NonNull final WishList wishList,
                                  @NonNull final ResponseCallback<ATWLSuccessCode, Throwable> callback) {
            // The product, wish list and callback are checked here, so the add flow fails when it
            // is built, not later on the worker thread.
            super(handler, baseMetricEvent, name);
            mProductMatch = Preconditions.checkNotNull(productMatch);
            mWishList = Preconditions.checkNotNull(wishList);
            mCallback = Preconditions.checkNotNull(callback);
        }

        @WorkerThread
        @Override
        public void handleInstrumentedError(@NonNull final Throwable error) {
            // The error is logged under the concrete subclass before the client callback is told.
            Log.e(getClass(), "[onError] Unable to perform operation", error);
            mCallback.onError(error);
        }
    }
}
