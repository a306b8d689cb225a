package com.amazon.aa.core.concepts.pcomp;

import android.net.Uri;

import com.google.common.base.Preconditions;

/**
 * A ContentUri represents some content uri and its input source.
 */
public final class ContentUri {
    /**
     * Immutable pair; the class is final and both fields are set once.
     */
    private final Uri mOriginUri;
    private final InputSource mInputSource;

    /**
     * Constructor
     * @param originUri the origin uri
     * @param inputSource the input source
     */
    public ContentUri(Uri originUri, InputSource inputSource) {
        // Both fields are checked at construction, so the getters never return null.
        mOriginUri = Preconditions.checkNotNull(originUri);
        mInputSource = Preconditions.checkNotNull(inputSource);
    }

    /**
     * @return the origin uri
     */
    public final Uri getOriginUri() {
        return mOriginUri;
    }

    /**
     * @return the input source of the origin uri
     */
    public final InputSource getInputSource() {
        return mInputSource;
    }
}
