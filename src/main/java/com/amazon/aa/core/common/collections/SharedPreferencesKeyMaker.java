package com.amazon.aa.core.common.collections;

import com.amazon.aa.core.common.validate.Validator;

/**
 * A helper class to create cache keys that are based on a user id. It makes use on a formatter to
 * ensure that the resulting user id is normalized.
 */
public class SharedPreferencesKeyMaker {

    /**
     * Interface for the formatter that can be used by this key maker.
     */
    public interface SuffixFormatter {
        String format(String suffix);
    }

    /** The prefix to the composite key this class will create */
    public final String mPrefix;

    /** The formatter used to create the composite key */
    public final SuffixFormatter mSuffixFormatter;


    /**
     * Creates a new instance of SharedPreferencesKeyMaker with the provided prefix
     * and user id formatter.
     *
     * @param prefix is the prefix for the key.
     * @param suffixFormatter defines how the user id will be formatted.
     */
    public SharedPreferencesKeyMaker(final String prefix,
                                     final SuffixFormatter suffixFormatter) {
        // The prefix must be non-empty, so every generated key starts with at least one fixed
        // character.
        final Validator validator = Validator.sSingleton;
        validator.notNullOrEmpty("prefix", prefix);
        validator.notNull("suffixFormatter", suffixFormatter);

        mPrefix = prefix;
        mSuffixFormatter = suffixFormatter;
    }


    /**
     * Checks if two customers users ids would compute into the same suffix, after transformation.
     *
     * @param rawSuffix1 The first customer to check the user id for.
     * @param rawSuffix2 The second customer to check the user id for.
     *
     * @return true if the two resulting formatted user ids map into the same value.
     *
     * @throws IllegalArgumentException when either customer user id is null.
     */
    public boolean areSuffixesEquivalent(final String rawSuffix1,
                                         final String rawSuffix2) {
        if (rawSuffix1 == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "rawSuffix1"));
        }
        if (rawSuffix2 == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "rawSuffix2"));
        }

        // Both suffixes go through the same formatter, so equivalence means equal after
        // formatting, not equal as raw input.
        return mSuffixFormatter.format(rawSuffix1)
                .equals(mSuffixFormatter.format(rawSuffix2));
    }

    /**
     * Creates the appropriate composite key for the provided suffix, normalizing it as necessary.
     *
     * @param rawSuffix is the suffix passed in to be used as the tail for the composite key.
     *
     * @return The composite key based on the provided suffix.
     *
     * @throws IllegalArgumentException when the suffix passed in is null.
     */
    public String makeCompositeKey(final String rawSuffix) {
        if (rawSuffix == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "rawSuffix"));
        }

        // The key is the prefix concatenated directly with the formatted suffix, with no
        // separator. Two different prefix and suffix pairs can therefore produce the same key.
        return mPrefix + mSuffixFormatter.format(rawSuffix);
    }

}
