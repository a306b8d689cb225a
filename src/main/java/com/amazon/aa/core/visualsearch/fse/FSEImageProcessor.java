/*
 * Turns one image request into a bitmap and runs it through a flow state engine controller in
 * single image mode, reporting failures through the request's termination. ProcessImage works in
 * order: it checks the request for a web URL or file URI, gets a bitmap capped at 1024 pixels per
 * side, starts the controller's engine, calls processSingleImage, then pauses, stops and detaches
 * the engine and records timing metrics. Whether the controller got a response decides which timer
 * is kept and whether a timeout error is sent. ProcessImageTimeout makes the same response check
 * on its own, with a different metrics name.
 */
package com.amazon.aa.core.visualsearch.fse;

import static com.google.common.base.Preconditions.checkNotNull;

import app.shared.common.util.DomainLookup;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.visualsearch.concepts.ImageProcessorRequest;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.valrorel.android.engine.library.FlowStateEngine;
import com.valrorel.android.engine.library.FlowStateEngineController;
import com.valrorel.android.engine.library.FlowStateEngineEventInterceptor;
import com.valrorel.android.engine.library.FlowStateEngineEventInterceptor$12;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeoutException;

/**
 * Processes a single image using the flow state engine.
 */
public class FSEImageProcessor {
    public final FlowStateImageControllerFactory mFactory;
    /**
     * Wait time in milliseconds for a process image operation; zero is accepted, negative values
     * are not.
     */
    public final long mProcessImageTimeoutMs;
    public final ImageTransformer mImageTransformer;
    public final ExecutorService mExecutorService;

    /**
     * Constructor.
     *
     * @param factory {@link FlowStateEngineController} factory
     * @param processImageTimeoutMs the length of time to wait on a process image operation before
     *                              timing out
     * @param imageTransformer Transforms the image into a Bitmap
     * @param executorService Executes the image processing
     */
    public FSEImageProcessor(@NonNull FlowStateImageControllerFactory factory,
            long processImageTimeoutMs, @NonNull ImageTransformer imageTransformer,
            @NonNull ExecutorService executorService) {
        // A negative timeout fails here with IllegalArgumentException before any field is set; the
        // three references are then null-checked in turn.
        Preconditions.checkArgument(processImageTimeoutMs >= 0);
        mFactory = checkNotNull(factory);
        mProcessImageTimeoutMs = processImageTimeoutMs;
        mImageTransformer = checkNotNull(imageTransformer);
        mExecutorService = checkNotNull(executorService);
    }

    /**
     * Runnable that processes the supplied image.
     */
    public static final class ProcessImage implements Runnable {
        /**
         * Controller whose engine run starts, uses and tears down; run leaves its mEngine,
         * mFseProvider and mFseInterceptor null.
         */
        public final FlowStateEngineController mController;
        public final ImageProcessorRequest mRequest;
        public final ImageTransformer mImageTransformer;

        public ProcessImage(FlowStateEngineController controller, ImageProcessorRequest request,
                ImageTransformer imageTransformer) {
            mController = controller;
            mRequest = request;
            mImageTransformer = imageTransformer;
        }

        @Override
        public void run() {
            // The metric event is created before input is validated but recorded only at the end
            // of run, so the early-return error paths send no metrics.
            MetricsHelperFactory metricsHelperFactory = DomainLookup.lookup(Domain.sCurrent, MetricsHelperFactory.class);
            AnonymousMetricsHelper anonymousMetricsHelper = metricsHelperFactory.getAnonymousMetricsHelper();
            MetricEvent metricEvent = anonymousMetricsHelper.newAnonymousMetricEvent(mRequest.context, "ProcessSingleImage");

            ImageTransformer.Result transformerResult;
            // The file URI is wrapped with fromNullable, so a null file URI counts as absent; with
            // no web URL either, the request fails and run ends.
            if (!mRequest.getWebImageUrlOptional().isPresent() && !Optional.fromNullable(mRequest.fileImageUri).isPresent()) {
                Log.e(FSEImageProcessor.class, "Request does not contain image uri");
                mRequest.termination.tryOnError(new Exception("No valid Uris found in ImageProcessorRequest"));
                return;
            }

            // The web URL wins when both are set. Both transforms cap width and height at 1024;
            // for example a 3000 by 2000 image gives ratios 2.93 and 1.95, so it is decoded with
            // inSampleSize 2.
            if (mRequest.getWebImageUrlOptional().isPresent()) {
                transformerResult = mImageTransformer.getResultsFromWebImageUrl(mRequest.context,
                        Uri.parse(mRequest.getWebImageUrlOptional().get()), 1024);
            } else {
                transformerResult = mImageTransformer.getResultsFromFileUri(Uri.parse(Optional.fromNullable(mRequest.fileImageUri).get()), 1024);
            }

            // Any transformer error, such as ReadExternalStoragePermissionError for a file that
            // cannot be opened, is passed to the request as is and ends the run.
            if (transformerResult.mError.isPresent()) {
                Log.e(ProcessImage.class, "[getBitmap] Unable to create a bitmap due to lack of permissions");
                mRequest.termination.tryOnError(transformerResult.mError.get());
                return;
            }

            // Check that the image bitmap was able to be created successfully, error if unable to
            Optional<Bitmap> optionalBitmap = transformerResult.mBitmap;
            // Without a bitmap there is nothing to process, so the request fails with a
            // NullPointerException before any timer starts.
            if (!optionalBitmap.isPresent()) {
                Log.e(ProcessImage.class, "[getBitmap] Unable to create a bitmap from the provided Uri.");
                mRequest.termination.tryOnError(new NullPointerException("Image bitmap was null"));
                return;
            }
            // The size counter uses integer division of the allocation bytes, so 4,194,304 bytes
            // is logged as 4096 and anything under 1024 bytes as 0.
            Bitmap bitmap = optionalBitmap.get();
            // Image size in KB
            metricEvent.addCounter("ProcessSingleImage.Size", (long) (bitmap.getAllocationByteCount() / 1024));
            // All four timers start together; ProcessSingleImage.Time ends right after processing,
            // only one of Success and TimeOut survives, and the WithClearEngine timer also spans
            // the engine teardown.
            metricEvent.startTimer("ProcessSingleImage.Time");
            metricEvent.startTimer("ProcessSingleImage.Success.Time");
            metricEvent.startTimer("ProcessSingleImage.TimeOut.Time");
            metricEvent.startTimer("ProcessSingleImageWithClearEngine.Time");

            // Start the engine in single image mode
            FlowStateEngine engine = mController.mEngine;
            // Engine steps are skipped when the controller has no engine. The interceptor's module
            // set is handed over and tracking turned off before single image mode is enabled and
            // the engine started.
            if (engine != null) {
                engine.mFSEModules = mController.mFseInterceptor.mFlowStateEngineProvider.mModules;
                engine.mPerformTracking = false;
                engine.mEngine.enableSingleImageMode();
                engine.start();
                FlowStateEngineEventInterceptor interceptor = mController.mFseInterceptor;
                // The listener is notified on the UI thread, and only when one is registered.
                if (interceptor.mMessageListener != null) {
                    interceptor.runOnUiThread(new FlowStateEngineEventInterceptor$12(interceptor));
                }
            }

            // Called even when no engine was started; the controller's response flag, read after
            // this call, drives the timer choice and the final timeout check.
            mController.processSingleImage(bitmap);

            // Stop timers. SuccessTimer also has check whether or not to be removed.
            metricEvent.stopTimer("ProcessSingleImage.Time");
            // A received response keeps the success timer and drops the timeout one; otherwise the
            // reverse, so each event records exactly one of them.
            if (mController.mProcessSingleImageResponseReceived) {
                metricEvent.removeTimer("ProcessSingleImage.TimeOut.Time");
                metricEvent.stopTimer("ProcessSingleImage.Success.Time");
            } else {
                metricEvent.removeTimer("ProcessSingleImage.Success.Time");
                metricEvent.stopTimer("ProcessSingleImage.TimeOut.Time");
            }

            // Pause the engine
            FlowStateEngine engineToPause = mController.mEngine;
            // The engine is paused, then taken out of single image mode, stopped and stripped of
            // its object modules; server delegates are shut down in both blocks.
            if (engineToPause != null) {
                engineToPause.mImpl.shutdownServerDelegates();
                engineToPause.mEngine.pauseEngine();
            }
            // Stop the engine and release it from the controller
            FlowStateEngine engineToStop = mController.mEngine;
            if (engineToStop != null) {
                engineToStop.mEngine.disableSingleImageMode();
                engineToStop.mImpl.shutdownServerDelegates();
                engineToStop.mEngine.stopEngine();
                engineToStop.mEngine.removeAllObjectModules();
            }
            // With these references cleared, a later run on this controller would find mEngine
            // null and skip every engine block.
            mController.mEngine = null;
            mController.mFseProvider = null;
            mController.mFseInterceptor = null;
            metricEvent.stopTimer("ProcessSingleImageWithClearEngine.Time");
            // Metrics are recorded before the timeout error is sent, so the event includes
            // teardown timing either way.
            anonymousMetricsHelper.recordAnonymousMetricEvent(mRequest.context, metricEvent);

            // A missing response fails the request with a timeout whose metrics name differs from
            // the one ProcessImageTimeout uses.
            if (!mController.isProcessSingleImageResponseReceived()) {
                Log.e(ProcessImageTimeout.class, "[process] The controller did not receive a response.");
                mRequest.termination.tryOnError(new ImageSearchTimeoutException("ImageSearchService.A9ImageSearchServiceTimedOut"));
            }
        }
    }

    /**
     * Notifies the request that the controller did not receive a response in the allotted time.
     */
    public static final class ProcessImageTimeout implements Runnable {
        public final FlowStateEngineController mController;
        public final ImageProcessorRequest mRequest;

        public ProcessImageTimeout(FlowStateEngineController controller, ImageProcessorRequest request) {
            mController = controller;
            mRequest = request;
        }

        @Override
        public void run() {
            // Fails the request with its own timeout metrics name only while the controller
            // reports no response, and does nothing otherwise.
            if (!mController.isProcessSingleImageResponseReceived()) {
                Log.e(ProcessImageTimeout.class, "[process] The controller did not receive a response.");
                mRequest.termination.tryOnError(new ImageSearchTimeoutException("ImageSearchService.LodestarImageSearchServiceTimedOut"));
            }
        }
    }

    public static class ImageSearchTimeoutException extends TimeoutException {
        public final String mMetricsName;
        /**
         * Null or empty metrics names are rejected with IllegalArgumentException, so mMetricsName
         * is always non-empty.
         */
        public ImageSearchTimeoutException(@NonNull String errorMetricsName) {
            Preconditions.checkArgument(!Strings.isNullOrEmpty(errorMetricsName));
            mMetricsName = errorMetricsName;
        }
    }
}
