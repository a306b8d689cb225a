package com.amazon.aa.core.wishlist;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.cookies.HTTPCustomerCookiesSourceConfiguration;

import lombok.NonNull;

/**
 * A domain {@link com.amazon.aa.core.common.environment.Domain.Provider} which provides an
 * instance of {@link HTTPCustomerCookiesSource}.
 */
public class HTTPCustomerCookiesSourceProvider implements Domain.Provider<HTTPCustomerCookiesSource> {

    /** The {@link HTTPCustomerCookiesSourceConfiguration} to inject into {@link HTTPCustomerCookiesSource} */
    @NonNull
    public final HTTPCustomerCookiesSourceConfiguration httpCustomerCookiesSourceConfiguration;

    /**
     * Stores the {@link HTTPCustomerCookiesSourceConfiguration} so that
     * {@link HTTPCustomerCookiesSource} can be instantiated when this provider is provided.
     * @param httpCustomerCookiesSourceConfiguration The configuration to be used to build the
     *                                        HTTPCustomerCookiesSource
     */
    public HTTPCustomerCookiesSourceProvider(
            @NonNull final HTTPCustomerCookiesSourceConfiguration httpCustomerCookiesSourceConfiguration) {
        // Lombok rejects a null configuration before this assignment, so provide() never passes
        // null on.
        this.httpCustomerCookiesSourceConfiguration =
                httpCustomerCookiesSourceConfiguration;

    }

    /**
     * Creates a new instance of {@link HTTPCustomerCookiesSource} from the stored configuration.
     * @return An HTTPCustomerCookiesSource instance
     */
    @Override
    public HTTPCustomerCookiesSource provide() {
        // Every call builds a fresh source, and all of them share this one configuration object.
        return new HTTPCustomerCookiesSource(httpCustomerCookiesSourceConfiguration);
    }
}
