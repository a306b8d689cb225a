/*
 * Creates the bottom sheet holder and the presenter by passing each argument straight to their
 * constructors, keeping no state of its own. The activity obtains one instance from the Domain, so
 * whichever factory is registered there decides which objects the screen gets.
 */
package com.amazon.aa.core.visualsearch;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.amazon.aa.core.concepts.interfaces.TimeFetcher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.view.bottomsheet.BottomSheetViewHolder;
import com.amazon.aa.core.visualsearch.data.ResultsDataHolder;
import com.amazon.aa.core.visualsearch.services.GetDependenciesService;

public class VisualSearchActivityComponentFactory {

    /**
     * The delegate receives the sheet's dismiss and settings events.
     */
    public BottomSheetViewHolder createBottomSheetViewHolder(final LayoutInflater inflater, final ViewGroup parentView,
                                                             final Context context, final BottomSheetViewHolder.Delegate delegate) {
        return new BottomSheetViewHolder(inflater, parentView, context, delegate);
    }

    /**
     * Each call builds a new presenter with the given handlers and cached results; nothing here
     * keeps it, so the caller must hold the reference.
     */
    public VisualSearchPresenter createVisualSearchPresenter(final Context context, final MetricsHelperFactory metricsHelperFactory, final GetDependenciesService getDependenciesService,
                                                             final ResultsDataHolder cachedResults, final TimeFetcher timeFetcher, final Handler uiThreadHandler,
                                                             final Handler ioThreadHandler, final EngagementMetricsPublisher engagementMetricsPublisher) {
        return new VisualSearchPresenter(
                context,
                metricsHelperFactory,
                getDependenciesService,
                cachedResults,
                timeFetcher,
                uiThreadHandler,
                ioThreadHandler,
                engagementMetricsPublisher
        );
    }
}
