/*
 * Stand-in for the AWS mobile SDK (S3 and core), which cannot be had here: only the members the app calls.
 * getObject reads the object from the local stand-in server (system property aa.localServer) at /s3/<bucket>/<key>.
 */
package com.amazonaws.services.s3.model;

public class ObjectMetadata {
    private final String mETag;
    private final long mContentLength;

    public ObjectMetadata(final String eTag, final long contentLength) {
        mETag = eTag;
        mContentLength = contentLength;
    }

    public String getETag() {
        return mETag;
    }

    public long getContentLength() {
        return mContentLength;
    }
}
