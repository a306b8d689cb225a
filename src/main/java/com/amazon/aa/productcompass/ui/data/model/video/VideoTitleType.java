package com.amazon.aa.productcompass.ui.data.model.video;

import com.amazon.aacommons.utils.RandomUtils;

/**
 * Type that categorizes the video title.
 */
public enum VideoTitleType {
    /**
     * Represents a movie.
     */
    MOVIE,
    /**
     * Represents an episode of a video series.
     */
    EPISODE,
    /**
     * Represents a season of a video series.
     */
    SEASON,
    /**
     * Represents a video series.
     */
    SHOW;

    /**
     * Uniform choice over all constants. The index is always in range because nextInt excludes the
     * bound of values().length.
     */
    public static VideoTitleType random() {
        return values()[RandomUtils.sRandom.nextInt(values().length)];
    }
}
