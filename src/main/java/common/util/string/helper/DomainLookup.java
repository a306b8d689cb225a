package common.util.string.helper;

/**
 * The app's outlined string concatenation.
 */
public final class DomainLookup {

    private DomainLookup() {
    }

    public static String prefixed(final String prefix, final String value) {
        // A null on either side is written as "null".
        return prefix + value;
    }
}
