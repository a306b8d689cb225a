package com.amazon.aa.core.common.coral.client.filter;

import android.util.Log;

import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.ClientResponse;
import com.amazon.CoralAndroidClient.Connector.TransmissionFilter;
import com.amazon.aa.core.common.validate.Validator;

/**
 * Filter for adding the UBP locale header to all requests going to UBP.
 */
public class UbpLocaleHeaderFilter implements TransmissionFilter {


    /** Name of the UBP locale header. */
    private static final String UBP_LOCALE = "X-Amz-Ubp-Locale";

    /** The locale to set on outgoing UBP requests. */
    public final String mLocale;


    /**
     * Creates a new filter for applying an UBP locale to UBP requests.
     *
     * @param locale The UBP locale to set on every outgoing request.
     */
    public UbpLocaleHeaderFilter(final String locale) {
        // This rejects null or empty values, so every client it is attached to must have a
        // non-empty locale.
        Validator.sSingleton.notNullOrEmpty("locale", locale);

        mLocale = locale;
    }


    @Override
    public void afterSend(final ClientRequest request, final ClientResponse response) {
        // No-op
    }

    @Override
    public void beforeSend(final ClientRequest request) {
        try {
            // A failure to add the header is logged and swallowed, so the request goes out without
            // the locale header.
            request.addHeader(UBP_LOCALE, mLocale);
        } catch (final Throwable error) {
            Log.e("UBPLocaleFilter",
                  String.format("Could not set the %s header", UBP_LOCALE),
                  error);
        }
    }

}
