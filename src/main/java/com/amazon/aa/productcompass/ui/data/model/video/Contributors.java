/*
 * Holds the director and starring cast names for a video as lists of strings, with random()
 * producing one director and three cast entries, each from uuid(15).
 */
package com.amazon.aa.productcompass.ui.data.model.video;

import static com.amazon.aacommons.utils.RandomUtils.uuid;

import com.google.common.collect.ImmutableList;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor
public class Contributors {
    public final List<String> directors;
    public final List<String> starringCast;

    public static Contributors random() {
        return Contributors.builder()
                .directors(ImmutableList.of(uuid(15)))
                .starringCast(ImmutableList.of(uuid(15), uuid(15), uuid(15)))
                .build();
    }
}
