package com.amazon.weblab.mobile.repository;

import java.nio.charset.StandardCharsets;

/**
 * The quoted keys and the delimiters the {@link LazyParser} scans the stored JSON for.
 */
public final class LazyJSONKeys {
    public static final byte[] APP_VERSION = key("app_version");
    public static final byte[] SESSION_ID = key("session_id");
    public static final byte[] MARKETPLACE_ID = key("marketplace_id");
    public static final byte[] TREATMENT_ASSIGNMENTS = key("treatment_assignments");
    public static final byte[] WEBLAB = key("weblab");
    public static final byte[] TREATMENT = key("treatment");
    public static final byte[] VERSION = key("version");
    public static final byte[] DATE_MODIFIED = key("date_modified");
    public static final byte[] SUGGESTED_EXPIRATION = key("suggested_expiration");
    public static final byte[] CAN_TRIGGER = key("can_trigger");
    public static final byte[] IS_LOCKED = key("is_locked");
    public static final byte[] KEEP_IN_CACHE = key("keep_in_cache_date_in_millis");
    /**
     * Single bytes, so they fit findNextDelimiter's byte delimiter.
     */
    public static final byte LEFT_BRACKET = '[';
    public static final byte RIGHT_BRACKET = ']';
    public static final byte LEFT_CURLY_BRACKET = '{';
    public static final byte RIGHT_CURLY_BRACKET = '}';

    private LazyJSONKeys() {
    }

    /**
     * The quotes are part of the key, so "version" doesn't match inside "app_version", where an
     * underscore precedes it.
     */
    private static byte[] key(final String name) {
        return ("\"" + name + "\"").getBytes(StandardCharsets.UTF_8);
    }
}
