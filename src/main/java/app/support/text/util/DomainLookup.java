package app.support.text.util;

/**
 * The app's outlined string join.
 */
public final class DomainLookup {

    private DomainLookup() {
    }

    public static String concat(final String first, final String second) {
        return first + second;
    }
}
