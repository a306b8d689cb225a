/*
 * Bundles the context attached to each DataBusEventBody: a weblabIds string map, DeviceInfo,
 * ApplicationInfo, CampaignInfo, AttributionInfo, and an optional ExternalApplicationInfo. Gson
 * serializes each nested object under the key in its @SerializedName, producing one JSON object
 * per member.
 */
package com.amazon.aa.core.databus.event.service;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import lombok.NonNull;

public class EventContext {

    @SerializedName("weblabIds")
    public final Map<String, String> weblabIds;

    @SerializedName("deviceInfo")
    public final DeviceInfo deviceInfo;

    /**
     * This is the only nullable member; when it is null, Gson's defaults omit the
     * externalApplicationInfo key entirely.
     */
    @Nullable
    @SerializedName("externalApplicationInfo")
    public final ExternalApplicationInfo externalApplicationInfo;

    @SerializedName("applicationInfo")
    public final ApplicationInfo applicationInfo;

    @SerializedName("campaignInfo")
    public final CampaignInfo campaignInfo;

    @SerializedName("attributionInfo")
    public final AttributionInfo attributionInfo;

    /**
     * Five arguments are checked in order before any field is assigned, each failure naming its
     * parameter; an empty weblabIds map passes.
     */
    public EventContext(@NonNull Map<String, String> weblabIds,
        @NonNull DeviceInfo deviceInfo, ExternalApplicationInfo externalApplicationInfo,
        @NonNull ApplicationInfo applicationInfo, @NonNull CampaignInfo campaignInfo,
        @NonNull AttributionInfo attributionInfo) {
        if (weblabIds == null) {
            throw new NullPointerException("weblabIds is marked non-null but is null");
        }
        if (deviceInfo == null) {
            throw new NullPointerException("deviceInfo is marked non-null but is null");
        }
        if (applicationInfo == null) {
            throw new NullPointerException("applicationInfo is marked non-null but is null");
        }
        if (campaignInfo == null) {
            throw new NullPointerException("campaignInfo is marked non-null but is null");
        }
        if (attributionInfo == null) {
            throw new NullPointerException("attributionInfo is marked non-null but is null");
        }
        // The map and nested objects are stored by reference, so later changes to them appear in
        // what Gson writes.
        this.weblabIds = weblabIds;
        this.deviceInfo = deviceInfo;
        this.externalApplicationInfo = externalApplicationInfo;
        this.applicationInfo = applicationInfo;
        this.campaignInfo = campaignInfo;
        this.attributionInfo = attributionInfo;
    }
}
