package com.amazon.aa.core.concepts.spritesheet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A class that is responsible for fetching the Amazon Assistant sprite sheet image.
 */
public class AmazonAssistantSpriteSheetFetcher {

    private static final String AMAZON_ASSISTANT_SPRITE_SHEET_PATH = "/images/sprite-sheet-2x.png";

    private static final String METRIC_OPERATION_AMAZON_ASSISTANT_SPRITE_SHEET_FETCH =
            "AmazonAssistantSpriteSheetFetcher.fetch";
    private static final String METRIC_SUCCESS_SUFFIX = ".Success";
    private static final String METRIC_ERROR_SUFFIX = ".Error";
    private static final String METRIC_TIME_SUFFIX = ".Time";
    private static final String METRIC_FETCH_FROM_MEMORY = ".fromMemory";
    private static final String METRIC_FETCH_FROM_DISK = ".fromDisk";
    private static final String METRIC_FETCH_FROM_NETWORK = ".fromNetwork";
    private static final String EMPTY_STRING = "";

    /**
     * A map of UUIDs to targets of pending requests. Picasso does not hold strong references to
     * its targets, so they are kept here until onBitmapLoaded or onBitmapFailed is reached.
     */
    public final Map<String, Target> mTargetMap;

    /**
     * The AnonymousMetricsHelper used to record the fetch metrics.
     */
    public final AnonymousMetricsHelper mAnonymousMetricsHelper;

    /**
     * @param anonymousMetricsHelper The AnonymousMetricsHelper used to record the fetch metrics.
     */
    public AmazonAssistantSpriteSheetFetcher(@NonNull final AnonymousMetricsHelper anonymousMetricsHelper) {
        // Picasso can call the target on another thread than the one that called fetch, so the map
        // is synchronized.
        mTargetMap = Collections.synchronizedMap(new HashMap<String, Target>());

        if (anonymousMetricsHelper == null) {
            throw new NullPointerException();
        }
        mAnonymousMetricsHelper = anonymousMetricsHelper;
    }

    /**
     * Fetches the Amazon Assistant sprite sheet and returns the Bitmap of the
     * image in the provided callback.
     *
     * @param context The caller's Context object.
     * @param spriteSheetFetchedCallback The callback to use once the fetch for the sprite sheet
     *                                   image completes either successfully or in error.
     */
    public void fetch(@NonNull final Context context,
            @NonNull final ResponseCallback<AmazonAssistantSpriteSheet, Exception> spriteSheetFetchedCallback) {
        if (context == null) {
            throw new NullPointerException();
        }
        if (spriteSheetFetchedCallback == null) {
            throw new NullPointerException();
        }

        // Create a metric event for calls to this method. We will use this to record metrics once the
        // request either succeeds or returns an error.
        final MetricEvent metricEvent = mAnonymousMetricsHelper.newAnonymousMetricEvent(context,
                METRIC_OPERATION_AMAZON_ASSISTANT_SPRITE_SHEET_FETCH);
        // Keep track of the start time. We will use this to record the elapsed time for each
        // failed or successful call to fetch the image.
        final long startTimeMillis = SystemClock.elapsedRealtime();

        // Generate a UUID for use as the map key
        final String targetId = UUID.randomUUID().toString();

        // Picasso callback that records the metrics and hands the result to the caller's callback
        final Target target = new Target() {
            @Override
            public void onPrepareLoad(final Drawable placeHolderDrawable) {
                // Do Nothing
            }

            @Override
            public void onBitmapLoaded(final Bitmap bitmap,
                    final Picasso.LoadedFrom from) {
                Log.i(AmazonAssistantSpriteSheetFetcher.class, "Loaded Amazon Assistant sprite sheet from " + from);
                // Add a .Success metric for any instances of this method where we were able to
                // get the image, either from the cache or from a network call.
                metricEvent.addCounter(METRIC_OPERATION_AMAZON_ASSISTANT_SPRITE_SHEET_FETCH
                        + METRIC_SUCCESS_SUFFIX, 1.0);
                // Elapsed time uses elapsedRealtime, which never jumps with wall-clock changes.
                metricEvent.addTimer(METRIC_OPERATION_AMAZON_ASSISTANT_SPRITE_SHEET_FETCH
                        + METRIC_SUCCESS_SUFFIX + METRIC_TIME_SUFFIX, SystemClock.elapsedRealtime()
                        - startTimeMillis);
                // Add more in-depth metrics according to where we were able to fetch the image
                final String fetchSourceMetric = getFetchSourceMetric(from);
                // For an unknown LoadedFrom value the source suffix is empty. The name then
                // becomes "...fetch.Success.Time", which is the same as the overall timer above.
                metricEvent.addTimer(METRIC_OPERATION_AMAZON_ASSISTANT_SPRITE_SHEET_FETCH + fetchSourceMetric
                        + METRIC_SUCCESS_SUFFIX + METRIC_TIME_SUFFIX, SystemClock.elapsedRealtime()
                        - startTimeMillis);
                // Metrics are recorded before the sprite sheet is built. A too-small bitmap then
                // makes the constructor throw after success has already been counted.
                mAnonymousMetricsHelper.recordAnonymousMetricEvent(context, metricEvent);

                // Remove this target from memory since we're done with it
                mTargetMap.remove(targetId);

                // Create the Amazon Assistant sprite sheet and pass it to the success handler
                final AmazonAssistantSpriteSheet spriteSheet = new AmazonAssistantSpriteSheet(bitmap);
                spriteSheetFetchedCallback.onSuccess(spriteSheet);
            }

            @Override
            public void onBitmapFailed(final Drawable errorDrawable) {
                // A counter of 0 under the same ".Success" name records the failure, so a success
                // rate can be computed from one counter.
                metricEvent.addCounter(METRIC_OPERATION_AMAZON_ASSISTANT_SPRITE_SHEET_FETCH
                        + METRIC_SUCCESS_SUFFIX, 0.0);
                metricEvent.addTimer(METRIC_OPERATION_AMAZON_ASSISTANT_SPRITE_SHEET_FETCH
                        + METRIC_ERROR_SUFFIX + METRIC_TIME_SUFFIX, SystemClock.elapsedRealtime()
                        - startTimeMillis);
                mAnonymousMetricsHelper.recordAnonymousMetricEvent(context, metricEvent);

                // Remove this target from memory since we're done with it
                mTargetMap.remove(targetId);

                // The callback receives this exception and it is not thrown.
                spriteSheetFetchedCallback.onError(new ImageFailedToBuildException("Failed to build "
                        + "the Bitmap for the Amazon Assistant sprite sheet"));
            }
        };

        // Keep a reference to this target in memory until the image has been fetched
        mTargetMap.put(targetId, target);

        // The target must already be in the map before load(). With only Picasso's weak reference
        // it could be collected before a callback runs, and a memory-cache hit may call back
        // synchronously.
        Picasso.with(context)
                // For runs and tests here the setting aa.localServer points the image host at the local stand-in server.
                .load(System.getProperty("aa.localServer", "https://static.example") + AMAZON_ASSISTANT_SPRITE_SHEET_PATH)
                .into(target);
    }

    /**
     * Returns the metric suffix that tells where Picasso loaded the image from.
     *
     * @param loadedFrom The LoadedFrom enum received as part of the BitmapLoaded (success)
     *                   callback.
     * @return String to represent where the image was fetched from
     */
    @NonNull
    public final String getFetchSourceMetric(@NonNull final Picasso.LoadedFrom loadedFrom) {
        // A null loadedFrom throws NullPointerException when the switch evaluates it.
        switch (loadedFrom) {
            case MEMORY:
                return METRIC_FETCH_FROM_MEMORY;
            case DISK:
                return METRIC_FETCH_FROM_DISK;
            case NETWORK:
                return METRIC_FETCH_FROM_NETWORK;
            default:
                // This check is here in case Picasso provides a new enum that we should add
                // metrics for.
                return EMPTY_STRING;
        }
    }

    /**
     * An exception that is passed to the callback when Picasso fails to load the sprite sheet
     * image.
     */
    public final class ImageFailedToBuildException extends RuntimeException {
        /**
         * @param message The message to attach to this exception.
         */
        public ImageFailedToBuildException(final String message) {
            super(message);
        }
    }

}
