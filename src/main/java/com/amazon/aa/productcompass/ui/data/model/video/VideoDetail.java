package com.amazon.aa.productcompass.ui.data.model.video;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NonNull;
import lombok.ToString;

/**
 * VideoDetail represents all data associated with a video, including metadata (e.g. Title,
 * Synopsis, ReleaseDate) and acquisition offers (e.g. pp price, video quality, etc.)
 */
@AllArgsConstructor
@Data
@Builder
@ToString
public class VideoDetail {
    /**
     * The Metadata of the video.
     */
    @NonNull
    public final VideoMetadata videoMetadata;

    /**
     * The Acquisition Offers of the video.
     */
    public final AcquisitionOffers acquisitionOffers;

    /**
     * Builds a detail whose metadata and acquisition offers are both random. The acquisition
     * offers are always present here even though that field may be null.
     */
    public static VideoDetail random() {
        // Only videoMetadata is @NonNull, so a builder call that omits it would fail at build().
        return VideoDetail.builder()
                .videoMetadata(VideoMetadata.random())
                .acquisitionOffers(AcquisitionOffers.random())
                .build();
    }
}
