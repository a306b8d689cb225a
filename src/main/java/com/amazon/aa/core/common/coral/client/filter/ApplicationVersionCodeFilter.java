package com.amazon.aa.core.common.coral.client.filter;

import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.ClientResponse;
import com.amazon.CoralAndroidClient.Connector.TransmissionFilter;
import com.amazon.aa.core.common.logging.Log;

/**
 * Filter for adding application version code to request headers.
 */
public class ApplicationVersionCodeFilter implements TransmissionFilter {

    /** The header for application's version code. */
    private static final String VERSION_CODE_HEADER = "X-Amz-AndroidVersionCode";

    /** The application's version code. */
    public final int mVersionCode;


    /**
     * Creates the version code filter to add the given version code to request headers.
     *
     * @param versionCode The application version code.
     */
    public ApplicationVersionCodeFilter(final int versionCode) {
        // Zero is accepted. Only negative version codes are rejected.
        if (versionCode < 0) {
            throw new IllegalArgumentException(String.format("%s must not be negative", "versionCode"));
        }

        mVersionCode = versionCode;
    }


    @Override
    public void afterSend(final ClientRequest request, final ClientResponse response) {
        // No-op
    }

    @Override
    public void beforeSend(final ClientRequest request) {
        // A failure to add the header is logged and swallowed, so the request still goes out
        // without the header.
        try {
            request.addHeader(VERSION_CODE_HEADER, String.valueOf(mVersionCode));
        } catch (final Throwable error) {
            Log.e(ApplicationVersionCodeFilter.class,
                  String.format("[beforeSend] Could not set the %s header", VERSION_CODE_HEADER),
                  error);
        }
    }

}
