package com.amazon.aa.core.common.environment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class DomainTest {

    @Test
    public void registersOneInstancePerKeyAndCallsTheProviderOnce() {
        final Domain domain = new Domain();
        final AtomicInteger calls = new AtomicInteger();
        final Domain.Provider<Object> provider = () -> {
            calls.incrementAndGet();
            return new Object();
        };

        final Object first = domain.getOrRegister(Object.class, provider);

        assertSame(first, domain.getOrRegister(Object.class, provider));
        // A class and its name are the same key.
        assertSame(first, domain.getOrRegister(Object.class.getName(), provider));
        // assertSame on ints holds because small values box to cached Integer instances; here 1
        // boxes to the same object both times.
        assertSame(1, calls.get());
    }

    @Test
    public void keepsANullInstanceWithoutCallingTheProviderAgain() {
        final Domain domain = new Domain();
        final AtomicInteger calls = new AtomicInteger();
        final Domain.Provider<String> provider = () -> {
            calls.incrementAndGet();
            return null;
        };

        // A null from the provider is kept as the entry, so the second lookup does not call the
        // provider again.
        assertNull(domain.getOrRegister("key", provider));
        assertNull(domain.getOrRegister("key", provider));
        assertSame(1, calls.get());
    }
}
