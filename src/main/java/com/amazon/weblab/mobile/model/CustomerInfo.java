package com.amazon.weblab.mobile.model;

import java.util.Objects;

/**
 * The customer the treatments are for; a null directed id is an unrecognized customer.
 */
public class CustomerInfo {
    /**
     * Mutable and read by equals and hashCode, so changing it while used as a hash key loses the
     * entry.
     */
    public String mDirectedId;

    public CustomerInfo(final String directedId) {
        mDirectedId = directedId;
    }

    public void setDirectedId(final String directedId) {
        mDirectedId = directedId;
    }

    @Override
    public boolean equals(final Object o) {
        // Two unrecognized customers, both with null ids, are equal.
        return o instanceof CustomerInfo && Objects.equals(mDirectedId, ((CustomerInfo) o).mDirectedId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mDirectedId);
    }
}
