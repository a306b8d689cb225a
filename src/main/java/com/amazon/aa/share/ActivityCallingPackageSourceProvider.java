package com.amazon.aa.share;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Registered with Domain so callers share one calling-package source.
 */
public class ActivityCallingPackageSourceProvider implements Domain.Provider {
    @Override
    public Object provide() {
        return new ActivityCallingPackageSource();
    }
}
