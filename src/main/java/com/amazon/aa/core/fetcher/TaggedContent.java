package com.amazon.aa.core.fetcher;

import com.google.common.base.Optional;

/**
 * Content fetched from a remote source (primarily S3), tagged with its eTag.
 */
public class TaggedContent<T> {

    public final String mETag;
    public final Optional<T> mFetchedContent;

    /**
     * Both the eTag and the content wrapper must be non-null; missing content is expressed as
     * Optional.absent().
     */
    public TaggedContent(final String eTag, final Optional<T> content) {
        if(eTag == null) {
            throw new NullPointerException();
        }
        mETag = eTag;

        if(content == null) {
            throw new NullPointerException();
        }

        mFetchedContent = content;
    }

    public Optional<T> getContent() {
        return mFetchedContent;
    }
}
