package com.amazon.aa.core.common.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Creates HttpURLConnections.
 *
 */
public interface HttpURLConnectionFactory {

    /**
     * Creates a URL connection for the provided URI.
     *
     * @param url the url to create a connection for.
     * @return a non-null connection.
     * @throws IOException if a problem occurs while preparing the connection.
     */
    public HttpURLConnection create(URL url) throws IOException;
}
