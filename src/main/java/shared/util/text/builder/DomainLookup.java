package shared.util.text.builder;

/**
 * The app's outlined string-building helper.
 */
public final class DomainLookup {

    private DomainLookup() {
    }

    public static StringBuilder stringBuilder(final String start) {
        // Each call returns a new builder that already holds start.
        return new StringBuilder(start);
    }
}
