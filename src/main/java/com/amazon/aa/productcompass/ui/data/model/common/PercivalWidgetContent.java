/*
 * Immutable content for one display widget: title, subtitle, products or video items, link and
 * ref-tag strings, widget type, an article and several string maps. The builder-backed constructor
 * rejects nulls in the required fields, and random assembles a sample with two random products and
 * a random article. Lombok derives getters, equality and hash code over all fields.
 */
package com.amazon.aa.productcompass.ui.data.model.common;

import com.amazon.aa.productcompass.ui.data.model.article.Article;
import com.amazon.aa.productcompass.ui.data.model.product.Product;
import com.amazon.aa.productcompass.ui.data.model.video.VideoDetail;
import com.amazon.aacommons.utils.RandomUtils;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A class defining a content to be displayed
 */
@Data
@EqualsAndHashCode
public class PercivalWidgetContent {

    public final String title;

    public final String subtitle;

    public final List<Product> products;

    public final List<VideoDetail> videoProducts;

    public final String linkParameter;

    public final String reftag;

    public final PercivalWidgetType widgetType;

    public final Map<String, String> carouselCardTitles;

    public final Article article;

    public final Map<String, String> itemLinkParameters;

    public final Map<String, String> metadataMap;

    @Builder
    public PercivalWidgetContent(final String title, final String subtitle, final List<Product> products,
            final List<VideoDetail> videoProducts, final String linkParameter, final String reftag,
            final PercivalWidgetType widgetType, final Map<String, String> carouselCardTitles,
            final Article article, final Map<String, String> itemLinkParameters,
            final Map<String, String> metadataMap) {
        // Only title, subtitle, linkParameter, reftag and widgetType must be non-null; the checks
        // run in that order, so when several are missing the message names the first. Empty
        // strings pass.
        if (title == null) {
            throw new IllegalArgumentException("title is null");
        }
        if (subtitle == null) {
            throw new IllegalArgumentException("subtitle is null");
        }
        if (linkParameter == null) {
            throw new IllegalArgumentException("linkParameter is null");
        }
        if (reftag == null) {
            throw new IllegalArgumentException("reftag is null");
        }
        if (widgetType == null) {
            throw new IllegalArgumentException("widgetType is null");
        }
        this.title = title;
        this.subtitle = subtitle;
        // Lists and maps are kept as the same references passed in, not copied, so later changes
        // to a mutable argument show through; products, videoProducts, carouselCardTitles,
        // article, itemLinkParameters and metadataMap may each be null.
        this.products = products;
        this.videoProducts = videoProducts;
        this.linkParameter = linkParameter;
        this.reftag = reftag;
        this.widgetType = widgetType;
        this.carouselCardTitles = carouselCardTitles;
        this.article = article;
        this.itemLinkParameters = itemLinkParameters;
        this.metadataMap = metadataMap;
    }

    public static PercivalWidgetContent random() {
        // videoProducts, carouselCardTitles and itemLinkParameters are never set here, so the
        // builder passes null for them, which the constructor allows.
        return PercivalWidgetContent.builder()
                .title(RandomUtils.uuid())
                .subtitle(RandomUtils.uuid())
                .products(ImmutableList.of(Product.random(), Product.random()))
                .linkParameter(RandomUtils.uuid())
                .metadataMap(ImmutableMap.of())
                .reftag(RandomUtils.uuid())
                .widgetType(PercivalWidgetType.random())
                .article(Article.random())
                .build();
    }
}
