package shared.text.builder.util;

/**
 * The app's outlined string join.
 */
public final class DomainLookup {

    private DomainLookup() {
    }

    public static String appendSuffix(final String text, final String suffix) {
        // A null on either side is written as "null".
        return text + suffix;
    }
}
