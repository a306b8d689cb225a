package com.amazon.aa.app;

import android.app.Application;

import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.mls.config.internal.sushi.background.ProcessLifecycleTracker;

/**
 * The process start, before any activity, service, receiver or provider: registers the
 * {@link MetricsHelperFactory} that the Domain look-ups (Domain.get / lookup) expect to find
 * registered already, and starts the process lifecycle tracking that the log uploader listens to.
 */
public class LodestarApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Domain.sCurrent.getOrRegister(MetricsHelperFactory.class, new MetricsHelperFactoryProvider());
        ProcessLifecycleTracker.init(this);
    }
}
