/*
 * Stand-in for the AWS mobile SDK (S3 and core), which cannot be had here: only the members the app calls.
 * getObject reads the object from the local stand-in server (system property aa.localServer) at /s3/<bucket>/<key>.
 */
package com.amazonaws.services.s3.model;

import java.io.InputStream;

public class S3Object {
    private final ObjectMetadata mObjectMetadata;
    private final InputStream mObjectContent;

    public S3Object(final ObjectMetadata objectMetadata, final InputStream objectContent) {
        mObjectMetadata = objectMetadata;
        mObjectContent = objectContent;
    }

    public ObjectMetadata getObjectMetadata() {
        return mObjectMetadata;
    }

    public InputStream getObjectContent() {
        return mObjectContent;
    }
}
