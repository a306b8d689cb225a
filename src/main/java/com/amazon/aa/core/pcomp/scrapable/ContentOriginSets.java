package com.amazon.aa.core.pcomp.scrapable;

import com.amazon.aa.core.common.validate.Validator;

/**
 * Static helpers for creating instances of the ContentOriginSet interface.
 */
public final class ContentOriginSets {

    /**
     * Serializes to the empty string, which deserialize maps back to this same instance, so an
     * empty set survives a save and load.
     */
    private static final ContentOriginSet EMPTY_SET = new ContentOriginSet() {

        @Override
        public final boolean containsOrigin(final String contentOrigin) {
            return false;
        }

        @Override
        public final String serialize() {
            return "";
        }
    };

    /**
     * Recreate a ContentOriginSet instance from a serialized string
     */
    public static ContentOriginSet deserialize(final String serialized) {
        Validator.get().notNull("serialized", serialized);

        // An empty string gives the shared empty set; any other text is parsed as a bloom filter
        // and may give null when parsing fails.
        return "".equals(serialized) ? emptySet() : ProbabilisticContentOriginSet.deserialize(serialized);
    }

    /**
     * Create a ContentOriginSet instance with no members.
     */
    public static ContentOriginSet emptySet() {
        return EMPTY_SET;
    }
}
