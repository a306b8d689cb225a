/*
 * Holds a base URL and its query parameters as an immutable value made by a fluent Builder. The
 * Builder constructor validates the base URL, withParam collects XML-encoded pairs in an
 * ImmutableMap.Builder, and build() freezes that map and passes the builder's fields to the
 * private constructor. random() chains these steps with random values.
 */
package com.amazon.aa.productcompass.ui.data.model.common;

import com.amazon.aa.productcompass.ui.data.utils.Validator;
import com.amazon.aacommons.utils.RandomUtils;
import com.google.common.collect.ImmutableMap;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

import lombok.Value;

import org.owasp.encoder.Encode;

/**
 * Class representing the parts of a URL
 */
@Value
public class URLInfo {
    public final String baseUrl;
    public final Map<String, String> params;

    private URLInfo(Builder builder) {
        baseUrl = builder.baseUrl;
        params = builder.params;
    }

    /**
     * Static factory method to create random URLInfo.
     */
    static public URLInfo random() {
        return new Builder("https://www.store.example")
                .withParam("mode", RandomUtils.uuid(5))
                .withParam("tag", RandomUtils.uuid(3))
                .withParam("subtag", RandomUtils.uuid(4))
                .withParam("reftag", RandomUtils.uuid(15))
                .build();
    }

    public static class Builder {

        public String baseUrl;
        public ImmutableMap.Builder<String, String> paramBuilder;
        public Map<String, String> params;

        /**
         * Builder pattern allows for optional parameters with a fluent API
         */
        public Builder(String baseUrl) {
            Validator.sInstance.notNullOrEmpty(baseUrl, "baseUrl");
            try {
                URL url = new URL(baseUrl);
                // toURI() applies stricter syntax rules than new URL; for example, a space in the
                // path passes the URL parse but throws URISyntaxException here.
                url.toURI();
                Validator.sInstance.validateNonExternalURL(baseUrl);
            } catch (MalformedURLException | URISyntaxException e) {
                // Both parse failures become one unchecked IllegalArgumentException.
                throw new IllegalArgumentException("URL must be valid:" + "baseUrl "+ baseUrl);
            }
            this.baseUrl = baseUrl;
            paramBuilder = ImmutableMap.builder();
        }

        public Builder withParam(String key, String value) {
            // A null key or value is skipped rather than rejected, since ImmutableMap.Builder
            // would throw on it.
            if (key != null && value != null) {
               paramBuilder.put(key, encodeForXML(value));
            }
            return this;
        }

        public URLInfo build() {
            // Duplicate keys added through withParam throw IllegalArgumentException here, not when
            // they are put.
            params = paramBuilder.build();
            return new URLInfo(this);
        }

        private String encodeForXML(String input) {
            return Encode.forXml(input);
        }
    }
}
