package com.amazon.model.identity.service;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

/**
 * Value wrapper for a token the identity service hands out, compared by its string.
 */
public class Token implements ClientOutput {
    /**
     * The class name is folded into the hash, so a Token hashes apart from other types holding the
     * same string.
     */
    public static final int classNameHashCode =
            Arrays.hashCode(new Object[] { "com.amazon.model.identity.service.Token" });

    public String value;

    @Override
    public boolean equals(final Object other) {
        // Two tokens whose values are both null are equal.
        return other instanceof Token && Objects.equals(this.value, ((Token) other).value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { classNameHashCode, this.value });
    }

}
