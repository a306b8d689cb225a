package app.shared.text.util;

/**
 * The app's outlined string concatenation.
 */
public final class DomainLookup {

    private DomainLookup() {
    }

    public static String join(final String first, final String second, final String third) {
        return first + second + third;
    }
}
