package com.amazon.mls.config.internal.core.network;

import com.amazon.mls.config.internal.core.exceptions.ClientSideException;
import com.amazon.mls.config.internal.core.exceptions.ServerSideException;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.sushi.util.SafeStreamCloser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * This class simply takes an InputStream and uploads the content to the defined Sushi endpoint using the Sushi source group
 */
public class InputStreamUploader {

    /** Factory for creating URLConnections */
    public final UploadConnection.Factory uploadConnectionFactory;

    /** Sushi source group the content is uploaded under */
    public final String sourceGroup;

    /**
     * @param sourceGroup - sourceGroup is an identifier for the Sushi data stream the content is uploaded to
     */
    public InputStreamUploader(final String sourceGroup) {
        final UploadConnection.Factory factory = new UploadConnection.Factory();
        this.sourceGroup = sourceGroup;
        this.uploadConnectionFactory = factory;
    }


    /**
     *
     * @param inputStream - the content of this input stream will be uploaded to the backend
     * @param inputStreamLength - the length of the content that should be uploaded
     * @param endpoint endpoint identifier to upload to
     * @return a boolean stating if the upload was successful or not.
     * @throws ClientSideException - if the server has marked the request as invalid or there was a client side problem.
     * @throws ServerSideException - You may retry the request if this exception is thrown
     */
    public boolean upload(final InputStream inputStream, final long inputStreamLength, final SushiEndpoint endpoint) throws ClientSideException, ServerSideException {

        // Only URL and I/O failures become false; client and server exceptions from the response
        // code pass through to the caller.
        try {
            final URL url = endpoint.getURL(sourceGroup);
            uploadInputStreamToURL(inputStream, url, inputStreamLength);
            return true;
        } catch (final MalformedURLException e) {
            LogcatProxy.log(LogLevel.ERROR, "Can't upload files because the url is malformed!", e);
        } catch (final IOException e) {
            LogcatProxy.log(LogLevel.ERROR, "Exception caught during file upload!", e);
        }

        return false;
    }

    /**
     *
     * @param inputStream InputStream that content is read from
     * @param endpoint to upload the inputStream content to
     * @param inputStreamLength the length of the content that should be uploaded
     * @throws ClientSideException - if the server has marked the request as invalid or there was a client side problem.
     * @throws ServerSideException - You may retry the request if this exception is thrown
     * @throws IOException - Happens if network problems occur.
     */
    public final void uploadInputStreamToURL(final InputStream inputStream, final URL endpoint, final long inputStreamLength) throws ClientSideException, ServerSideException, IOException {
        // Response codes are read inside the try but checked after the connection is closed, so
        // every outcome releases the connection first.
        int code;
        UploadConnection uploadConnection = null;
        try {
            // The connection is opened with a fixed content length, so the bytes written below
            // must match inputStreamLength exactly.
            uploadConnection = uploadConnectionFactory.createWithFixedLength(endpoint, inputStreamLength);

            final OutputStream uploadOutputStream = uploadConnection.outputStream;
            // Copy the input stream content to the output stream of the URLConnection
            final byte[] buffer = new byte[8192];
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            try {
                bis = new BufferedInputStream(inputStream);
                bos = new BufferedOutputStream(uploadOutputStream);
                int charactersRead;
                while ((charactersRead = bis.read(buffer)) > 0) {
                    bos.write(buffer, 0, charactersRead);
                }
            } finally {
                // Closing the buffered output stream flushes the remaining bytes before the
                // response code is requested.
                SafeStreamCloser.close(bos);
                SafeStreamCloser.close(bis);
            }
            // Reading the response code completes the request.
            code = uploadConnection.urlConnection.getResponseCode();

        } finally {
            SafeStreamCloser.close(uploadConnection);
        }

        // 429 means too many requests
        if (code >= HttpURLConnection.HTTP_INTERNAL_ERROR || code == 429) {

            throw new ServerSideException(String.format(Locale.US, "Request was rejected by backend service with HTTP code %d. Retry later", code));

        } else if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {

            throw new ClientSideException("The request was rejected by the backend service");

        } else if (code != HttpURLConnection.HTTP_OK) {

            LogcatProxy.log(LogLevel.ERROR, String.format(Locale.US, "Unexpected message code received from the server %d", code));
            throw new ServerSideException(String.format(Locale.US, "Unexpected response code received from the server %d. Retry later", code));
        }
        LogcatProxy.log(LogLevel.INFO, "Received HTTP_OK when uploading file");
    }
}
