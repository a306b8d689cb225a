/*
 * Pairs a rendering type with a notification type as two required strings for Gson output; the
 * constructor checks renderingType first and throws NullPointerException without a message if
 * either is null.
 */
package com.amazon.aa.core.databus.event.client.pcomp;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class NotificationData {

    @NonNull
    @SerializedName("renderingType")
    public final String mRenderingType;

    @NonNull
    @SerializedName("notificationType")
    public final String mNotificationType;

    public NotificationData(@NonNull String renderingType,
        @NonNull String notificationType) {
        if (renderingType == null) {
            throw new NullPointerException();
        }
        mRenderingType = renderingType;
        if (notificationType == null) {
            throw new NullPointerException();
        }
        mNotificationType = notificationType;

    }
}
