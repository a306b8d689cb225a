/*
 * Stand-in for the AWS mobile SDK (S3 and core), which cannot be had here: only the members the app calls.
 * getObject reads the object from the local stand-in server (system property aa.localServer) at /s3/<bucket>/<key>.
 */
package com.amazonaws.services.s3.model;

public class ObjectMetadata {
    private final String mETag;

    public ObjectMetadata(final String eTag) {
        mETag = eTag;
    }

    public String getETag() {
        return mETag;
    }
}
