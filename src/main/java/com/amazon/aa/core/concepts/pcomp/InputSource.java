package com.amazon.aa.core.concepts.pcomp;

/**
 * Represents a source for information to be used in the contextual pipeline.
 */
public enum InputSource {

    /**
     * Any case where the input source should not be described.
     */
    NONE("none"),

    /**
     * for Intents routed through content providers.
     */
    CONTENT_PROVIDER("contentProvider"),

    /**
     * for Intents routed through the framework.
     */
    FRAMEWORK("framework"),

    /**
     * for data accessed directly from uri text fields, such as the URL
     * field in a web browser.
     */
    URL_FIELD("urlField"),

    /**
     * for images that have been shared / forwarded to the app
     */
    IMAGE_SHARE("imageShare"),

    /**
     * for data from a page title or heading.
     */
    PAGE_TITLE("pageTitle"),

    /**
     * for data obtained from an in-app web browser.
     */
    IN_APP_WEB_BROWSER("inAppWebBrowser"),

    /**
     * for data on share intent forwarding on the device.
     */
    SHARE("share"),
    ;

    /**
     * mJSON holds the camel-case wire name, which differs from name(); history entries parse with
     * valueOf, which needs the constant name.
     */
    public final String mJSON;

    InputSource(final String json) {
        mJSON = json;
    }
}
