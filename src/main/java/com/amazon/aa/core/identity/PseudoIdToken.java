package com.amazon.aa.core.identity;

import com.google.common.base.MoreObjects;




import java.util.Objects;

/**
 * A representation of a pseudo ID {@link String} token.
 */
public final class PseudoIdToken {

    /**
     * The {@link String} pseudo ID token.
     */
    public final String mToken;

    /**
     * The expiration time of the token, in milliseconds.
     */
    public final long mExpirationTimeMillis;

    /**
     * Constructs a new pseudo ID token representation.
     *
     * @param token The {@link String} token.
     * @param expirationTimeMillis The expiration time in milliseconds.
     */
    public PseudoIdToken(final String token, final long expirationTimeMillis) {
        // The token must be non-null, but it may be empty.
        if (token == null) {
            throw new NullPointerException();
        }
        mToken = token;
        // No range check is done: any long is accepted, including zero or a time already in the
        // past.
        mExpirationTimeMillis = expirationTimeMillis;
    }

    @Override
    public boolean equals(final Object object) {
        // self check
        if (this == object) {
            return true;
        }
        // null check
        if (object == null) {
            return false;
        }
        // type check and cast
        if (PseudoIdToken.class != object.getClass()) {
            return false;
        }
        final PseudoIdToken pseudoIdToken = (PseudoIdToken) object;
        // Tokens count as equal only if both the string and the expiry match. The long is boxed
        // for Objects.equals.
        return Objects.equals(this.mToken, pseudoIdToken.mToken) &&
                Objects.equals(this.mExpirationTimeMillis, pseudoIdToken.mExpirationTimeMillis);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mToken, mExpirationTimeMillis);
    }

    @Override
    public String toString() {
        final MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
        // The raw token string appears in the toString output.
        helper.add("token", mToken);
        helper.add("expirationTimeMillis", mExpirationTimeMillis);
        return helper.toString();
    }
}
