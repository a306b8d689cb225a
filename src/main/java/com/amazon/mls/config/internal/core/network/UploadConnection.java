/*
 * Opens one HTTP connection for an upload whose body size is known in advance, sets its headers
 * and timeouts, and exposes the request output stream. InputStreamUploader gets one from the
 * Factory, writes the body, reads the response code and then closes it.
 */
package com.amazon.mls.config.internal.core.network;

import com.amazon.mls.config.internal.sushi.util.SafeStreamCloser;


import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class UploadConnection implements Closeable {

    public OutputStream outputStream;

    public HttpURLConnection urlConnection;

    private UploadConnection(URL url, long length) throws IOException {
        urlConnection = (HttpURLConnection) url.openConnection();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        urlConnection.setRequestProperty("X-Upload-Timestamp", sdf.format(new Date()));
        // Sixty seconds converts to 60000 milliseconds, used for both connecting and reading the
        // response.
        urlConnection.setConnectTimeout((int) TimeUnit.MILLISECONDS.convert(60, TimeUnit.SECONDS));
        urlConnection.setReadTimeout((int) TimeUnit.MILLISECONDS.convert(60, TimeUnit.SECONDS));
        urlConnection.setDoOutput(true);
        urlConnection.setRequestProperty("Content-Type", "application/json");
        urlConnection.setRequestProperty("Content-Encoding", "gzip");
        // The body must be exactly this many bytes, and the cast means the length has to fit in an
        // int. All headers must be set before getOutputStream below connects.
        urlConnection.setFixedLengthStreamingMode((int)length);
        outputStream = urlConnection.getOutputStream();
    }

    @Override
    public void close() {
        SafeStreamCloser.close(outputStream);
        outputStream = null;

        // The fields are set to null, so a second close finds no connection to disconnect.
        if (urlConnection != null) {
            urlConnection.disconnect();
            urlConnection = null;
        }
    }

    public static class Factory {

        public UploadConnection createWithFixedLength(URL url, long length) throws IOException {
            return new UploadConnection(url, length);
        }

    }
}
