/*
 * Stand-in for the AWS mobile SDK (S3 and core), which cannot be had here: only the members the app calls.
 * getObject reads the object from the local stand-in server (system property aa.localServer) at /s3/<bucket>/<key>.
 */
package com.amazonaws.services.s3;

import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;

public interface AmazonS3 {
    /** @return the object, or null when a non-matching ETag constraint was given and the object still has that ETag */
    S3Object getObject(GetObjectRequest request);
}
