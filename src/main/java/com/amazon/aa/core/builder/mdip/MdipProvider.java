/*
 * Supplies the Domain's Mdip, built from a stored context and metrics factory, with a new
 * PreloadManager on each provide() call.
 */
package com.amazon.aa.core.builder.mdip;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.mdip.Mdip;
import com.amazon.aa.core.mdip.PreloadManager;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

public class MdipProvider implements Domain.Provider<Mdip> {
    public final Context mContext;
    public final MetricsHelperFactory mMetricsHelperFactory;

    public MdipProvider(final Context context, final MetricsHelperFactory metricsHelperFactory) {
        // A null context throws before any field is set; a null metrics factory throws after the
        // context is stored, so no provider is returned either way.
        if (context == null) {
            throw new NullPointerException();
        }
        mContext = context;

        if (metricsHelperFactory == null) {
            throw new NullPointerException();
        }
        mMetricsHelperFactory = metricsHelperFactory;
    }

    /**
     * Provide an implementation of {@link Mdip}.
     *
     * @return Mdip
     */
    @Override
    public Mdip provide() {
        return new Mdip(mContext, mMetricsHelperFactory.getAnonymousMetricsHelper(), new PreloadManager());
    }
}
