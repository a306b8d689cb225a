/*
 * Fetches one fixed S3 object, given by bucket and key, on a caller-supplied executor and hands
 * its UTF-8 text to a subclass. fetch checks the eTag and callback, then queues a
 * GetObjectContents task. That task sends a GET that S3 answers with the body only when the
 * object's eTag differs from the given one, and it holds a partial wake lock while the request
 * runs. Failures go to the callback's onError. When a body arrives with a non-empty eTag, the
 * subclass's handleResponse turns the text into content and must report through the same callback.
 */
package com.amazon.aa.core.fetcher;

import android.content.Context;
import android.os.PowerManager;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.validate.Validator;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

public abstract class S3BackedFetcherBase<T> implements TaggedContentFetcher<T> {
    public final Context mAppContext;
    public final String mBucket;
    public final String mKey;
    public final AmazonS3 mAmazonS3;
    public final Executor mExecutor;
    public final String mWakeLockTag;

    public S3BackedFetcherBase(Context appContext,
                               String bucket,
                               String key,
                               AmazonS3 amazonS3,
                               Executor executor,
                               String wakeLockTag) {
        // The bucket, key and wake lock tag are checked before any field is set, since run builds
        // every request and wake lock from them.
        final Validator validator = Validator.sSingleton;
        validator.notNullOrEmpty("bucket", bucket);
        validator.notNullOrEmpty("key", key);
        validator.notNullOrEmpty("wakeLockTag", wakeLockTag);

        if(appContext == null) {
            throw new NullPointerException();
        }

        // Only the application context is kept; run later asks it for the power service from an
        // executor thread.
        mAppContext = appContext.getApplicationContext();
        mBucket = bucket;
        mKey = key;

        if(amazonS3 == null) {
            throw new NullPointerException();
        }

        mAmazonS3 = amazonS3;

        if(executor == null) {
            throw new NullPointerException();
        }

        mExecutor = executor;
        mWakeLockTag = wakeLockTag;
    }

    /**
     * Returns at once; the result arrives later on an executor thread through the callback. Each
     * return path in run either calls the callback itself or passes it on to handleResponse.
     */
    public void fetch(final String eTag, final ResponseCallback<TaggedContent<T>, Throwable> callback) {
        Validator.sSingleton.notNullOrEmpty("eTag", eTag);

        if(callback == null) {
            throw new NullPointerException();
        }

        mExecutor.execute(new GetObjectContents(eTag, callback));
    }

    /**
     * Handle the response from S3. Must invoke the provided callback to inform the client of the
     * result.
     *
     * @param eTag        final eTag extracted from the object metadata of the response.
     * @param objectBody  the string representation of the object content extracted from the
     *                    response.
     * @param callback    callback to be invoked after processing to propagate the result to the
     *                    client.
     */
    public abstract void handleResponse(final String eTag,
                                        final String objectBody,
                                        final ResponseCallback <TaggedContent<T>, Throwable> callback);

    public class GetObjectContents implements Runnable {
        public final String mETag;
        public final ResponseCallback<TaggedContent<T>, Throwable> mCallback;

        /**
         * This constructor leaves mETag null, so run sends an unconditional GET that always asks
         * for the body.
         */
        public GetObjectContents(final ResponseCallback<TaggedContent<T>, Throwable> callback) {
            mETag = null;
            mCallback = callback;
        }

        public GetObjectContents(final String eTag,
                                 final ResponseCallback<TaggedContent<T>, Throwable> callback) {
            mETag = eTag;
            mCallback = callback;
        }

        @Override
        public void run() {
            final GetObjectRequest request = new GetObjectRequest(mBucket, mKey);

            // A non-empty eTag makes the GET conditional: S3 sends the object only if its current
            // eTag differs, and otherwise the SDK's getObject returns null instead of an object.
            if (!Strings.isNullOrEmpty(mETag)) {
                request.withNonmatchingETagConstraint(mETag);
            }

            // Hold a partial wake lock while the S3 request is in flight.
            final PowerManager powerManager =
                    (PowerManager) mAppContext.getSystemService(Context.POWER_SERVICE);
            // The partial wake lock keeps the CPU running during the network call; releasing it in
            // finally frees it even when getObject throws.
            final PowerManager.WakeLock wakeLock =
                    powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, mWakeLockTag);

            Throwable amazonS3Exception = null;
            S3Object response = null;

            try {
                wakeLock.acquire();
                response = mAmazonS3.getObject(request);
            } catch (Throwable throwable) {
                // Any Throwable, Errors included, is captured rather than thrown on the executor
                // thread, and it is reported only after the lock is released.
                amazonS3Exception = throwable;
            } finally {
                wakeLock.release();
            }

            if (amazonS3Exception != null) {
                Log.d(S3BackedFetcherBase.class, "[fetchContent]", amazonS3Exception);
                mCallback.onError(amazonS3Exception);
                return;
            }

            // A null response means the eTag constraint matched, so the caller's copy is still
            // current. For example, fetch("abc") on an unchanged object yields
            // TaggedContent("abc", absent).
            if (response == null) {
                // No object was returned: report the requested eTag with absent content.
                final TaggedContent<T> taggedContent =
                        new TaggedContent<>(mETag, Optional.<T>absent());
                mCallback.onSuccess(taggedContent);
                return;
            }

            final ObjectMetadata objectMetadata = response.getObjectMetadata();
            // Content cannot be tagged without an eTag, so a missing or empty one is treated as an
            // error rather than passed on.
            if (objectMetadata == null
                    || Strings.isNullOrEmpty(objectMetadata.getETag())) {
                Log.e(S3BackedFetcherBase.class, "objectMetadata returned is null");
                mCallback.onError(new Throwable("objectMetaData returned is null"));
                return;
            }

            final String objectBody;
            // try-with-resources closes the S3 stream on every path. The whole body is read into
            // memory and decoded as UTF-8, and a read failure is reported as a new Throwable with
            // a fixed message.
            try (final InputStream s3RespInput = response.getObjectContent()) {
                objectBody = new String(
                        ByteStreams.toByteArray(s3RespInput), StandardCharsets.UTF_8);
            } catch (Throwable throwable) {
                Log.e(S3BackedFetcherBase.class, "ByteStreams error");
                mCallback.onError(new Throwable("ByteStreams error"));
                return;
            }
            // The tag passed on is the object's current eTag from the metadata, not mETag, so a
            // later fetch can send it and skip the download when nothing has changed.
            final String eTag = objectMetadata.getETag();

            handleResponse(eTag, objectBody, mCallback);
        }
    }
}
