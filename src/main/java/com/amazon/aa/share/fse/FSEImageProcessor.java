/*
 * Runs one image search per request on a pooled thread, while a check posted to a Handler fails
 * the request if the engine has given no response in time. process builds a new engine controller,
 * posts that timeout check with the configured delay, and then hands decoding and engine work to
 * the executor. The worker decodes the image URI into a bitmap, which is downsampled when a side
 * exceeds 1024 pixels. It then runs the engine once under four metric timers, tears the engine
 * down and records the metrics. Both the delayed check and the end of the worker call
 * handleTimeOut for the same controller and request.
 */
package com.amazon.aa.share.fse;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.share.concepts.ImageProcessorRequest;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.valrorel.android.engine.library.FlowStateEngineController;
import com.valrorel.android.engine.library.FlowStateEngineProvider;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeoutException;

/**
 * Creates and manages the threads for the image processing.
 */

public class FSEImageProcessor {
    /**
     * All four timer names share the ProcessSingleImage prefix; the last joins its suffix without
     * a dot, giving ProcessSingleImageWithClearEngine.Time.
     */
    private static final String PROCESS_SINGLE_IMAGE_METRICS_ID = "ProcessSingleImage";
    private static final String PROCESS_SINGLE_IMAGE_TIME = PROCESS_SINGLE_IMAGE_METRICS_ID + ".Time";
    private static final String PROCESS_SINGLE_IMAGE_SUCCESS_TIME = PROCESS_SINGLE_IMAGE_METRICS_ID + ".Success.Time";
    private static final String PROCESS_SINGLE_IMAGE_TIMEOUT_TIME = PROCESS_SINGLE_IMAGE_METRICS_ID + ".TimeOut.Time";
    private static final String PROCESS_SINGLE_IMAGE_WITH_CLEAR_ENGINE_TIME = PROCESS_SINGLE_IMAGE_METRICS_ID + "WithClearEngine.Time";

    private final FlowStateImageControllerFactory mFactory;
    private final ExecutorService mExecutorService;
    /**
     * Delay before the timeout check runs; zero passes the constructor check, and the check is
     * then posted with no delay.
     */
    private final long mProcessImageTimeoutMs;
    private final ImageTransformer mImageTransformer;

    public FSEImageProcessor(final FlowStateImageControllerFactory factory,
                             final long processImageTimeoutMs,
                             final ImageTransformer imageTransformer,
                             final ExecutorService executorService) {
        // A negative timeout is rejected with IllegalArgumentException before any field is set; a
        // null factory, transformer or executor throws NullPointerException.
        Preconditions.checkArgument(processImageTimeoutMs >= 0);

        mFactory = Preconditions.checkNotNull(factory);
        mProcessImageTimeoutMs = processImageTimeoutMs;
        mImageTransformer = Preconditions.checkNotNull(imageTransformer);
        mExecutorService = Preconditions.checkNotNull(executorService);
    }

    /**
     * Queues the process image task. If the image processing times out, the request is terminated with an error.
     *
     * @param context       used to create the controller
     * @param handler       to queue a delayed timeout check
     * @param request       to process
     * @param flowStateengineProvider the provider for this specific call
     */
    public void process(final Context context,
                        final Handler handler,
                        final ImageProcessorRequest request,
                        final FlowStateEngineProvider flowStateengineProvider) {
        // Each call makes its own controller, so the timeout check and the worker share engine
        // state only for this one request.
        final FlowStateEngineController controller = mFactory.create(context, flowStateengineProvider);
        final ProcessImageTimeout processImageTimeoutCheck = new ProcessImageTimeout(controller, request);
        // The check is posted before the work is queued, so its clock starts before decoding. It
        // is not cancelled when the worker finishes, so it always runs, but it acts only if the
        // controller still reports no response.
        handler.postDelayed(processImageTimeoutCheck, mProcessImageTimeoutMs);
        final ProcessImage processImage = new ProcessImage(controller, request, mImageTransformer);
        // Decoding and engine work run on an executor thread, off the handler's thread.
        mExecutorService.execute(processImage);
    }

    /**
     * Terminates the request with an ImageSearchTimeoutException that carries the given metrics
     * name, but only while the controller reports no response; otherwise it does nothing.
     */
    private static void handleTimeOut(FlowStateEngineController controller, final ImageProcessorRequest request, final String metricsEventSearchService) {
        if (!controller.isProcessSingleImageResponseReceived()) {
            Log.e(ProcessImageTimeout.class, "[process] The controller did not receive a response.");
            request.getTermination().tryOnError(
                    new ImageSearchTimeoutException(metricsEventSearchService)
            );
        }
    }

    /**
     * Terminates the request with a timeout error if the controller has not received a response yet.
     */
    private static final class ProcessImageTimeout implements Runnable {
        private final ImageProcessorRequest mRequest;
        private final FlowStateEngineController mController;

        public ProcessImageTimeout(final FlowStateEngineController controller,
                                   final ImageProcessorRequest request) {
            mController = controller;
            mRequest = request;
        }

        @Override
        public final void run() {
            // This metrics name marks timeouts found by the delayed check, apart from the name
            // used at the end of the worker.
            handleTimeOut(mController, mRequest, "ImageSearchService.LodestarImageSearchServiceTimedOut");
        }
    }

    /**
     * Decodes the request's image and runs it once through the controller's engine. It then
     * records timing metrics and applies the same no-response check as the delayed timeout.
     */
    private static final class ProcessImage implements Runnable {

        private final FlowStateEngineController mController;
        private final ImageProcessorRequest mRequest;
        private final ImageTransformer mImageTransformer;

        public ProcessImage(final FlowStateEngineController controller,
                            final ImageProcessorRequest request,
                            final ImageTransformer imageTransformer) {
            mController = controller;
            mRequest = request;
            mImageTransformer = imageTransformer;
        }

        @Override
        public final void run() {
            // Takes the MetricsHelperFactory from the current Domain, registering one through its
            // provider if none exists yet.
            final AnonymousMetricsHelper anonymousMetricsHelper = Domain.getCurrent().getOrRegister(MetricsHelperFactory.class, new MetricsHelperFactoryProvider()).getAnonymousMetricsHelper();
            // A single event per image collects all the timers below and is recorded once, after
            // teardown.
            final MetricEvent processSingleImageMetricEvent = anonymousMetricsHelper.newAnonymousMetricEvent(mRequest.getContext(), PROCESS_SINGLE_IMAGE_METRICS_ID);

            // Longest side is capped at 1024; for example, a 4000 by 3000 image gives scale
            // 3.90625, which ImageTransformer truncates to inSampleSize 3.
            final ImageTransformer.Result getBitmapResult = mImageTransformer.getResultFromUri(Uri.parse(mRequest.getImageUri()), 1024);
            // ImageTransformer sets an error only when opening the URI throws
            // FileNotFoundException, which it reports as a read permission error. The request ends
            // with that error, and the engine is never started.
            if (getBitmapResult.getError().isPresent()) {
                Log.e(ProcessImage.class, "[getBitmap] Unable to create a bitmap due to lack of permissions");
                mRequest.getTermination().tryOnError(getBitmapResult.getError().get());
                return;
            }
            // No bitmap and no error means decoding returned null or threw. This is turned into a
            // NullPointerException error so that the request still terminates.
            if (!getBitmapResult.getBitmap().isPresent()) {
                Log.e(ProcessImage.class, "[getBitmap] Unable to create a bitmap from the provided Uri.");
                final NullPointerException error = new NullPointerException("Image bitmap was null");
                mRequest.getTermination().tryOnError(error);
                return;
            }

            // All four timers start together after decoding, so decode time is left out of every
            // one of them.
            processSingleImageMetricEvent.startTimer(PROCESS_SINGLE_IMAGE_TIME);
            processSingleImageMetricEvent.startTimer(PROCESS_SINGLE_IMAGE_SUCCESS_TIME);
            processSingleImageMetricEvent.startTimer(PROCESS_SINGLE_IMAGE_TIMEOUT_TIME);
            processSingleImageMetricEvent.startTimer(PROCESS_SINGLE_IMAGE_WITH_CLEAR_ENGINE_TIME);

            mController.startEngine(true, true);
            // The response flag is read right after this call returns, so the branch below
            // reflects what the engine reported during it.
            mController.processSingleImage(getBitmapResult.getBitmap().get());
            // This timer covers the engine call alone, whether or not a response arrived.
            processSingleImageMetricEvent.stopTimer(PROCESS_SINGLE_IMAGE_TIME);

            // Keep only the timer matching whether a response arrived
            if (mController.isProcessSingleImageResponseReceived()) {
                processSingleImageMetricEvent.removeTimer(PROCESS_SINGLE_IMAGE_TIMEOUT_TIME);
                processSingleImageMetricEvent.stopTimer(PROCESS_SINGLE_IMAGE_SUCCESS_TIME);
            } else {
                processSingleImageMetricEvent.removeTimer(PROCESS_SINGLE_IMAGE_SUCCESS_TIME);
                processSingleImageMetricEvent.stopTimer(PROCESS_SINGLE_IMAGE_TIMEOUT_TIME);
            }

            // Teardown runs pause, stop, then clear; the last timer therefore spans the engine
            // call plus this teardown.
            mController.pauseEngine();
            mController.stopEngine(true);
            mController.clearEngine();
            processSingleImageMetricEvent.stopTimer(PROCESS_SINGLE_IMAGE_WITH_CLEAR_ENGINE_TIME);
            anonymousMetricsHelper.recordAnonymousMetricEvent(mRequest.getContext(), processSingleImageMetricEvent);

            // After teardown the worker applies the no-response check itself, with a different
            // metrics name. A request that got no response is failed here even if the delayed
            // check has not yet run.
            handleTimeOut(mController, mRequest, "ImageSearchService.A9ImageSearchServiceTimedOut");
        }
    }

    /**
     * Timeout error carrying the metric name chosen by the caller of handleTimeOut; no exception
     * message is set.
     */
    public static class ImageSearchTimeoutException extends TimeoutException {

        private final String mMetricsName;

        public ImageSearchTimeoutException(final String metricsName) {
            // A null or empty name is rejected with IllegalArgumentException.
            Preconditions.checkArgument(!Strings.isNullOrEmpty(metricsName));

            mMetricsName = metricsName;
        }

        public String getMetricsName() {
            return mMetricsName;
        }

    }
}
