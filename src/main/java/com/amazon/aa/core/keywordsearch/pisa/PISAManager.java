/*
 * Builds PISA search URLs and sends the searches over a Volley queue held in a static field. The
 * credentials, the base URL and the cached auth token are static too, so every instance shares
 * them; PISAManagerFactory writes them and clears the token. sendSearchModifiedRequest calls
 * getQueryUrl, which in turn calls getAuthToken, and then queues a POST. Volley later calls
 * SearchResponseListener, which checks didErr, or SearchErrorListener, and either one passes the
 * outcome to the subscriber.
 */
package com.amazon.aa.core.keywordsearch.pisa;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.amazon.aa.core.keywordsearch.pisa.metrics.PISAMetricsManager;
import com.amazon.aa.core.keywordsearch.pisa.metrics.PISAMetricsParams;
import com.amazon.aa.core.keywordsearch.pisa.search.PISASearchModifiedRequest;
import com.amazon.aa.core.keywordsearch.pisa.search.PISASearchModifiedResponse;
import com.amazon.aa.core.keywordsearch.pisa.subscriber.PISAResultSubscriber;
import com.amazon.aa.core.keywordsearch.pisa.utils.Expirable;
import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Manages PISA network requests.
 */
public class PISAManager {

    /**
     * Authentication token that expires after a fixed time.
     */
    public class AuthToken extends Expirable {
        public String authToken;

        public AuthToken(final String token) {
            // The lifetime 900000 is handed to Expirable, which decides when isExpired turns true;
            // after that, getAuthToken builds a new token.
            super(900000);
            authToken = token;
        }
    }

    public static String sApplication = "";
    public static String sBaseUrl = "https://visualsearch.example";
    /**
     * getAuthToken reuses this token until it expires. PISAManagerFactory sets it to null whenever
     * the username, secret or application changes, so the next URL gets a fresh token.
     */
    public static AuthToken sAuthToken;
    public static PISAManager sInstance;
    public static RequestQueue sRequestQueue;
    public static String sSecret = "";
    public static String sUsername = "";

    public PISAManager(Context context) {

        final File cacheDir = new File(context.getCacheDir(), "volley");
        String userAgent;

        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        final int sdkVersion = Build.VERSION.SDK_INT;
        HurlStack stack = new HurlStack();

        BasicNetwork network = new BasicNetwork(stack);

        final RequestQueue requestQueue =
                new RequestQueue(new DiskBasedCache(cacheDir), network);

        // The dispatchers are built and started by hand on the queue's own fields rather than
        // through start(); stop() first halts any dispatcher threads the queue holds.
        requestQueue.stop();

        requestQueue.mCacheDispatcher =
                new CacheDispatcher(requestQueue.mCacheQueue, requestQueue.mNetworkQueue,
                        requestQueue.mCache, requestQueue.mDelivery);
        requestQueue.mCacheDispatcher.start();

        // Create network dispatchers (and corresponding threads) up to the pool size.
        for (int i = 0; i < requestQueue.mDispatchers.length; i++) {
            NetworkDispatcher networkDispatcher = new NetworkDispatcher(requestQueue.mNetworkQueue, requestQueue.mNetwork,
                    requestQueue.mCache, requestQueue.mDelivery);
            requestQueue.mDispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }

        // Stopping the old queue before replacing it halts its dispatcher threads, so only the
        // newest queue keeps running requests.
        if (sRequestQueue != null) {
            sRequestQueue.stop();
        }

        sRequestQueue = requestQueue;
    }

    /**
     * A missing response, or a status of FAILURE in any letter case, counts as an error, and the
     * server's message is logged if present; any other status, including null, counts as success.
     */
    public final boolean didErr(PISAResponse response) {
        if (response == null) {
            return true;
        }

        if ("FAILURE".equalsIgnoreCase(response.status)) {
            if (response.message != null) {
                Log.e("PisaManager", response.message);
            }
            return true;
        }

        return false;
    }

    /**
     * For example, path "/search", query "k=a" and client tag "t" give the base URL followed by
     * "/pisa/search?k=a&requestId=...&clienttag=t&application=...&username=...&authtoken=...".
     * With no query and no metrics, the "?" is followed directly by "&".
     */
    public final String getQueryUrl(PISASearchModifiedRequest req) {
        String encodedUrlPath = req.encodedUrlPath;

        StringBuilder queryParams = new StringBuilder(req.encodedUrlQuery == null ? "" : req
                .encodedUrlQuery);

        // append session and device metrics when they are available
        PISAMetricsManager metricsManager = PISAMetricsManager.getInstance();
        PISAMetricsParams metricsParams = metricsManager.mParams;
        String metricsQueryParams;
        if (metricsParams != null && metricsParams.getSessionId() != null
                && metricsParams.getUniqueDeviceId() != null && PISAManager.sApplication != null) {
            Map<String, String> params = new HashMap<>();
            // A UUID without dashes is 32 hex characters, so its first 20 are kept; a shorter id
            // would be left-padded with zeros to 20 characters.
            String requestId = UUID.randomUUID().toString().replaceAll("-", "");
            params.put("&requestId=", requestId.length() < 20
                    ? String.format("%20s", requestId).replace(' ', '0') : requestId.substring(0, 20));
            params.put("&session=", metricsParams.getSessionId());
            params.put("&uniqueDeviceId=", metricsParams.getUniqueDeviceId());
            params.put("&deviceOs=", "Android_" + Build.VERSION.RELEASE);
            params.put("&device=", Build.MODEL);
            params.put("&app=", PISAManager.sApplication);
            params.put("&appPlatform=", metricsParams.appPlatform);
            // Each key already carries its "&" and "=", so each entry becomes "&key=value" with
            // only the value URI-encoded; HashMap iteration decides the order of the pairs.
            StringBuilder metricsBuilder = new StringBuilder();
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                metricsBuilder.append(entry.getKey() + Uri.encode(entry.getValue()));
                iterator.remove();
            }
            metricsQueryParams = metricsBuilder.toString();
        } else {
            metricsQueryParams = "";
        }
        queryParams.append(metricsQueryParams);

        if (null != req.clientTag) {
            queryParams
                    .append(String.format("&clienttag=%s", Uri.encode(req.clientTag)));
        }

        String queryParamsStr = queryParams.toString();

        StringBuilder pisaQueryUrl =
                new StringBuilder().append(PISAManager.sBaseUrl).append("/pisa")
                        .append(encodedUrlPath)
                        .append("?")
                        .append(queryParamsStr == null ? "" : queryParamsStr);

        // The token from getAuthToken ends in "&ts=<timestamp>", so the timestamp arrives as its
        // own ts parameter after authtoken.
        pisaQueryUrl
                .append(String.format("&application=%s&username=%s&authtoken=%s", PISAManager.sApplication,
                        getUsername(), getAuthToken()));

        return pisaQueryUrl.toString();
    }

    /**
     * The token is the SHA-512 digest of secret + username + application + timestamp, written as
     * 128 uppercase hex characters and followed by "&ts=" and that same timestamp.
     */
    private String getAuthToken() {
        final String username = getUsername();
        final String application = PISAManager.sApplication;
        final String timestamp = generateTimeStamp();

        if (null == sAuthToken || sAuthToken.isExpired()) {
            final String pre = PISAManager.sSecret + username + application + timestamp;

            String post = "";
            try {
                final MessageDigest digest = MessageDigest.getInstance("SHA-512");
                byte bytes[] = pre.getBytes("UTF-8");
                byte[] sha512bytes = digest.digest(bytes);
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so
                // leading zeros survive: byte 0x0A gives "10a", then "0a", then "0A".
                for (int i = 0; i < sha512bytes.length; i++) {
                    post += Integer.toString((sha512bytes[i] & 0xff) + 0x100, 16).substring(1).toUpperCase(Locale
                            .US);
                }
            } catch (Exception e) {
                post = pre; // use plaintext if things go wrong
            }
            // append timestamp
            post = new StringBuilder().append(post).append("&ts=")
                    .append(timestamp).toString();

            sAuthToken = new AuthToken(post);
        }

        return sAuthToken.authToken;
    }

    /**
     * The result is seconds since the epoch plus a random 0 to 4, because Math.random() * 5 stays
     * below 5 and the cast truncates; 1000 seconds may become any value from 1000 to 1004.
     */
    private String generateTimeStamp() {
        StringBuilder counter = new StringBuilder("");
        long timeInSecs = System.currentTimeMillis() / 1000;
        // add a random offset of up to four seconds
        timeInSecs += (int) (Math.random() * 5);
        counter.append(timeInSecs);
        return counter.toString();
    }

    public final String getUsername() {
        return sUsername;
    }

    /**
     * Sends a request through the network.
     *
     * @param subscriber   receives the search result or error
     * @param req          the search request
     */
    public void sendSearchModifiedRequest(final PISAResultSubscriber<PISASearchModifiedResponse> subscriber,
                                          final PISASearchModifiedRequest req) {

        // A null subscriber can only be logged, since no one is there to notify. Otherwise any
        // exception thrown before the request is queued, including one from a metrics params
        // object that was never set, is caught and passed to onError.
        if (subscriber == null) {
            Log.e("PisaManager", "Null subscriber given.");
        } else if (req == null) {
            Log.e("PisaManager", "Null request given.");
            final Exception e = new Exception("Null request given.");
            subscriber.onError(e);
        } else {
            try {
                final String url = getQueryUrl(req);

                // The token value up to the next "&" is replaced with *** before logging.
                Log.d("PisaManager", "NetworkRequest: " + url.replaceAll("authtoken=[^&]*", "authtoken=***"));

                // add query_metadata to post params
                final String metadataStr = PISAMetricsManager.getInstance().mParams.queryMetadata;
                // query_metadata is written into the request's own postParams map, so the caller's
                // request object changes and the value goes into the form body.
                if (null != metadataStr && metadataStr.length() > 0) {
                    req.postParams.put("query_metadata", metadataStr);
                }

                final Map<String, String> postParams = req.postParams;
                // Headers are null, and both listeners report to the same subscriber; the result
                // arrives later through Volley's delivery, not within this call.
                final PostSearchRequest searchRequest =
                        new PostSearchRequest(this, Request.Method.POST, url, PISASearchModifiedResponse.class, null,
                                new SearchResponseListener(this, subscriber),
                                new SearchErrorListener(this, subscriber),
                                postParams);

                sRequestQueue.add(searchRequest);

            } catch (final Exception e) {
                Log.e("PisaManager", e.toString());
                subscriber.onError(e);
            }
        }
    }
}
