package com.amazon.aa.core.builder.cookie;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.cookie.CookieParser;

/**
 * Responsible for supplying a cookie parser.
 */
public class CookieParserProvider implements Domain.Provider<CookieParser> {
    /**
     * Provides an entity capable of reading cookies.
     * @return The cookie parser.
     */
    @Override
    public CookieParser provide() {
        // The parser has no dependencies, so a new one is built on each call.
        return new CookieParser();
    }
}
