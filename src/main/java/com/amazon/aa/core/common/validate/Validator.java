package com.amazon.aa.core.common.validate;

/**
 * Simple utility to allow for cleaner validation routines.
 */
public final class Validator {

    /**
     * Shared instance; the class keeps no state, so one instance can serve every caller and
     * chained checks.
     */
    public static final Validator sSingleton = new Validator();

    public static Validator get() {
        return sSingleton;
    }

    /**
     * verify input object is non-null.
     * @param name The name of the variable under test.
     * @param object The object under test.
     * @return this Validator
     * @throws IllegalArgumentException if object is null.
     */
    public Validator notNull(final String name, final Object object) {
        if (object == null) {
            throw new IllegalArgumentException(String.format(
                    "%s must not be null", name));
        }

        // Returning this lets checks chain, e.g. notNull(...).notNegative(...), and the first
        // failure stops the chain.
        return this;
    }

    /**
     * verify input float is non negative.
     * @param name The name of the variable under test.
     * @param input The float under test.
     * @return this Validator
     * @throws IllegalArgumentException if number is negative.
     */
    public Validator notNegative(final String name, final float input) {
        // Zero passes; NaN also passes because every comparison with NaN is false.
        if (input < 0) {
            throw new IllegalArgumentException(String.format(
                    "%s must not be negative", name));
        }

        return this;
    }

    /**
     * verify input string is non-null and non-empty.
     * @param name The name of the variable under test.
     * @param string The string under test.
     * @return this Validator
     * @throws IllegalArgumentException if string is null or empty.
     */
    public Validator notNullOrEmpty(final String name, final String string) {
        // Null is checked first so the isEmpty call below cannot throw a NullPointerException;
        // null and empty get different messages.
        notNull(name, string);
        if (string.isEmpty()) {
            throw new IllegalArgumentException(String.format(
                    "%s must not be empty", name));
        }

        return this;
    }
}
