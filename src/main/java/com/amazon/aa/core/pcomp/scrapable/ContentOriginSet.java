package com.amazon.aa.core.pcomp.scrapable;

/**
 * Interface which declares functions which can be used to determine whether a vendor's content origin is included in a set.
 * This set is intended to be used in scrapable checks to decide if a vendor should or should not be scraped.
 */
public interface ContentOriginSet {

    /**
     * Check whether this set contains a vendor's content origin.
     */
    boolean containsOrigin(String contentOrigin);

    /**
     * Serialize this ContentOriginSet into a string
     */
    String serialize();
}
