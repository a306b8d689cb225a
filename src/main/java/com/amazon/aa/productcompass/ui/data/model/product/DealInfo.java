package com.amazon.aa.productcompass.ui.data.model.product;

import com.amazon.aacommons.utils.RandomUtils;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * A domain entity representing information about a deal associated with a product.
 */
@ToString
@EqualsAndHashCode
public final class DealInfo {

    /**
     * Unique identifier for this promotional detail entity.
     */
    @Getter
    public final String dealId;

    /**
     * The type of the deal.
     */
    @Getter
    public final DealType dealType;

    /**
     * The status of the deal.
     */
    @Getter
    public final DealStatus dealStatus;

    /**
     * All three fields are required; the constructor rejects null with IllegalArgumentException
     * rather than NullPointerException, and the builder goes through this same constructor.
     */
    @Builder
    public DealInfo(final String dealId, final DealType dealType, final DealStatus dealStatus) {
        if (dealId == null) {
            throw new IllegalArgumentException("dealId is null");
        }
        if (dealType == null) {
            throw new IllegalArgumentException("dealType is null");
        }
        if (dealStatus == null) {
            throw new IllegalArgumentException("dealStatus is null");
        }

        this.dealId = dealId;
        this.dealType = dealType;
        this.dealStatus = dealStatus;
    }

    /**
     * Builds an instance with random values, passing the same null checks as any other caller.
     */
    public static DealInfo random() {
        return DealInfo.builder()
                .dealId(RandomUtils.uuid(8, 16))
                .dealType(DealType.random())
                .dealStatus(DealStatus.random())
                .build();
    }
}
