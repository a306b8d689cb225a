/*
 * Groups the transactional and subscription offers for one video title, with random() building
 * sample data from two TVODOffer.random() values and one SVODOffer.random() value in Guava
 * immutable lists.
 */
package com.amazon.aa.productcompass.ui.data.model.video;

import com.google.common.collect.ImmutableList;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor
public class AcquisitionOffers {
    public final List<TVODOffer> tvodOffers;
    public final List<SVODOffer> svodOffers;

    public static AcquisitionOffers random() {
        return AcquisitionOffers.builder()
                .tvodOffers(ImmutableList.of(TVODOffer.random(), TVODOffer.random()))
                .svodOffers(ImmutableList.of(SVODOffer.random()))
                .build();
    }
}
