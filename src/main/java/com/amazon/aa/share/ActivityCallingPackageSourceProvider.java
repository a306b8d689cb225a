/*
 * Gives the Domain registry a new ActivityCallingPackageSource each time provide is called.
 */
package com.amazon.aa.share;

import com.amazon.aa.core.common.environment.Domain;

public class ActivityCallingPackageSourceProvider implements Domain.Provider<ActivityCallingPackageSource> {
    @Override
    public ActivityCallingPackageSource provide() {
        return new ActivityCallingPackageSource();
    }
}
