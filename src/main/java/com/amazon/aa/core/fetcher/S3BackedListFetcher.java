package com.amazon.aa.core.fetcher;

import android.content.Context;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazonaws.services.s3.AmazonS3;
import com.google.common.base.Optional;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Implements a fetcher that reads content from a file in S3. The assumption is that the
 * file, when interpreted as text, is a comma-delimited list of whitelisted domain names.
 */
public class S3BackedListFetcher extends S3BackedFetcherBase<List<String>> {

    public S3BackedListFetcher(final Context appContext,
                               final String bucket,
                               final String key,
                               final AmazonS3 amazonS3,
                               final Executor executor,
                               final String wakeLockTag) {
        super(appContext, bucket, key, amazonS3, executor, wakeLockTag);
    }

    @Override
    public void handleResponse(final String eTag,
                               final String objectBody,
                               final ResponseCallback<TaggedContent<List<String>>, Throwable> callback) {

        // An empty body yields an empty list.
        if (objectBody.isEmpty()) {
            callback.onSuccess(
                    new TaggedContent<>(eTag, Optional.of(Collections.<String>emptyList())));
            return;
        }

        // Split the comma-delimited body into a list of strings
        final String trimmed = objectBody.trim();
        final List<String> fetchedContent =
                Collections.unmodifiableList(Arrays.asList(trimmed.split(",")));

        callback.onSuccess(new TaggedContent<>(eTag, Optional.of(fetchedContent)));

    }
}
