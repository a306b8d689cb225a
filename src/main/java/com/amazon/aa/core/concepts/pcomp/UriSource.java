/*
 * Tells where an Origin's uri came from; Origin parcels it by constant name.
 */
package com.amazon.aa.core.concepts.pcomp;

public enum UriSource {
    NONE,
    CONTENT_PROVIDER,
    FRAMEWORK,
    URL_FIELD,
    IMAGE_SHARE,
    PAGE_TITLE,
}
