package com.amazon.aa.productcompass.ui.data.model.product;

import com.amazon.aacommons.utils.RandomUtils;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * A product review.
 */
@Getter
@EqualsAndHashCode
@ToString
public class Review {
    /**
     * The author's name.
     */
    public String authorName;

    /**
     * The review image.
     */
    public String image;

    /**
     * The rating the author has given.
     */
    public Double rating;

    /**
     * The date on which the author submitted the review.
     */
    public Long submissionDateEpochMillis;

    /**
     * The review text.
     */
    public String text;

    /**
     * The title of the review.
     */
    public String title;

    /**
     * The builder is put on this constructor so that built objects go through the same null checks
     * as direct construction.
     */
    @Builder
    public Review(String authorName, String image, Double rating, Long submissionDateEpochMillis, String text,
            String title) {
        // authorName, rating, submissionDateEpochMillis and title are required. image and text are
        // the only fields that may be null.
        if (authorName == null) {
            throw new IllegalArgumentException("authorName is null");
        }
        if (rating == null) {
            throw new IllegalArgumentException("rating is null");
        }
        if (submissionDateEpochMillis == null) {
            throw new IllegalArgumentException("submissionDateEpochMillis is null");
        }
        if (title == null) {
            throw new IllegalArgumentException("title is null");
        }
        this.authorName = authorName;
        this.image = image;
        this.rating = rating;
        this.submissionDateEpochMillis = submissionDateEpochMillis;
        this.text = text;
        this.title = title;
    }

    /**
     * Create a {@link Review} object with random values.
     * @return a {@link Review} object with random values.
     */
    public static Review random() {
        // rating falls in [0, 1) and the submission time can be any long, including negative
        // values. Neither is meant to look like real data, only to satisfy the non-null rules.
        return Review.builder().authorName(RandomUtils.uuid()).image(RandomUtils.uuid())
                .rating(RandomUtils.sRandom.nextDouble())
                .submissionDateEpochMillis(RandomUtils.sRandom.nextLong()).text(RandomUtils.uuid())
                .title(RandomUtils.uuid()).build();
    }
}
