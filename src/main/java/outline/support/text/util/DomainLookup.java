package outline.support.text.util;

/**
 * The app's outlined string-joining helper.
 */
public final class DomainLookup {

    private DomainLookup() {
    }

    public static String concat(final String first, final Object second) {
        // second is written through String.valueOf, so null gives "null".
        return first + second;
    }
}
