package generated.outline.text.support;

/**
 * The app's outlined string join on a builder.
 */
public final class DomainLookup {

    private DomainLookup() {
    }

    public static String appendSuffix(final StringBuilder builder, final String name, final String suffix) {
        // Appends to the caller's builder, so it still holds name and suffix afterwards.
        return builder.append(name).append(suffix).toString();
    }
}
