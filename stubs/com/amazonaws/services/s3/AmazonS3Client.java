/*
 * Stand-in for the AWS mobile SDK (S3 and core), which cannot be had here: only the members the app calls.
 * getObject reads the object from the local stand-in server (system property aa.localServer) at /s3/<bucket>/<key>.
 */
package com.amazonaws.services.s3;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Reads objects over HTTP from the local stand-in server. */
public class AmazonS3Client implements AmazonS3 {
    private final ClientConfiguration mClientConfiguration;

    public AmazonS3Client(final AnonymousAWSCredentials credentials) {
        this(credentials, new ClientConfiguration());
    }

    public AmazonS3Client(final AnonymousAWSCredentials credentials, final ClientConfiguration clientConfiguration) {
        mClientConfiguration = clientConfiguration;
    }

    @Override
    public S3Object getObject(final GetObjectRequest request) {
        HttpURLConnection connection = null;
        try {
            final String base = System.getProperty("aa.localServer", "http://127.0.0.1:8089");
            connection = (HttpURLConnection) new URL(base + "/s3/" + request.getBucketName() + "/"
                    + request.getKey()).openConnection();
            connection.setConnectTimeout(mClientConfiguration.mConnectionTimeout);
            connection.setReadTimeout(mClientConfiguration.mSocketTimeout);
            if (request.getNonmatchingETag() != null) {
                connection.setRequestProperty("If-None-Match", request.getNonmatchingETag());
            }
            final int status = connection.getResponseCode();
            if (status == 304) {
                return null;
            }
            if (status != 200) {
                throw new AmazonServiceException("S3 answered " + status);
            }
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                final byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return new S3Object(new ObjectMetadata(connection.getHeaderField("ETag")),
                    new ByteArrayInputStream(body.toByteArray()));
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
