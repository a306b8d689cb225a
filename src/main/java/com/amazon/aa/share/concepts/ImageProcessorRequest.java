/*
 * Holds everything one image-processing run needs: an Android context, the image URI, platform
 * info, a metric event, and a callback typed on an ImageProcessorResponse success or a Throwable
 * failure. All five values are required, the fields are final, and each is exposed only through a
 * getter, so a built request cannot be pointed at other objects.
 */
package com.amazon.aa.share.concepts;

import android.content.Context;

import com.amazon.aa.core.common.callback.TryableCallbackBase;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Preconditions;

/**
 * This represents all the necessary data to process the image we want to get results
 */
public final class ImageProcessorRequest {
    private final Context mContext;
    private final String mImageUri;
    private final PlatformInfo mPlatformInfo;
    private final MetricEvent mMetricEvent;
    private final TryableCallbackBase<ImageProcessorResponse, Throwable> mTermination;

    public ImageProcessorRequest(final Context context, final String imageUri, final PlatformInfo platformInfo,
                                 final MetricEvent metricEvent,
                                 final TryableCallbackBase<ImageProcessorResponse, Throwable> termination) {
        // Arguments are checked in order, so the first null throws NullPointerException and no
        // request is built. The context is stored as given, not as its application context.
        this.mContext = Preconditions.checkNotNull(context);
        this.mImageUri = Preconditions.checkNotNull(imageUri);
        this.mPlatformInfo = Preconditions.checkNotNull(platformInfo);
        this.mMetricEvent = Preconditions.checkNotNull(metricEvent);
        this.mTermination = Preconditions.checkNotNull(termination);
    }

    public final Context getContext() {
        return this.mContext;
    }

    public final String getImageUri() {
        return this.mImageUri;
    }

    public final PlatformInfo getPlatformInfo() {
        return this.mPlatformInfo;
    }

    public final MetricEvent getMetricEvent() {
        return this.mMetricEvent;
    }

    public final TryableCallbackBase<ImageProcessorResponse, Throwable> getTermination() {
        return this.mTermination;
    }
}
