/*
 * Stand-in for the AWS mobile SDK (S3 and core), which cannot be had here: only the members the app calls.
 * getObject reads the object from the local stand-in server (system property aa.localServer) at /s3/<bucket>/<key>.
 */
package com.amazonaws;

/** A service answered with an error status. */
public class AmazonServiceException extends RuntimeException {
    public AmazonServiceException(final String message) {
        super(message);
    }
}
