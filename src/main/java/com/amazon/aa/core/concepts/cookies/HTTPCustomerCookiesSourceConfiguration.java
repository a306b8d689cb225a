/*
 * Wraps the httpCookieSetupHelper JSON section and reads nothing beyond what JsonConfiguration
 * itself does.
 */
package com.amazon.aa.core.concepts.cookies;

import com.amazon.aa.core.common.configuration.JsonConfiguration;

import org.json.JSONObject;

public class HTTPCustomerCookiesSourceConfiguration extends JsonConfiguration
{
    public HTTPCustomerCookiesSourceConfiguration(JSONObject aSource)
    {
        super(aSource);
    }
}
