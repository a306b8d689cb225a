package internal.domain.lookup.support;

import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

/**
 * The app's outlined Domain look-up of the {@link MetricsHelperFactory}.
 */
public final class DomainLookup {

    private DomainLookup() {
    }

    public static <T> T get(final Domain domain, final Class<T> type) {
        // The provider's look-up under the name get; nothing is added.
        return MetricsHelperFactoryProvider.lookup(domain, type);
    }
}
