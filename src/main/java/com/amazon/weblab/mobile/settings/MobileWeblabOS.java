package com.amazon.weblab.mobile.settings;

/**
 * The operating system named in the requests.
 */
public enum MobileWeblabOS {
    ANDROID("Android");

    /**
     * The name as sent in requests, "Android", not the constant's name.
     */
    public final String value;

    MobileWeblabOS(final String value) {
        this.value = value;
    }
}
