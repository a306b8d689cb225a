package com.amazon.aa.core.fetcher;

import android.support.annotation.Nullable;

import com.google.common.base.Optional;

import org.w3c.dom.Document;

import lombok.NonNull;

/**
 * Container for allowing a simple return of a page image url and a Document representing the
 * HTML page.
 */
public class PageDetails {
    
    /**
     * May be null; it is exposed as an Optional.
     */
    public final String pageImageUrl;
    
    public final Document document;
    
    public PageDetails(@Nullable String pageImageUrl, @NonNull Document document) {
        this.pageImageUrl = pageImageUrl;
        this.document = document;
    }
    
    public Document getDocument() {
        return document;
    }
    
    public Optional<String> getPageImageUrlOptional() {
        // A null URL becomes an absent Optional.
        return Optional.fromNullable(pageImageUrl);
    }
    
}
