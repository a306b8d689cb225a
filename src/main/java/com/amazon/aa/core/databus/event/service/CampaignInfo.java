/*
 * Holds campaign identifiers for EventContext: a list of engagement campaign ids and one
 * installation campaign code, both required. The constructor checks both before assigning either
 * and throws a NullPointerException whose message names the null argument; an empty list is
 * accepted and serializes as [].
 */
package com.amazon.aa.core.databus.event.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.NonNull;

public class CampaignInfo {

    @SerializedName("engagementCampaignIds")
    public final List<String> engagementCampaignIds;

    @SerializedName("installationCampaignCode")
    public final String installationCampaignCode;

    public CampaignInfo(
        @NonNull List<String> engagementCampaignIds, @NonNull String installationCampaignCode) {
        if (engagementCampaignIds == null) {
            throw new NullPointerException(
                "engagementCampaignIds is marked non-null but is null");
        }
        if (installationCampaignCode == null) {
            throw new NullPointerException(
                "installationCampaignCode is marked non-null but is null");
        }
        this.engagementCampaignIds = engagementCampaignIds;
        this.installationCampaignCode = installationCampaignCode;
    }
}
