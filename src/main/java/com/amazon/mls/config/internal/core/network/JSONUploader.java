package com.amazon.mls.config.internal.core.network;

import com.amazon.mls.config.internal.core.exceptions.ClientSideException;
import com.amazon.mls.config.internal.core.exceptions.ServerSideException;
import com.amazon.mls.config.internal.sushi.util.SafeStreamCloser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * This class simply takes a JSON String and uploads the content to the defined unagi endpoint using the specified source group
 */
public class JSONUploader {

    /** Class responsible for uploading the content of input stream */
    public final InputStreamUploader inputStreamUploader;

    /**
     * @param sourceGroup will be the group under which the uploaded data is stored
     */
    public JSONUploader(final String sourceGroup) {
        // Each instance holds its own InputStreamUploader bound to this source group.
        inputStreamUploader = new InputStreamUploader(sourceGroup);
    }

    /**
     *
     * @param jsonString - the json string to upload.
     * @param endpoint endpoint identifier to upload the JSON string to
     * @return a boolean stating if the upload was successful or not.
     * @throws ClientSideException - if the server has marked the request as invalid or there was a client side problem.
     * @throws ServerSideException - You may retry the request if this exception is thrown
     */
    public boolean uploadString(final String jsonString, final SushiEndpoint endpoint) throws ClientSideException, ServerSideException {

        ByteArrayInputStream bais = null;
        try {
            // Encoding as UTF-8 keeps the byte layout independent of the platform default charset.
            final byte[] uncompressedData = jsonString.getBytes("UTF-8");

            //gzip
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final GZIPOutputStream gos = new GZIPOutputStream(baos);
            gos.write(uncompressedData);
            // The gzip stream must be closed before toByteArray, otherwise the trailer is missing
            // and the compressed data is truncated.
            gos.close();
            final byte[] compressedData = baos.toByteArray();

            //HTTP upload:
            bais = new ByteArrayInputStream(compressedData);

            // The compressed length, not the string length, is the fixed content length of the
            // request.
            return inputStreamUploader.upload(bais, compressedData.length,  endpoint);

        } catch (final IOException ioe) {
            return false;
        } finally {
            SafeStreamCloser.close(bais);
        }
    }
}
