package com.amazon.mls.config.internal.core.network;

import android.util.Log;

import com.amazon.mls.config.internal.core.exceptions.ClientSideException;
import com.amazon.mls.config.internal.core.exceptions.ServerSideException;
import com.amazon.mls.config.internal.sushi.util.SafeStreamCloser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Locale;

/**
 *
 * Used like this:
 * <pre>
 * {@code
 * FileUploader uploader = new FileUploader("mySourceGroup");
 * uploader.uploadFile(myFile, SushiEndpoint.FE);
 * }
 * </pre>
 */
public class FileUploader {

    /** Class responsible for uploading the content of the input stream */
    public final InputStreamUploader inputStreamUploader;

    /**
     * @param sourceGroup - sourceGroup is an identifier for the Sushi data stream
     */
    public FileUploader(final String sourceGroup) {
        // Upload, encoding and response-code handling are delegated; this class only adds the file
        // existence checks and logging.
        inputStreamUploader = new InputStreamUploader(sourceGroup);
        Log.d("MobileLoggingSuite", "Created Sushi FileUploader with source group '" + sourceGroup + "'");
    }

    /**
     *
     * @param file - the file that has to be uploaded.
     * @param endpoint - identifier for the Sushi endpoint the file is uploaded to
     * @return a boolean stating if the upload was successful or not.
     * @throws ClientSideException - if the server has marked the request as invalid or there was a client side problem.
     * @throws ServerSideException - You may retry the request if this exception is thrown
     */
    public boolean uploadFile(final File file, final SushiEndpoint endpoint) throws ClientSideException, ServerSideException {

        Log.d("MobileLoggingSuite", "Uploading sushi file '" + file.getAbsolutePath() + "'...");

        // A missing file is treated as a client problem rather than a false return, so callers can
        // tell it apart from a failed upload.
        if (!file.exists()) {
            Log.d("MobileLoggingSuite", "Sushi file '" + file.getAbsolutePath() + "' does not exist.");
            throw new ClientSideException(String.format(Locale.US, "The file doesn't exist! Path: %s", file.getAbsolutePath()));
        }

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // The file length is read separately from the stream; if the file changes between the
            // two, the fixed-length request no longer matches the body.
            boolean result = inputStreamUploader.upload(inputStream, file.length(), endpoint);
            if (result) {
                Log.d("MobileLoggingSuite", "Upload of Sushi file '" + file.getAbsolutePath() + "' successful.");
                return true;
            } else {
                Log.d("MobileLoggingSuite", "Upload of Sushi file '" + file.getAbsolutePath() + "' failed.");
                return false;
            }
        } catch (final FileNotFoundException e) {
            Log.d("MobileLoggingSuite", "Sushi file '" + file.getAbsolutePath() + "' not found.", e);
            throw new ClientSideException(String.format(Locale.US, "The file doesn't exist! Path: %s", file.getAbsolutePath()));
        } finally {
            // Runs on every path, including the exceptions, so the file handle is always released.
            SafeStreamCloser.close(inputStream);
        }

    }
}
