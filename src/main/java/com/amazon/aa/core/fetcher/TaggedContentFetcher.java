package com.amazon.aa.core.fetcher;

/**
 * A fetcher of version-tagged remote content. Implementations, such as
 * {@link S3BackedListFetcher}, associate a cloud-provided tag or version stamp with the
 * fetched content.
 */
public interface TaggedContentFetcher<T> {
}
