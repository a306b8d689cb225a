/*
 * Enumerates four endpoint regions, each declared with its own domain string.
 */
package com.amazon.mls.config.settings;

public enum EndpointRegion {
    NA("unagi-na.amazon.com"),
    EU("unagi-eu.amazon.com"),
    FE("unagi-fe.amazon.com"),
    CN("unagi-cn.amazon.com");

    EndpointRegion(String domain) {
    }
}
