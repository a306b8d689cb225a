package com.amazon.aa.productcompass.ui.data.model.product;

import com.amazon.aacommons.utils.RandomUtils;

import javax.annotation.Nonnull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Lombok generates a constructor over all three fields, a builder, and value-based equality, so
 * two answers with the same submitter, date and text compare equal.
 */
@AllArgsConstructor
@Builder
@ToString
@Getter
@EqualsAndHashCode
public class Answer {
    /**
     * The name of the answer submitter
     */
    @Nonnull
    public String actorName;

    /**
     * The date when the answer was submitted
     */
    @Nonnull
    public String submitDate;

    /**
     * The text describing the answer
     */
    @Nonnull
    public String text;

    /**
     * Builds an answer with every required field set to a random id, so it always satisfies the
     * non-null annotations.
     */
    public static Answer random() {
        return builder().actorName(RandomUtils.uuid())
                .submitDate(RandomUtils.uuid())
                .text(RandomUtils.uuid())
                .build();
    }
}
