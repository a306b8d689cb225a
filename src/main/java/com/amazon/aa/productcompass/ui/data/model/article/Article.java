/*
 * Immutable article value with a Lombok builder, getters and null checks on all four fields.
 * random() builds one with uuid strings for title, link and body and a random Author.
 */
package com.amazon.aa.productcompass.ui.data.model.article;

import com.amazon.aacommons.utils.RandomUtils;

import lombok.Builder;
import lombok.NonNull;
import lombok.Value;
import lombok.experimental.NonFinal;

/**
 * An article with its title, author, body and link.
 */
@Value
@Builder
@NonFinal
public class Article {
    @NonNull
    String title;

    @NonNull
    Author author;

    @NonNull
    String bodyParagraph;

    @NonNull
    String link;

    public static Article random() {
        return Article.builder()
                .title(RandomUtils.uuid())
                .author(Author.random())
                .link(RandomUtils.uuid())
                .bodyParagraph(RandomUtils.uuid())
                .build();
    }
}
