package common.util.strings.helpers;

/**
 * The app's outlined join of a name prefix and a number.
 */
public final class DomainLookup {

    private DomainLookup() {
    }

    public static String lookup(final String prefix, final int number) {
        // E.g. ("item", 3) gives "item3" and ("item", -3) gives "item-3".
        return prefix + number;
    }
}
