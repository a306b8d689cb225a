package com.a9.pisa.util;

import java.util.Date;

/**
 * Reusable base class for PISA data that expires.
 */
public class Expirable {
    /**
     * Time at which this data expires.
     */
    public long m_expires;

    /**
     * Create with expiration set to now + length.
     * @param length in milliseconds until this expires.
     */
    public Expirable(int length) {
        Date now = new Date();
        // Expiry is wall-clock based, so changing the device clock shifts when data expires.
        m_expires = now.getTime() + length;
    }

    public boolean isExpired() {
        Date now = new Date();
        // Strictly greater, so data is still valid at exactly m_expires.
        return now.getTime() > m_expires;
    }
}
