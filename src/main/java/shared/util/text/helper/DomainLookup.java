package shared.util.text.helper;

/**
 * The app's outlined string-building helpers.
 */
public final class DomainLookup {

    private DomainLookup() {
    }

    public static String concat(final String first, final Object second) {
        // second is written through String.valueOf, so null gives "null".
        return first + second;
    }

    public static StringBuilder newBuilder(final String start) {
        return new StringBuilder(start);
    }

    public static String appendAll(final StringBuilder builder, final Object... parts) {
        // Appends to the caller's builder; with no parts it returns the builder's current text.
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
