/*
 * Decides whether a page's origin is supported and fetches the scrapers for it, serving each
 * answer from a cache when one is present and otherwise going through the scraper service. For
 * isOriginSupported, a missing cached fuzzy space leads to a service client, the Supported
 * operation, and an HTTP download of the referenced fuzzy space on a background task.
 * SupportedRequestCallback then caches that space and calls evaluateSupported. fetchScrapers takes
 * the same client-then-operation path through ListenersRequestCallback and
 * ListenersResultsHandler, which fill scraperSpecCache. evaluateSupported splits the full URL into
 * an origin and a path, tests the origin against a Bloom filter and then against its excluded path
 * patterns, and answers WHITELIST or UNSUPPORTED.
 */
package com.amazon.aa.core.scraper;

import app.support.text.util.DomainLookup;

import android.os.AsyncTask;
import android.os.Handler;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.network.HttpURLConnectionFactory;
import com.amazon.aa.core.common.network.HttpUrlConnectionHelper;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.ScraperSpec;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.scraper.supported.FuzzySpace;
import com.amazon.aa.core.concepts.scraper.supported.Origin;
import com.amazon.aa.core.concepts.scraper.supported.OriginBloomFilter;
import com.amazon.aa.core.concepts.scraper.supported.Scheme;
import com.amazon.aa.core.concepts.workflow.WorkflowListType;
import com.amazon.aascraperservice.ListenersRequest;
import com.amazon.aascraperservice.SupportedRequest;
import com.amazon.aascraperservice.SupportedResponse;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.hash.Hashing;
import com.google.common.io.ByteStreams;

import lombok.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Scraper Client that wraps {@link com.amazon.aascraperservice.api.AAScraperService} and returns
 * {@link FuzzySpace} or {@link com.amazon.aa.core.concepts.pcomp.ScraperSpec}
 */
public class ScraperClient {

    /**
     * Holds a single zone. Both request types send it as their isolation zones, and
     * SupportedResultHandler uses element 0 as the key into the response's reference map.
     */
    public static final List<String> ISOLATION_ZONES = Arrays.asList("FEDERATION_ANDROID");

    /**
     * Casts whatever URL.openConnection returns, so a URL whose protocol does not yield an
     * HttpURLConnection fails here with a ClassCastException.
     */
    public static final HttpURLConnectionFactory DEFAULT_CLIENT_URL_CONNECTION_FACTORY =
            (URL url) -> (HttpURLConnection) url.openConnection();
    public final ScraperServiceClientFactory scraperServiceClientFactory;
    /**
     * SupportedRequestCallback writes this cache directly, both its in-memory entry and its
     * preferences, after each successful download.
     */
    public final SupportedCache supportedCache;
    /**
     * Read by fetchScrapers and written by ListenersResultsHandler once a Listeners response has
     * been converted.
     */
    public final ScraperSpecCache scraperSpecCache;
    public final HttpURLConnectionFactory httpUrlConnectionFactory;
    public final HttpUrlConnectionHelper httpUrlConnectionHelper;
    /**
     * Passed unchanged to getInputStreamWithTimeOut when the fuzzy space is downloaded.
     */
    public final int s3CallTimeOutInMs;


    /**
     * Creates a new instance of Scraper Client
     * @param scraperServiceClientFactory - retrieves Scraper Service Clients
     * @param supportedCache - Cache for {@link FuzzySpace}
     * @param scraperSpecCache - Cache for {@link com.amazon.aa.core.concepts.pcomp.ScraperSpec}
     * @param httpUrlConnectionFactory - Creates {@link HttpURLConnection}
     * @param httpUrlConnectionHelper - Opens Input Stream on {@link HttpURLConnection}
     * @param s3CallTimeOutInMs - Time Out in ms for {@link #httpUrlConnectionHelper}
     */
    public ScraperClient(
            @NonNull final ScraperServiceClientFactory scraperServiceClientFactory,
            @NonNull final SupportedCache supportedCache,
            @NonNull final ScraperSpecCache scraperSpecCache,
            @NonNull final HttpURLConnectionFactory httpUrlConnectionFactory,
            @NonNull final HttpUrlConnectionHelper httpUrlConnectionHelper,
            final int s3CallTimeOutInMs) {
        // Lombok's @NonNull makes the constructor throw NullPointerException before these
        // assignments if any object argument is null.
        this.scraperServiceClientFactory = scraperServiceClientFactory;
        this.supportedCache = supportedCache;
        this.scraperSpecCache = scraperSpecCache;
        this.httpUrlConnectionFactory = httpUrlConnectionFactory;
        this.httpUrlConnectionHelper = httpUrlConnectionHelper;
        this.s3CallTimeOutInMs = s3CallTimeOutInMs;
    }

    /**
     * Tells whether the origin of the input is supported: from the cached fuzzy space while it is
     * valid, else from the one the scraper service's Supported operation refers to.
     */
    public void isOriginSupported(
            final PlatformInfo platformInfo,
            final ContextualInput contextualInput,
            final ResponseCallback<WorkflowListType, Throwable> responseHandler) {
        // A present value is answered synchronously on the caller's thread. Only an absent one
        // leads to network calls, whose answer arrives later through the same responseHandler.
        final Optional<FuzzySpace> cachedFuzzySpace = supportedCache.get();
        if (cachedFuzzySpace.isPresent()) {
            evaluateSupported(cachedFuzzySpace.get(), contextualInput, responseHandler);
            return;
        }
        requestSupported(platformInfo, contextualInput, responseHandler);
    }

    /**
     * Only starts the chain: the client lookup's callback issues the Supported call, so nothing is
     * cached or answered in this method.
     */
    private void requestSupported(
            final PlatformInfo platformInfo,
            final ContextualInput contextualInput,
            final ResponseCallback<WorkflowListType, Throwable> responseHandler) {
        final SupportedRequest supportedRequest = new SupportedRequest();
        supportedRequest.isolationZones = ISOLATION_ZONES;
        // The marketplace locale is the key the factory uses to get or create a client, so each
        // locale has its own service client.
        scraperServiceClientFactory.getClient(platformInfo.marketplaceLocale,
                new SupportedRequestCallback(this, responseHandler, contextualInput, supportedRequest));
    }

    /**
     * Gets the scrapers for the origin of the input: from the cache while valid, else from the
     * scraper service's Listeners operation (whose answer the cache then keeps).
     */
    public void fetchScrapers(
            final PlatformInfo platformInfo,
            final ContextualInput contextualInput,
            final ResponseCallback<ScraperSpec, Throwable> responseHandler) {
        // A hit goes straight to onSuccess on the caller's thread. On a miss the request carries
        // the origin URI, and the spec is later saved under this same contextualInput.
        final Optional<ScraperSpec> cachedScraperSpec = scraperSpecCache.get(contextualInput);
        if (cachedScraperSpec.isPresent()) {
            responseHandler.onSuccess(cachedScraperSpec.get());
            return;
        }
        final ListenersRequest listenersRequest = new ListenersRequest();
        listenersRequest.isolationZones = ISOLATION_ZONES;
        listenersRequest.originURL = contextualInput.originUri;
        scraperServiceClientFactory.getClient(platformInfo.marketplaceLocale,
                new ListenersRequestCallback(this, responseHandler, listenersRequest, contextualInput));
    }

    /**
     * Answers through onSuccess with WHITELIST or UNSUPPORTED; a URL that is empty or fails to
     * parse is reported as UNSUPPORTED rather than through onError.
     */
    public final void evaluateSupported(
            FuzzySpace fuzzySpace,
            ContextualInput contextualInput,
            ResponseCallback<WorkflowListType, Throwable> responseHandler) {
        final String clientUrl = contextualInput.fullUri;

        // UNSUPPORTED is returned if the clientUrl is invalid
        if (Strings.isNullOrEmpty(clientUrl)) {
            responseHandler.onSuccess(WorkflowListType.UNSUPPORTED);
            return;
        }

        // Get the origin from the clientUrl
        final Origin origin;
        final String path;
        try {
            Preconditions.checkArgument(!Strings.isNullOrEmpty(clientUrl), "url cannot be null or empty");
            final URL url = new URL(clientUrl);
            final Scheme scheme = Scheme.parse(url.getProtocol());
            final String host = url.getHost();
            if (Strings.isNullOrEmpty(host)) {
                throw new MalformedURLException("[Location] domain is null or empty");
            }
            final int explicitPort = url.getPort();
            // getPort returns -1 when the URL names no port, so the scheme's default is
            // substituted. As a result, an omitted port and an explicit port equal to that default
            // give the same Origin.
            final int port = explicitPort == -1 ? scheme.defaultPort() : explicitPort;
            origin = new Origin(scheme, host, port);

            final StringBuilder sb = new StringBuilder();
            sb.append(url.getFile());
            if (url.getRef() != null) {
                sb.append("#" + url.getRef());
            }
            path = sb.toString();
        } catch (MalformedURLException e) {
            // The clientUrl failed to parse
            responseHandler.onSuccess(WorkflowListType.UNSUPPORTED);
            return;
        }

        // Bloom filter lookup: the origin may be included only if every hashed bit is set
        final OriginBloomFilter included = fuzzySpace.included;
        // One hash per initialization vector: each vector salts the same origin text, so k vectors
        // give k different digests and k bit positions to test.
        final long[] hashes = new long[included.initializationVectors.size()];
        for (int index = 0; index < hashes.length; index++) {
            final Integer initializationVector = included.initializationVectors.get(index);
            final String hashInput = origin.scheme().name() + "://" + origin.domain() + ":" + origin.port()
                    + "@" + initializationVector;
            final byte[] digest = Hashing.md5().hashBytes(hashInput.getBytes(Charset.forName("UTF-8"))).asBytes();
            // first four bytes of the digest as a big-endian int
            final int hash = (digest[0] & 0xff) << 24 | (digest[1] & 0xff) << 16 | (digest[2] & 0xff) << 8
                    | digest[3] & 0xff;
            // The int is sign-extended into the long, so a digest whose first byte is 0x80 or
            // above gives a negative hash; bytes 01 02 03 04 give 16909060.
            hashes[index] = hash;
        }
        // With no initialization vectors the loop never runs, and every origin counts as possibly
        // included.
        boolean mayBeIncluded = true;
        for (final long hash : hashes) {
            final long bits = included.bits;
            // The remainder keeps the sign of a negative hash, and Math.abs folds it back into
            // 0..bits-1: with bits 8 and hash -13, -13 % 8 is -5, so the index is 5. A bits value
            // of 0 would throw ArithmeticException.
            final int bitIndex = (int) Math.abs(hash % bits % bits);
            // Bit i lives in byte i/8 at position i%8 counted from the least significant bit, so
            // index 13 tests byte 1 with mask 0x20. One clear bit proves the origin was never
            // added, so the loop stops there.
            if ((included.space.get(bitIndex / 8) & (byte) (1 << bitIndex % 8)) == 0) {
                mayBeIncluded = false;
                break;
            }
        }

        // Check if the origin is in the whitelist, if so return a 'WHITELIST' workflow list type
        if (mayBeIncluded) {
            // Exclusions are looked up by the parsed Origin, so Origin's equality decides which
            // list applies. A missing key means nothing is excluded for this origin.
            final List<Pattern> patterns = fuzzySpace.excluded.get(origin);
            if (patterns == null) {
                // No excluded patterns for this origin.
                responseHandler.onSuccess(WorkflowListType.WHITELIST);
                return;
            }
            boolean matched = false;
            for (final Pattern pattern : patterns) {
                // matches() requires the whole path, query and fragment included, to fit the
                // pattern; a pattern that matches only part of it does not exclude the URL.
                if (pattern.matcher(path).matches()) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                // If the URL does not hit the 'excluded' patterns
                // return WHITELIST
                responseHandler.onSuccess(WorkflowListType.WHITELIST);
                return;
            }
        }

        // Otherwise the origin could not be confirmed as supported.
        responseHandler.onSuccess(WorkflowListType.UNSUPPORTED);
    }

    /**
     * Accepts null so it can be called on paths where the connection may never have been created.
     */
    public final void closeHttpConnection(HttpURLConnection httpURLConnection) {
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
    }

    /**
     * Declared as an inner class so it can use the enclosing client's connection factory, helper
     * and timeout. SupportedRequestCallback therefore creates it through scraperClient.new.
     */
    public class SupportedResultHandler implements ResultHandler {
        public final ResponseCallback<FuzzySpace, Throwable> responseHandler;

        public SupportedResultHandler(ResponseCallback<FuzzySpace, Throwable> responseHandler) {
            this.responseHandler = responseHandler;
        }

        @Override
        public void onException(ClientException e) {
            Log.e(
                    ScraperClient.class,
                    "ScraperClient threw exception",
                    e);
            responseHandler.onError(e);
        }

        @Override
        public void onSuccess(ClientOutput output) {
            // The Supported response carries no fuzzy space itself, only a map from isolation zone
            // to the URL it is downloaded from.
            final SupportedResponse supportedResponse = (SupportedResponse) output;
            final String zone = ISOLATION_ZONES.get(0);

            // getting S3 url reference map.
            final String s3Url = supportedResponse.spaceReferenceMap.get(zone);
            try {
                final URL url = new URL(s3Url);

                // handler on the calling thread's looper, used by the input stream helper
                final Handler handler = new Handler();
                // new Handler() above throws unless the calling thread has a Looper, and creating
                // it outside the task ties it to that thread rather than the worker. The task runs
                // on AsyncTask's background executor because Android rejects network I/O on the
                // main thread.
                AsyncTask.execute(() -> {
                    HttpURLConnection httpURLConnection = null;
                    try {
                        // On the success branch, S3ResponseCallBack takes over the connection and
                        // disconnects it in both of its callbacks.
                        httpURLConnection = httpUrlConnectionFactory.create(url);
                        ResponseCallback<InputStream, Throwable> s3ResponseCallBack = new S3ResponseCallBack(responseHandler, httpURLConnection);

                        // get input stream through http url connection with the configured timeout
                        if (httpURLConnection.getResponseCode() < 400) {
                            httpUrlConnectionHelper.getInputStreamWithTimeOut(
                                    httpURLConnection,
                                    s3ResponseCallBack,
                                    handler,
                                    "GetScraperS3InputStream",
                                    s3CallTimeOutInMs);
                        } else {
                            final String responseBody;
                            try (InputStream inputStream = httpURLConnection.getErrorStream()) {
                                // Uses the server's error body as the message when there is one,
                                // else text such as HTTP 404. The finally block disconnects before
                                // onError is called.
                                responseBody = inputStream == null
                                        ? "HTTP " + httpURLConnection.getResponseCode()
                                        : new String(ByteStreams.toByteArray(inputStream), StandardCharsets.UTF_8);
                            } finally {
                                closeHttpConnection(httpURLConnection);
                            }
                            responseHandler.onError(new Exception(responseBody));
                        }
                    } catch (final IOException ioe) {
                        // Catches IOException from creating the connection, reading the status or
                        // reading the error stream, and passes it on unchanged.
                        Log.e(
                                ScraperClient.class,
                                "Failed to open HTTP connection or convert input stream to byte array");
                        responseHandler.onError(ioe);
                    }
                });
            } catch (final MalformedURLException mue) {
                // The referenced URL could not be parsed, so no task was started and only the
                // callback is told.
                Log.e(
                        ScraperClient.class,
                        DomainLookup.concat("Failed to create URL for s3 URL : ", s3Url));
                responseHandler.onError(mue);
            }
        }
    }

    /**
     * Bridges the helper's InputStream callback to the fuzzy space callback. It owns the
     * connection: onError disconnects it, and onSuccess disconnects it in its finally block.
     */
    public class S3ResponseCallBack implements ResponseCallback {
        public final HttpURLConnection httpURLConnection;
        public final ResponseCallback<FuzzySpace, Throwable> fuzzySpaceResponseCallback;

        public S3ResponseCallBack(ResponseCallback<FuzzySpace, Throwable> fuzzySpaceResponseCallback, HttpURLConnection httpURLConnection) {
            this.fuzzySpaceResponseCallback = fuzzySpaceResponseCallback;
            this.httpURLConnection = httpURLConnection;
        }

        @Override
        public void onError(Throwable error) {
            Log.e(
                    ScraperClient.class,
                    "Failed to open input stream with reason ",
                    error);
            closeHttpConnection(httpURLConnection);
            fuzzySpaceResponseCallback.onError(error);
        }

        @Override
        public void onSuccess(Object inputStreamObj) {
            // the object passed will be an InputStream.
            final InputStream inputStream = (InputStream) inputStreamObj;
            try {
                // Reads the whole body into memory, so FuzzySpace.deserialize sees the complete
                // payload.
                final byte[] bytes = ByteStreams.toByteArray(inputStream);
                final FuzzySpace fuzzySpace = FuzzySpace.deserialize(bytes);

                fuzzySpaceResponseCallback.onSuccess(fuzzySpace);
            } catch (final IOException io) {
                Log.e(
                        ScraperClient.class,
                        "Failed to convert input stream to byte array");
                fuzzySpaceResponseCallback.onError(io);
            } finally {
                // Runs whether deserializing succeeded or failed, and after the downstream
                // callback has returned, so that callback finishes before the connection is
                // dropped.
                closeHttpConnection(httpURLConnection);
            }
        }
    }
}
