package support.outlined.text.helpers;

/**
 * The app's outlined string helper.
 */
public final class DomainLookup {

    private DomainLookup() {
    }

    public static String join(final String first, final String second) {
        // Null operands become "null", e.g. ("a", null) gives "anull".
        return first + second;
    }
}
