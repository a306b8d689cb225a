package com.amazon.aa.core.databus;

import com.amazon.aa.core.common.environment.Domain;

public class EventIdGeneratorProvider implements Domain.Provider<EventIdGenerator> {

    /**
     * Provides an {@link EventIdGenerator}
     * @return an {@link EventIdGenerator}
     */
    @Override
    public EventIdGenerator provide() {
        // A new generator on each call; sharing comes from the domain registration.
        return new EventIdGenerator();
    }
}
