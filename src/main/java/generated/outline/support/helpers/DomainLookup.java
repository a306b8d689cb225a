package generated.outline.support.helpers;

import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.common.environment.Domain;

/**
 * The app's outlined Domain look-up: the service registered under the type's name.
 */
public final class DomainLookup {

    private DomainLookup() {
    }

    public static <T> T lookup(final Domain domain, final Class<T> type) {
        // Returns what the provider returns for this Domain and type.
        return MetricsHelperFactoryProvider.lookup(domain, type);
    }

    public static <T> T get(final Domain domain, final Class<T> type) {
        // Forwards to lookup; the two methods always give the same result.
        return lookup(domain, type);
    }
}
