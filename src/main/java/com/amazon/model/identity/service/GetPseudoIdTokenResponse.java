/*
 * Response data object with a token string and a long expiration, equal only when both fields
 * match.
 */
package com.amazon.model.identity.service;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class GetPseudoIdTokenResponse implements ClientOutput, ClientInput {
    public static final int classNameHashCode;

    static {
        classNameHashCode =
                Arrays.hashCode(new Object[] { "com.amazon.model.identity.service.GetPseudoIdTokenResponse" });
    }

    public String token;

    public long expiration;

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof GetPseudoIdTokenResponse)) {
            return false;
        }
        final GetPseudoIdTokenResponse casted = (GetPseudoIdTokenResponse) other;
        // The long is boxed for Objects.equals, which then compares the values, so equal numbers
        // always match.
        return Objects.equals(this.expiration, casted.expiration)
                && Objects.equals(this.token, casted.token);
    }

    @Override
    public int hashCode() {
        // The boxed long hashes as Long.hashCode, which is the XOR of its two 32-bit halves.
        return Arrays.hashCode(new Object[] { classNameHashCode, this.expiration, this.token });
    }
}
