/*
 * Supplies a new SessionIdGenerator on each provide() call; the provider holds no state and needs
 * no constructor arguments.
 */
package com.amazon.aa.core.builder.session;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.session.SessionIdGenerator;

/**
 * An entry point for sessionId generation.
 */
public class SessionIdGeneratorProvider implements Domain.Provider<SessionIdGenerator> {

    @Override
    public SessionIdGenerator provide() {
        return new SessionIdGenerator();
    }
}
