/*
 * Gives attribution tags for an event: only partner is required, while subtag, installationTag and
 * engagementTag may be null and are then left out of Gson's output under default settings. A null
 * partner throws a NullPointerException naming that parameter.
 */
package com.amazon.aa.core.databus.event.service;

import com.google.gson.annotations.SerializedName;

import lombok.NonNull;

public class AttributionInfo {

    @SerializedName("subtag")
    public final String subtag;

    @SerializedName("partner")
    public final String partner;

    @SerializedName("installationTag")
    public final String installationTag;

    @SerializedName("engagementTag")
    public final String engagementTag;

    public AttributionInfo(String subtag, @NonNull String partner,
        String installationTag, String engagementTag) {
        if (partner == null) {
            throw new NullPointerException("partner is marked non-null but is null");
        }
        this.subtag = subtag;
        this.partner = partner;
        this.installationTag = installationTag;
        this.engagementTag = engagementTag;
    }
}
