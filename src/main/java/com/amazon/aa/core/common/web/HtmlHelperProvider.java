/*
 * Supplies HtmlHelper instances through the Domain registry. Each provide() call builds a new
 * helper with a fresh CustomW3CDom, a Handler on the looper stored under the
 * "BackgroundLooperProvider" key, and the anonymous metrics helper from the shared
 * MetricsHelperFactory.
 */
package com.amazon.aa.core.common.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.common.async.BackgroundLooperProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

import lombok.NonNull;

/**
 * Implementation of {@link Domain.Provider} interface that creates a new {@link HtmlHelper}
 * instance.
 */
public class HtmlHelperProvider implements Domain.Provider<HtmlHelper> {
    public final Context context;

    /**
     * Constructor.
     *
     * @param context Context for this application
     */
    public HtmlHelperProvider(@NonNull final Context context) {
        this.context = context;
    }

    @Override
    public HtmlHelper provide() {
        final Domain root = Domain.sCurrent;
        final Looper looper = root.getOrRegister("BackgroundLooperProvider", new BackgroundLooperProvider());
        // Because HtmlHelper posts its parsing to this handler, parsing runs on this looper's
        // thread and not on the caller's.
        final Handler handler = new Handler(looper);
        // This entry is keyed by class name, while the looper uses a literal key, so other lookups
        // must use the same key to get this instance.
        final MetricsHelperFactory metricsHelperFactory =
                root.getOrRegister(MetricsHelperFactory.class.getName(), new MetricsHelperFactoryProvider());
        return new HtmlHelper(context, new CustomW3CDom(), handler,
                metricsHelperFactory.getAnonymousMetricsHelper());
    }
}
