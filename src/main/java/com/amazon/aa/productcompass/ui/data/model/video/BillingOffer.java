/*
 * Pairs a billing OfferPeriod with a Price, and both are required; random() fills each one from
 * its own random() factory.
 */
package com.amazon.aa.productcompass.ui.data.model.video;

import com.amazon.aa.productcompass.ui.data.model.common.Price;

import lombok.Builder;
import lombok.Data;

@Data
public class BillingOffer {
    public final OfferPeriod offerPeriod;
    public final Price price;

    @Builder
    public BillingOffer(OfferPeriod offerPeriod, Price price) {
        if (offerPeriod == null) {
            throw new IllegalArgumentException("offerPeriod is null");
        }
        if (price == null) {
            throw new IllegalArgumentException("price is null");
        }
        this.offerPeriod = offerPeriod;
        this.price = price;
    }

    public static BillingOffer random() {
        return BillingOffer.builder()
                .offerPeriod(OfferPeriod.random())
                .price(Price.random())
                .build();
    }
}
