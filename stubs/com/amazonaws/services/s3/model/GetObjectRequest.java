/*
 * Stand-in for the AWS mobile SDK (S3 and core), which cannot be had here: only the members the app calls.
 * getObject reads the object from the local stand-in server (system property aa.localServer) at /s3/<bucket>/<key>.
 */
package com.amazonaws.services.s3.model;

public class GetObjectRequest {
    private final String mBucketName;
    private final String mKey;
    private String mNonmatchingETag;

    public GetObjectRequest(final String bucketName, final String key) {
        mBucketName = bucketName;
        mKey = key;
    }

    public GetObjectRequest withNonmatchingETagConstraint(final String eTag) {
        mNonmatchingETag = eTag;
        return this;
    }

    public String getBucketName() {
        return mBucketName;
    }

    public String getKey() {
        return mKey;
    }

    public String getNonmatchingETag() {
        return mNonmatchingETag;
    }
}
