package com.amazon.aacommons.utils;

import java.util.Random;

/**
 * Utilities for returning random value(s)
 *
 */
public class RandomUtils {

    /**
     * A random object instance for use while generating random values.
     */
    public static Random sRandom = new Random();

    /**
     * Character map used by the uuid method for determining valid characters that can occur in the
     * generated string.
     */
    public static final char[] CHARACTER_MAP =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();


    /**
     * Generates an alpha-numeric UUID of specified length
     *
     * @param length Length of the UUID to be generated
     * @return Returns an alpha-numeric UUID of the specified length.
     */
    public static String uuid(final int length) {
        String uuid = uuid(length, CHARACTER_MAP.length);
        return uuid;
    }


    /**
     * Generates an alpha-numeric UUID of specified length and radix value. The radix value controls
     * the alpha-numeric character content of the UUID.
     * <p>
     * Note: This function does not generate RFC-4122 compliant v4 UUIDs but similar random strings
     * the generation of which are a tad more efficient than v4 UUIDs and should be fine for most
     * purposes.
     *
     * @param length Length of the UUID to generate.
     * @param radix Radix value controlling the valid alphabet in the UUID.
     * @return The generated UUID
     */
    public static String uuid(final int length, final int radix) {
        if (radix > CHARACTER_MAP.length) {
            throw new IllegalArgumentException();
        }
        StringBuilder sb = new StringBuilder(length);
        sb.setLength(length);
        for (int idx = 0; idx < length; ++idx) {
            int index = sRandom.nextInt(radix);
            char character = CHARACTER_MAP[index];
            sb.setCharAt(idx, character);
        }
        return sb.toString();
    }


    /**
     * Generates a RFC-4122 compliant v4 UUID.
     * <p>
     * A version 4 UUID is randomly generated UUID and is useful if a randomly generated UUID is
     * desired.
     *
     * @return Returns a randomly generated RFC 4122 compliant v4 UUID.
     */
    public static String uuid() {
        final int expectedLength = 32 + 4;
        final int dashPosition1 = 8;
        final int dashPosition2 = 13;
        final int dashPosition3 = 18;
        final int dashPosition4 = 23;
        final int fourPosition = 14;
        final int yPosition = 19;

        StringBuilder sb = new StringBuilder(expectedLength);
        sb.setLength(expectedLength);
        sb.setCharAt(dashPosition1, '-');
        sb.setCharAt(dashPosition2, '-');
        sb.setCharAt(dashPosition3, '-');
        sb.setCharAt(dashPosition4, '-');
        sb.setCharAt(fourPosition, '4');

        for (int idx = 0; idx < sb.length(); ++idx) {
            if (sb.charAt(idx) == '\u0000') {
                // the variant position only takes the values 8, 9, A or B
                int rand = sRandom.nextInt(16);
                char c = CHARACTER_MAP[(idx == yPosition ? (rand & 0x3 | 0x8) : (rand & 0xf))];
                sb.setCharAt(idx, c);
            }
        }
        return sb.toString();
    }

}
