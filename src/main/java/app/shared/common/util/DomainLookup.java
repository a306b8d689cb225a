package app.shared.common.util;

import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

/**
 * The app's outlined helpers: a path joined to its base, and the Domain look-up of the
 * {@link MetricsHelperFactory}.
 */
public final class DomainLookup {

    private DomainLookup() {
    }

    public static String appendPath(final String base, final String path) {
        return base + path;
    }

    public static MetricsHelperFactory lookup(final Domain domain, final Class<MetricsHelperFactory> type) {
        return MetricsHelperFactoryProvider.lookup(domain, type);
    }
}
