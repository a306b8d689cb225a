package com.amazon.aa.core.visualsearch.concepts;

import android.content.Context;

import com.amazon.aa.core.common.callback.TryableCallbackBase;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Optional;

/**
 * Defines a request to process an image.
 */
public final class ImageProcessorRequest {

    /**
     * Provides the required context for the processing of the request.
     *
     * Note: a Context should not be persisted in any caches or elsewhere
     * else that is not bound to the lifecycle.
     */
    public final Context context;

    /**
     * Local file URI of the image to process; may be null, as the constructor does not check it.
     */
    public final String fileImageUri;

    /**
     * The URL to be processed.
     */
    public final String webImageUrl;

    /**
     * The {@link PlatformInfo} that the search should execute against.
     */
    public final PlatformInfo platformInfo;

    /**
     * The {@link MetricEvent} that will be updated during processing.
     */
    public final MetricEvent metricEvent;

    /**
     * The {@link TryableCallbackBase} with the payload of either the {@link ImageProcessorResponse} or a
     * {@link Throwable} if the operation fails.
     */
    public final TryableCallbackBase<ImageProcessorResponse, Throwable> termination;

    /**
     * Rejects a null context, platformInfo, metricEvent or termination with a
     * NullPointerException; only the two image locations may be null.
     */
    public ImageProcessorRequest(
            Context context,
            String fileImageUri,
            String webImageUrl,
            PlatformInfo platformInfo,
            MetricEvent metricEvent,
            TryableCallbackBase<ImageProcessorResponse, Throwable> termination) {
        if (context == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }
        if (platformInfo == null) {
            throw new NullPointerException("platformInfo is marked non-null but is null");
        }
        if (metricEvent == null) {
            throw new NullPointerException("metricEvent is marked non-null but is null");
        }
        if (termination == null) {
            throw new NullPointerException("termination is marked non-null but is null");
        }
        this.context = context;
        this.fileImageUri = fileImageUri;
        this.webImageUrl = webImageUrl;
        this.platformInfo = platformInfo;
        this.metricEvent = metricEvent;
        this.termination = termination;
    }

    /**
     * Wraps the nullable webImageUrl so callers test presence instead of checking for null; a null
     * URL gives Optional.absent().
     */
    public Optional<String> getWebImageUrlOptional() {
        return Optional.fromNullable(webImageUrl);
    }
}
