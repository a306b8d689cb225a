package support.text.format.common;

/**
 * The app's outlined string concatenation.
 */
public final class DomainLookup {

    private DomainLookup() {
    }

    public static String concat(final String text, final int value) {
        // E.g. ("page", 2) gives "page2".
        return text + value;
    }
}
