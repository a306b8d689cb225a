/*
 * Holds an average rating value and the number of ratings behind it; unlike the @Data models, it
 * gets only getters, equals and hashCode from Lombok.
 */
package com.amazon.aa.productcompass.ui.data.model.video;

import static com.amazon.aacommons.utils.RandomUtils.sRandom;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class Rating {
    public final Double value;
    public final Long count;

    @Builder
    public Rating(Double value, Long count) {
        if (value == null) {
            throw new IllegalArgumentException("value is null");
        }
        if (count == null) {
            throw new IllegalArgumentException("count is null");
        }
        this.value = value;
        this.count = count;
    }

    /**
     * A draw of 37 becomes (37 + 1) / 10.0 = 3.8, and the count is whatever long nextLong()
     * returns.
     */
    public static Rating random() {
        return Rating.builder()
                .value((sRandom.nextInt(50) + 1) / 10.0) // between 0.1 and 5.0
                .count(sRandom.nextLong())
                .build();
    }
}
