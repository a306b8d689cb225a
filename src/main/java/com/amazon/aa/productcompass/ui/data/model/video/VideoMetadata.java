package com.amazon.aa.productcompass.ui.data.model.video;

import com.amazon.aacommons.utils.RandomUtils;
import com.google.common.collect.ImmutableList;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

/**
 * VideoMetadata represents the static metadata for a video.
 */
@AllArgsConstructor
@Data
@Builder
@ToString
public class VideoMetadata {
    /**
     * Asin of the video.
     */
    @NonNull
    public final String asin;

    /**
     * Title of the video.
     */
    @NonNull
    public final String title;

    /**
     * The short title of the video.
     */
    public final String shortTitle;

    /**
     * The url of the video preview image.
     */
    @NonNull
    public final String imageUrl;

    /**
     * If the video is Prime eligible or not.
     */
    public final Boolean isPrimeEligible;

    /**
     * The title type of the video.
     */
    public final VideoTitleType videoTitleType;

    /**
     * The synopsis of the video.
     */
    public final String synopsis;

    /**
     * The contributors of the video.
     */
    public final Contributors contributors;

    /**
     * The regulatory rating of the video.
     */
    public final String regulatoryRating;

    /**
     * The release date of the video.
     */
    public final String releaseDate;

    /**
     * The runtime of the video.
     */
    public final Integer runtime;

    /**
     * The genres of the video.
     */
    public final List<String> genres;

    /**
     * The amazon ratings of the video.
     */
    public final Rating amazonRating;

    /**
     * The review star string of the video; not part of equality.
     */
    @EqualsAndHashCode.Exclude
    public final String reviewStar;

    /**
     * Fills every field with random values, so each call yields a distinct instance, and equality
     * ignores reviewStar. The asin is 8 characters long, whereas TVODOffer.random uses 10.
     */
    public static VideoMetadata random() {
        // The same title string is reused as the short title.
        String title = RandomUtils.uuid();
        String synopsis = RandomUtils.uuid();
        // Runtime falls in 0 to 4999. The release date is a year string from 1900 to 2099, e.g.
        // nextInt giving 123 yields "2023". The rating has the form "AB-CD", made of two
        // uppercased 2-character parts.
        return VideoMetadata.builder()
                .asin(RandomUtils.uuid(8))
                .title(title)
                .shortTitle(title)
                .imageUrl(RandomUtils.uuid())
                .videoTitleType(VideoTitleType.random())
                .isPrimeEligible(RandomUtils.sRandom.nextBoolean())
                .synopsis(synopsis)
                .contributors(Contributors.random())
                .genres(ImmutableList.of(RandomUtils.uuid(10), RandomUtils.uuid(10)))
                .runtime(RandomUtils.sRandom.nextInt(5000))
                .regulatoryRating(RandomUtils.uuid(2).toUpperCase() + "-"
                        + RandomUtils.uuid(2).toUpperCase())
                .releaseDate(Integer.toString(RandomUtils.sRandom.nextInt(200) + 1900))
                .amazonRating(Rating.random())
                .build();
    }
}
