package outlined.util.text.builder;

/**
 * The app's outlined StringBuilder factory.
 */
public final class DomainLookup {

    private DomainLookup() {
    }

    public static StringBuilder newStringBuilder(final String start) {
        // A null start throws NullPointerException.
        return new StringBuilder(start);
    }
}
