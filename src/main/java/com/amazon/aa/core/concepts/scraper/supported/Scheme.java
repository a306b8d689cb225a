package com.amazon.aa.core.concepts.scraper.supported;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Scheme of a given origin
 */
public enum Scheme {
    /**
     * These default ports are used by Origin when a URL gives no explicit port.
     */
    Http(80),
    Https(443);

    /**
     * The map is keyed by lower-case names, "http" and "https", matching what parse looks up.
     */
    public static Map<String, Scheme> Names;

    static {
        Scheme[] schemes = Scheme.values();

        Names = new HashMap<String, Scheme>(schemes.length);

        for (Scheme scheme : schemes) {
            Names.put(scheme.name().toLowerCase(), scheme);
        }
    }

    public int defaultPort;

    Scheme(int defaultPort) {
        this.defaultPort = defaultPort;
    }

    /**
     * Parses a scheme string into a {@link Scheme} object.
     *
     * @param value String value to parse.
     * @return A Scheme representation of the value provided.
     * @throws MalformedURLException If the value is not a valid scheme.
     */
    public static Scheme parse(String value) throws MalformedURLException {
        // Lookup ignores case, so "HTTPS" parses as Https. A null value throws
        // NullPointerException rather than MalformedURLException.
        Scheme scheme = Names.get(value.toLowerCase());
        if (scheme == null) {
            throw new MalformedURLException("Invalid scheme: " + value);
        }

        return scheme;
    }

    /**
     * Default port of a scheme.
     *
     * @return Default port of a scheme.
     */
    public int defaultPort() {
        return defaultPort;
    }
}
