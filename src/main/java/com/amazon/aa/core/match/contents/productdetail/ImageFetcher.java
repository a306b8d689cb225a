package com.amazon.aa.core.match.contents.productdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.bitproduct.model.ProductInfo;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Image Fetcher to fetch product Images asynchronously using Picasso, a 3rd party image downloading library.
 */
public class ImageFetcher {

    private static final String METRIC_NAME_REMOTE_IMAGE_FETCH = "FetchRemoteImage";
    private static final String METRIC_NAME_IMAGE_FETCH = "FetchProductImage";
    private static final String METRIC_STRING_SUFFIX_PICASSO_THROW = ".PicassoImageRequest";
    private static final String METRIC_STRING_SUFFIX_NULL_IMAGE = ".NullImage";
    private static final String METRIC_STRING_SUFFIX_SUCCESS = ".Success";
    private static final String METRIC_STRING_SUFFIX_SUCCESS_TIME = ".Success.Time";
    private static final String METRIC_STRING_SUFFIX_ERROR = ".Error";
    private static final String METRIC_STRING_SUFFIX_ERROR_TIME = ".Error.Time";
    private static final String METRIC_STRING_SUFFIX_ANY = ".";

    public final Executor imageFetchExecutor;
    public final AnonymousMetricsHelper anonymousMetricsHelper;

    public ImageFetcher(
            final Executor imageFetchExecutor,
            final AnonymousMetricsHelper anonymousMetricsHelper) {

        if (imageFetchExecutor == null) {
            // Both dependencies are checked at construction, so later code never checks them
            // again.
            throw new NullPointerException("imageFetchExecutor is marked non-null but is null");
        }
        if (anonymousMetricsHelper == null) {
            throw new NullPointerException("anonymousMetricsHelper is marked non-null but is null");
        }

        this.imageFetchExecutor = imageFetchExecutor;
        this.anonymousMetricsHelper = anonymousMetricsHelper;
    }

    /**
     * Asynchronously fetches the image at the given URL.
     *
     * @param context      Context in which the request has been made.
     * @param imageUrl     The product image's URL.
     * @param callback     The callback that receives the image or the error.
     */
    public void fetchImage(
            final Context context,
            final String imageUrl,
            final ResponseCallback<Bitmap, Throwable> callback) {

        // The checks run inside the task, so a null context or an empty URL reaches the callback
        // as an error and is not thrown on the caller's thread. A null callback throws, and the
        // catch below then calls onError on that null callback, which throws again on the executor
        // thread.
        final Runnable fetchImageTask = new Runnable() {
            @Override
            public void run() {
                try {
                    if (context == null) {
                        throw new NullPointerException();
                    }

                    Preconditions.checkArgument(!Strings.isNullOrEmpty(imageUrl));

                    if (callback == null) {
                        throw new NullPointerException();
                    }

                    // Blocks the executor thread until Picasso finishes loading.
                    final Bitmap productImage = getBitmapImageFromUri(context, Uri.parse(imageUrl));

                    callback.onSuccess(productImage);
                } catch (final Throwable t) {
                    Log.e(ProductDetailFetcher.class, "Error fetching product image", t);
                    callback.onError(t);
                }
            }
        };
        imageFetchExecutor.execute(fetchImageTask);
    }

    /**
     * Fetches the image at the given URI, blocking until it is loaded.
     *
     * @param context         Context in which the request has been made.
     * @param productImageUri The image's URI.
     * @return the fetched image.
     * @throws ImageBuildingException if no image was loaded.
     * @throws IOException if loading the image failed.
     */
    public Bitmap fetchImageFromUrl(
            final Context context,
            final Uri productImageUri) throws ImageBuildingException, IOException {

        final MetricEvent metricEvent = anonymousMetricsHelper.newAnonymousMetricEvent(
                context,
                METRIC_NAME_REMOTE_IMAGE_FETCH);
        // Measured with elapsedRealtime, so wall-clock changes do not distort the timer.
        final long startTime = SystemClock.elapsedRealtime();
        final Bitmap resultBitmap;
        try {
            // Unlike getBitmapImageFromUri, the image is loaded at its full size.
            resultBitmap = Picasso.with(context).load(productImageUri).get();
        } catch (final Throwable t) {
            // TODO: We should disambiguate between InterruptedExceptions and IOExceptions here
            setTimerAndRecordMetric(
                    context,
                    metricEvent,
                    METRIC_NAME_REMOTE_IMAGE_FETCH,
                    false,
                    Optional.of(METRIC_STRING_SUFFIX_PICASSO_THROW),
                    Optional.of(t),
                    timeDeltaInElapsedRealtimeMillis(startTime));
            // The error metric is recorded before rethrowing, so every failure is counted once.
            throw t;
        }

        return validateImageAndRecordMetrics(
                resultBitmap, METRIC_NAME_REMOTE_IMAGE_FETCH, context, metricEvent, startTime);
    }

    /*
     * Fetches the product image, scaled to fit inside the product details image dimensions.
     */
    public final Bitmap getBitmapImageFromUri(
            final Context context,
            final Uri productImageUri) throws ImageBuildingException, IOException {

        final MetricEvent metricEvent = anonymousMetricsHelper.newAnonymousMetricEvent(
                context,
                METRIC_NAME_IMAGE_FETCH);
        final long startTime = SystemClock.elapsedRealtime();
        final Bitmap resultBitmap;
        try {
            // Scaled into the product-details image dimensions. centerInside keeps the aspect
            // ratio, so one side may be smaller than the target.
            resultBitmap = Picasso.with(context).load(productImageUri)
                    .resizeDimen(
                            R.dimen.lodestar_single_product_details_image_width,
                            R.dimen.lodestar_single_product_details_image_height)
                    .centerInside()
                    .get();
        } catch (final Throwable t) {
            // TODO: We should disambiguate between InterruptedExceptions and IOExceptions here
            setTimerAndRecordMetric(
                    context,
                    metricEvent,
                    METRIC_NAME_IMAGE_FETCH,
                    false,
                    Optional.of(METRIC_STRING_SUFFIX_PICASSO_THROW),
                    Optional.of(t),
                    timeDeltaInElapsedRealtimeMillis(startTime));
            throw t;
        }

        // A null bitmap from Picasso is turned into ImageBuildingException, and only a non-null
        // bitmap is counted as success.
        return validateImageAndRecordMetrics(resultBitmap, METRIC_NAME_IMAGE_FETCH, context, metricEvent, startTime);
    }

    /*
     * Sets the provided timer for the given metricEvent and counters for the baseCounterName (with differing success/
     * failure semantics) and then records it.
     */
    public final void setTimerAndRecordMetric(
            final Context context,
            final MetricEvent metricEvent,
            final String baseCounterName,
            final boolean isSuccess,
            final Optional<String> counterSuffix,
            final Optional<Throwable> throwable,
            final long timerValueMillis) {
        final String timeSuffix;
        final String counterSuccessSuffix;
        if (isSuccess) {
            counterSuccessSuffix = METRIC_STRING_SUFFIX_SUCCESS;
            timeSuffix = METRIC_STRING_SUFFIX_SUCCESS_TIME;
        } else {
            counterSuccessSuffix = METRIC_STRING_SUFFIX_ERROR;
            timeSuffix = METRIC_STRING_SUFFIX_ERROR_TIME;
        }
        // Counters are built as base + ".Success" or ".Error". For example,
        // "FetchProductImage.Error.NullImage" is added only on failure, with a non-empty suffix.
        metricEvent.addCounter(baseCounterName + counterSuccessSuffix, 1);
        if (!isSuccess && counterSuffix.isPresent() && !counterSuffix.get().isEmpty()) {
            metricEvent.addCounter(baseCounterName + counterSuccessSuffix + counterSuffix.get(), 1);
        }

        metricEvent.addTimer(baseCounterName + timeSuffix, timerValueMillis);

        if (throwable.isPresent()) {
            // Gives a counter per exception type, for example "FetchProductImage.IOException".
            final String errorServiceName = baseCounterName + METRIC_STRING_SUFFIX_ANY;
            metricEvent.incrementCounter(
                    errorServiceName + throwable.get().getClass().getSimpleName(), 1);
            // Stores the Optional's toString, which wraps the exception text.
            metricEvent.addString(
                    baseCounterName + METRIC_STRING_SUFFIX_ERROR,
                    throwable.toString());
        }

        // Each MetricEvent is recorded exactly once, on whichever path ends the fetch.
        anonymousMetricsHelper.recordAnonymousMetricEvent(context, metricEvent);
    }

    /*
     * Helper method that both ensures the given resultBitmap is valid and also records metrics depending on if a valid
     * result of was generated.
     */
    public final Bitmap validateImageAndRecordMetrics(
            final Bitmap resultBitmap,
            final String metricBaseName,
            final Context context,
            final MetricEvent metricEvent,
            final long startTime) throws ImageBuildingException {
        if (resultBitmap == null) {
            setTimerAndRecordMetric(
                    context,
                    metricEvent,
                    metricBaseName,
                    false,
                    Optional.of(METRIC_STRING_SUFFIX_NULL_IMAGE),
                    Optional.<Throwable>absent(),
                    timeDeltaInElapsedRealtimeMillis(startTime));
            throw new ImageBuildingException("Product image is null.");
        }
        setTimerAndRecordMetric(
                context,
                metricEvent,
                metricBaseName,
                true,
                Optional.<String>absent(),
                Optional.<Throwable>absent(),
                timeDeltaInElapsedRealtimeMillis(startTime));
        return resultBitmap;
    }

    public static long timeDeltaInElapsedRealtimeMillis(final long startTimeMillis) {
        return SystemClock.elapsedRealtime() - startTimeMillis;
    }

    /**
     * Asynchronously fetches the image and creates a {@code FullProductDetails} object.
     *
     * @param context      Context in which the request has been made.
     * @param productInfo  ProductInfo object from which the Image URI is extracted.
     * @param callback     The callback that receives the product details or the error.
     */
    public void fetchImage(
            final Context context,
            final ProductInfo productInfo,
            final ResponseCallback<FullProductDetails, Throwable> callback) {
        // Unlike the URL variant, these checks throw on the caller's thread before any task is
        // queued.
        if (context == null) {
            throw new NullPointerException();
        }

        if (productInfo == null) {
            throw new NullPointerException();
        }

        if (callback == null) {
            throw new NullPointerException();
        }

        final Runnable fetchImageTask = new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap productImage = getBitmapImageFromUri(
                            context,
                            Uri.parse(productInfo.thumbnailImageUrl));

                    // The constructor unescapes the title on the shared ProductInfo.
                    final FullProductDetails productDetails = new FullProductDetails(
                            productInfo,
                            productImage);

                    callback.onSuccess(productDetails);
                } catch (final Throwable t) {
                    Log.e(ProductDetailFetcher.class, "Error fetching product image", t);
                    callback.onError(t);
                }
            }
        };
        imageFetchExecutor.execute(fetchImageTask);

    }

    /**
     * An exception to mark a failure that occurred during image building from the retrieved bitmap.
     */
    public static final class ImageBuildingException extends Exception {
        public ImageBuildingException(final String message) {
            super(message);
        }
    }
}
