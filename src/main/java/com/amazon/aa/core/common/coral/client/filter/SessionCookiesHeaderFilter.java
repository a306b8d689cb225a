package com.amazon.aa.core.common.coral.client.filter;

import android.util.Log;

import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.ClientResponse;
import com.amazon.CoralAndroidClient.Connector.TransmissionFilter;

/**
 * Filter for setting cookies before sending a request.
 */
public class SessionCookiesHeaderFilter implements TransmissionFilter {

    /** The string of cookies used to authorize the client. */
    public final String mCookieString;


    /**
     * Creates header filter for the session cookies.
     *
     * @param cookieString Cookies, concatenated as a string, to be set on outgoing requests.
     */
    public SessionCookiesHeaderFilter(final String cookieString) {
        // An empty string is allowed. The factory passes one when no session cookie is stored for
        // a locale.
        if (cookieString == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "cookieString"));
        }

        mCookieString = cookieString;
    }


    @Override
    public void afterSend(final ClientRequest request, final ClientResponse response) {
        // No-op
    }

    @Override
    public void beforeSend(final ClientRequest request) {
        try {
            // A failure to add the header is logged and swallowed, so the request is sent without
            // cookies and does not fail.
            request.addHeader("Cookie", mCookieString);
        } catch (final Throwable error) {
            Log.e("UBPLocaleFilter", "Error setting the cookie header for the client", error);
        }
    }

}
