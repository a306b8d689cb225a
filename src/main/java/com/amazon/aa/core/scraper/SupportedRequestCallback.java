/*
 * Receives the scraper service client for a Supported request, issues that request, and receives
 * the downloaded fuzzy space. It stores the space in SupportedCache, both in memory and in shared
 * preferences, and then evaluates the original input against it. Failures at either stage reach
 * the same responseHandler through onError. The in-memory entry is set before evaluateSupported
 * runs.
 */
package com.amazon.aa.core.scraper;

import android.content.SharedPreferences;
import android.util.Base64;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.scraper.supported.FuzzySpace;
import com.amazon.aa.core.concepts.scraper.supported.Origin;
import com.amazon.aascraperservice.SupportedRequest;
import com.amazon.aascraperservice.api.AAScraperService;
import com.google.common.base.Optional;
import com.google.gson.Gson;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SupportedRequestCallback implements ResponseCallback {

    public final ScraperClient scraperClient;
    /**
     * Raw type: it receives either an error or the WorkflowListType chosen by evaluateSupported.
     */
    public final ResponseCallback responseHandler;
    public final ContextualInput contextualInput;
    public final SupportedRequest supportedRequest;

    public SupportedRequestCallback(
            ScraperClient scraperClient,
            ResponseCallback responseHandler,
            ContextualInput contextualInput,
            SupportedRequest supportedRequest) {
        this.scraperClient = scraperClient;
        this.responseHandler = responseHandler;
        this.contextualInput = contextualInput;
        this.supportedRequest = supportedRequest;
    }

    /**
     * Called when no client could be obtained for the locale, so the Supported call is never made.
     */
    @Override
    public void onError(Throwable error) {
        Log.e(
                ScraperClient.class,
                "[IsOriginSupported] Error fetching Scraper service client",
                error);
        responseHandler.onError(error);
    }

    @Override
    public void onSuccess(Object object) {
        // the object passed will be the scraperServiceClient;
        AAScraperService scraperServiceClient = (AAScraperService) object;
        // SupportedResultHandler does the HTTP download and calls the anonymous callback below
        // only with a deserialized space or an error.
        scraperServiceClient.supportedAsync(
                supportedRequest,
                scraperClient.new SupportedResultHandler(
                        new ResponseCallback<FuzzySpace, Throwable>() {
                            @Override
                            public void onError(Throwable error) {
                                // error fetching the fuzzy space from S3.
                                responseHandler.onError(error);
                            }

                            @Override
                            public void onSuccess(FuzzySpace fuzzySpace) {
                                // got and cached the fuzzy space successfully.
                                SupportedCache supportedCache = scraperClient.supportedCache;

                                // update in-memory cache and reset the timer
                                final long expireTime = supportedCache.mTimeFetcher.getTimeMillis() + SupportedCache.TIME_TO_LIVE;
                                // The expiry is computed once and used for both the in-memory
                                // entry and the persisted expire_time, so the two copies expire at
                                // the same moment.
                                supportedCache.fuzzySpaceInMemory = Optional.fromNullable(supportedCache.new SupportedCacheEntry(
                                        fuzzySpace,
                                        expireTime));
                                // update persisted cache

                                SharedPreferences.Editor editor = supportedCache.mPreferences.edit()
                                        .putLong("expire_time", expireTime);

                                // fuzzySpace
                                // bytes fuzzySpace as follows:
                                // first byte = 1 if fuzzySpace is null, else 0
                                // next integer = number of bits of the include bloom filter
                                // next integer = number of initialization vectors
                                // next n integers = initialization vectors
                                // next m bytes = bloomFilter Entries
                                // next integer = length of the excluded patterns json
                                // next q bytes = excluded patterns as json
                                final ByteBuffer byteBuffer = ByteBuffer.allocate(1048576);
                                // Capacity is fixed at 1 MiB: filter bytes plus JSON beyond that
                                // make a put throw BufferOverflowException. Integers go in
                                // big-endian, the ByteBuffer default.
                                int flag = 0;
                                flag |= (fuzzySpace == null) ? 1 : 0;
                                byteBuffer.put((byte) flag);
                                // When fuzzySpace is null, only the flag byte is written.
                                if (fuzzySpace != null) {
                                    byteBuffer.putInt(fuzzySpace.included.bits);
                                    byteBuffer.putInt(fuzzySpace.included.initializationVectors.size());
                                    for (int initializationVector : fuzzySpace.included.initializationVectors) {
                                        byteBuffer.putInt(initializationVector);
                                    }
                                    // The included filter's bytes go in here, and the position it
                                    // leaves marks where the JSON length slot begins.
                                    fuzzySpace.included.read(byteBuffer);


                                    //format excluded patterns as json
                                    final Map<String, List<String>> patternsJsonMap = new HashMap<>();

                                    for (Map.Entry<Origin, List<Pattern>> entry : fuzzySpace.excluded.entrySet()) {
                                        final Origin origin = entry.getKey();
                                        final List<Pattern> pattern = entry.getValue();
                                        final List<String> patternStr = new ArrayList<>();
                                        //convert pattern to strings
                                        for (Pattern p : pattern) {
                                            patternStr.add(p.toString());
                                        }
                                        final StringBuilder key = new StringBuilder();
                                        key.append(origin.scheme.name().toLowerCase());
                                        key.append("://");
                                        key.append(origin.domain());
                                        key.append(":");
                                        key.append(origin.port);
                                        patternsJsonMap.put(key.toString(), patternStr);
                                    }

                                    // The JSON length is unknown until the JSON is written, so
                                    // four bytes are skipped, the JSON follows them, and the
                                    // length is written back into the gap. A 120-byte JSON after
                                    // position p fills p+4 to p+124, stores 120 at p and leaves
                                    // the position at p+124.
                                    int segmentSizePosition = byteBuffer.position();
                                    byteBuffer.position(segmentSizePosition + 4);
                                    final int start = byteBuffer.position();
                                    final Gson gson = new Gson();
                                    byteBuffer.put(gson.toJson(patternsJsonMap).getBytes(StandardCharsets.UTF_8));
                                    final int end = byteBuffer.position();
                                    byteBuffer.position(segmentSizePosition);
                                    byteBuffer.putInt(end - start);//add length of message
                                    byteBuffer.position(end);
                                }

                                // flip sets the limit to the bytes written and the position back
                                // to zero.
                                byteBuffer.flip();
                                // Base64 lets the binary layout be kept as a SharedPreferences
                                // string. apply commits expire_time and fuzzy_space in one edit
                                // and writes to disk asynchronously.
                                String encodedByteArray = Base64.encodeToString(byteBuffer.array(), Base64.DEFAULT);
                                editor.putString("fuzzy_space", encodedByteArray)
                                        .apply();

                                // Answers the request that triggered the download, using the fresh
                                // space and the same responseHandler.
                                scraperClient.evaluateSupported(fuzzySpace, contextualInput, responseHandler);
                            }
                        }
                )
        );
    }
}
