package com.amazon.aa.productcompass.ui.data.model.video;

import com.amazon.aa.productcompass.ui.data.model.common.Price;
import com.amazon.aacommons.utils.RandomUtils;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NonNull;
import lombok.ToString;

/**
 * Represents a TVOD offer of a video.
 */
@AllArgsConstructor
@Data
@Builder
@ToString
public class TVODOffer {
    /**
     * The video asin.
     */
    @NonNull
    public final String asin;

    /**
     * Offer type of the offer.
     */
    @NonNull
    public final OfferType offerType;

    /**
     * Video quality type of the offer.
     */
    public final VideoQualityType videoQualityType;

    /**
     * The offer display string.
     */
    @NonNull
    public final String displayString;

    /**
     * The original price of the offer.
     */
    @NonNull
    public final Price originalPrice;

    /**
     * The price of the offer.
     */
    @NonNull
    public final Price price;

    public static TVODOffer random() {
        // The asin is a 10-character random uuid string, unrelated to any real video.
        return TVODOffer.builder()
                .asin(RandomUtils.uuid(10))
                .offerType(OfferType.random())
                .videoQualityType(VideoQualityType.random())
                .displayString(RandomUtils.uuid())
                .originalPrice(Price.random())
                .price(Price.random())
                .build();
    }
}
