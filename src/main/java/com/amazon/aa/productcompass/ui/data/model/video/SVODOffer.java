/*
 * Models a subscription offer for a video: display text, optional branding, quality and free
 * trial, and a required BillingOffer giving its recurring price and period. random() composes
 * sample data from the random() factories of VideoQualityType, OfferPeriod and BillingOffer plus
 * uuid strings.
 */
package com.amazon.aa.productcompass.ui.data.model.video;

import static com.amazon.aacommons.utils.RandomUtils.uuid;

import lombok.Builder;
import lombok.Data;

@Data
public class SVODOffer {
    public final String name;
    public final String description;
    public final String logoUrl;
    public final VideoQualityType videoQualityType;
    public final String displayString;
    public final OfferPeriod freeTrial;
    public final BillingOffer billingOffer;

    /**
     * Only name, displayString and billingOffer are checked here; description, logoUrl,
     * videoQualityType and freeTrial may be null, so readers must handle a missing free trial or
     * logo.
     */
    @Builder
    public SVODOffer(String name, String description, String logoUrl, VideoQualityType videoQualityType,
            String displayString, OfferPeriod freeTrial, BillingOffer billingOffer) {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        if (displayString == null) {
            throw new IllegalArgumentException("displayString is null");
        }
        if (billingOffer == null) {
            throw new IllegalArgumentException("billingOffer is null");
        }
        this.name = name;
        this.description = description;
        this.logoUrl = logoUrl;
        this.videoQualityType = videoQualityType;
        this.displayString = displayString;
        this.freeTrial = freeTrial;
        this.billingOffer = billingOffer;
    }

    /**
     * Fills even the optional fields.
     */
    public static SVODOffer random() {
        return SVODOffer.builder()
                .name(uuid(8))
                .description(uuid())
                .logoUrl(uuid())
                .videoQualityType(VideoQualityType.random())
                .displayString(uuid())
                .freeTrial(OfferPeriod.random())
                .billingOffer(BillingOffer.random())
                .build();
    }
}
