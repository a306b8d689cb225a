package com.amazon.aa.core.fetcher;

import android.content.Context;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazonaws.services.s3.AmazonS3;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * S3BackedSupportedTitleRulesFetcher is a Fetcher backed by a JSON configuration
 * file stored in the Amazon S3 service.
 */
public class S3BackedSupportedTitleRulesFetcher extends S3BackedFetcherBase<Map<String, JSONArray>> {
    /**
     * @param context Context to construct the fetcher.
     * @param bucket bucket name to connect to
     * @param key key name to connect to
     * @param amazonS3 Amazon S3 client to use to get the object
     * @param executor executor used to execute S3 request
     * @param getObjectContentsName name passed to the base fetcher for the object retrieval
     */
    public S3BackedSupportedTitleRulesFetcher(final Context context,
                                final String bucket,
                                final String key,
                                final AmazonS3 amazonS3,
                                final Executor executor,
                                final String getObjectContentsName
    ) {
        super(context, bucket, key, amazonS3, executor, getObjectContentsName);
    }

    /**
     * @param content json config file content used to build the title rules
     *
     * Passes a map of domain to title rules to the callback.
     */
    @Override
    public void handleResponse(final String interactionId,
                                  final String content,
                                  final ResponseCallback<TaggedContent<Map<String, JSONArray>>, Throwable> callback) {

        // If the text file stored in S3 is empty, return an empty map.
        if (content.isEmpty()) {
            // An empty object in S3 counts as success with no rules, not as an error.
            callback.onSuccess(new TaggedContent(interactionId, Optional.of(Collections.emptyMap())));
            return;
        }

        final ImmutableMap.Builder<String, JSONArray> builder = new ImmutableMap.Builder<>();
        try {
            // Trimmed so leading or trailing whitespace does not break parsing; whitespace-only
            // content fails here because only exactly empty content is caught above.
            JSONObject json = new JSONObject(content.trim());
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getJSONArray throws JSONException when a value is not an array, which fails the
                // whole response.
                builder.put(key, json.getJSONArray(key));
            }
        } catch (JSONException e) {
            Log.e(S3BackedSupportedTitleRulesFetcher.class, "JSONObject parsing error");
            // The original exception is only logged as a fixed message; the cause is not passed to
            // the callback.
            callback.onError(new Throwable("JSONObject parsing error"));
            return;
        }
        // ImmutableMap.Builder throws on duplicate keys at build time, but JSONObject keys are
        // already unique.
        callback.onSuccess(new TaggedContent(interactionId, Optional.of(builder.build())));
    }
}
