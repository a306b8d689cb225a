package com.amazon.aa.core.common.constants;

import android.net.Uri;

/**
 * Constants of the intents and URIs the app hands to other apps.
 */
public final class IntentConstants {

    private IntentConstants() {
    }

    /**
     * The partner-browser content provider (authority com.amazon.aa).
     */
    public static final class ContentHandler {

        private ContentHandler() {
        }

        /**
         * The provider's whitelist table, which a partner browser queries for the supported domains.
         */
        public static final Uri VIEW_WHITELIST_URI = Uri.parse("content://com.amazon.aa/whitelist");
    }
}
