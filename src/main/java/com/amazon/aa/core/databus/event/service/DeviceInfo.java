/*
 * Describes the device behind an event with a required category and operating system and an
 * optional OS version, as EventContext's deviceInfo. The constructor checks deviceCategory before
 * os and throws a NullPointerException naming the first null one.
 */
package com.amazon.aa.core.databus.event.service;

import com.google.gson.annotations.SerializedName;

import lombok.NonNull;

public class DeviceInfo {

    @SerializedName("deviceCategory")
    public final String deviceCategory;

    @SerializedName("os")
    public final String os;

    @SerializedName("osVersion")
    public final String osVersion;

    public DeviceInfo(@NonNull String deviceCategory, @NonNull String os, String osVersion) {
        if (deviceCategory == null) {
            throw new NullPointerException("deviceCategory is marked non-null but is null");
        }
        if (os == null) {
            throw new NullPointerException("os is marked non-null but is null");
        }
        this.deviceCategory = deviceCategory;
        this.os = os;
        this.osVersion = osVersion;
    }
}
