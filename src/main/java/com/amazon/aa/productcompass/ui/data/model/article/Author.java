/*
 * Immutable author value with a Lombok builder, getters and null checks on name, link and image
 * link. random() fills each field with RandomUtils.uuid(), and Article.random() uses it.
 */
package com.amazon.aa.productcompass.ui.data.model.article;

import com.amazon.aacommons.utils.RandomUtils;

import lombok.Builder;
import lombok.NonNull;
import lombok.Value;
import lombok.experimental.NonFinal;

/**
 * A person that wrote an {@link Article}.
 */
@Value
@Builder
@NonFinal
public class Author {
    @NonNull
    String name;

    @NonNull
    String link;

    @NonNull
    String imageLink;

    public static Author random() {
        return Author.builder()
                .name(RandomUtils.uuid())
                .link(RandomUtils.uuid())
                .imageLink(RandomUtils.uuid())
                .build();
    }
}
