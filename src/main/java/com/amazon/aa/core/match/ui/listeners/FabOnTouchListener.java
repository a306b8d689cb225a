package com.amazon.aa.core.match.ui.listeners;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.comparison.model.PCompResult;
import com.amazon.aa.core.comparison.model.RSCompResult;
import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.match.metrics.EventNames;
import com.amazon.aa.core.metrics.EngagementFrequencyMetricsUtil;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

/**
 * Listen for the onTouch events for the Match FAB, and interpret several gestures.
 * Defines an onTouch, which passes the results of the interactions to a {@link Delegate}.
 */
public class FabOnTouchListener extends GestureDetectorWithActionUp<FabGestureListener> implements View.OnTouchListener {

    /** For aggregating opening a match view. */
    public static final String OPEN_CLICK_EVENT = EventNames.buildTarget(
            EventNames.PrimaryView.Fab,
            EventNames.SubView.ToggleOpen,
            EventNames.Action.Click);
    /** For aggregating closing a match view. */
    public static final String CLOSE_CLICK_EVENT = EventNames.buildTarget(
            EventNames.PrimaryView.Fab,
            EventNames.SubView.ToggleClose,
            EventNames.Action.Click);
    /** For aggregating all clicks. */
    public static final String AGGR_CLICK_EVENT = Joiner.on(".").join(EventNames.PrimaryView.Fab.shortName,
            EventNames.Action.Click.shortName);


    /** The application context. */
    public final Context mContext;

    /** The {@link EngagementMetricsPublisher} instance. */
    public final EngagementMetricsPublisher mEngagementMetricsPublisher;

    /** The {@link Delegate} that mediates all of the different listeners that came from the
     * different types of user interactions.  */
    public final Delegate mDelegate;

    /** The start-time for metrics collection. */
    public Optional<Long> mStartTime;

    /** The xCompResult corresponding to the content in the bottom sheet. This is used for metrics. */
    public XCompResult mXCompResult;

    /**
     * Constructs a new {@link FabOnTouchListener}.
     *
     * @param context The context.
     * @param gestureListener The {@link FabGestureListener}.
     * @param gestureDetectorHandler The {@link Handler} used by the gesture detector.
     * @param engagementMetricsPublisher The {@link EngagementMetricsPublisher} instance.
     * @param delegate The {@link Delegate}.
     */
    public FabOnTouchListener(Context context,
            FabGestureListener gestureListener,
            Handler gestureDetectorHandler,
            EngagementMetricsPublisher engagementMetricsPublisher,
            Delegate delegate) {
        // Only the application context is kept, so the listener does not hold on to a
        // shorter-lived context.
        super(context, gestureListener, gestureDetectorHandler);
        mContext = Preconditions.checkNotNull(context).getApplicationContext();
        mEngagementMetricsPublisher = Preconditions.checkNotNull(engagementMetricsPublisher);
        mDelegate = Preconditions.checkNotNull(delegate);
        mStartTime = Optional.absent();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Interpret the touch event. An UP that wasn't handled is treated as a cancellation;
        // other unhandled events are not consumed.
        boolean eventMassaged = onTouchEvent(motionEvent);
        int motionEventAction = motionEvent.getActionMasked();
        // Unhandled events other than UP and CANCEL are not consumed. An unhandled UP or CANCEL
        // still reaches the delegate so that the interaction is always closed.
        if ((!eventMassaged && motionEventAction != MotionEvent.ACTION_CANCEL
                && motionEventAction != MotionEvent.ACTION_UP)) {
            return false;
        }
        // An UP the detector did not handle, such as a release after a scroll while the sheet was
        // visible, is reported as an abort.
        if (!eventMassaged && motionEventAction == MotionEvent.ACTION_UP) {
            motionEventAction = MotionEvent.ACTION_CANCEL;
        }

        switch (motionEventAction) {
            case MotionEvent.ACTION_DOWN:
                mDelegate.onFabInteractionStart();
                break;
            case MotionEvent.ACTION_UP:
                final InteractionResult interactionResult = mGestureListener.mInteractionResult;
                // A handled UP must have a result set by tap, fling or drag. A missing one means
                // the state is inconsistent, so an exception is thrown.
                if (interactionResult == null) {
                    throw new IllegalStateException(
                            "[getResult] This listener doesn't have a result; caller probably didn't make sure that the"
                                    + " previous gesture was actually handled");
                }
                final Optional<FabFlingPhysics.FlingInfo> maybeFlingInfo = Optional.fromNullable(mGestureListener.mFlingInfo);

                // Collect metrics.
                if (mXCompResult == null) {
                    // Log a warning - mXCompResult should not be null
                    Log.w(FabOnTouchListener.class,
                            "[recordMetrics] Attempting to collect metrics, but could not because MatchViewContents is null.");
                } else {
                    // Metrics are skipped, with only a warning, when no contents have been set.
                    // The result is still delivered to the delegate.
                    final String clickEventName;
                    final String tag;
                    switch (interactionResult) {
                        case PanelOpen:
                            clickEventName = OPEN_CLICK_EVENT;
                            tag = "FAB.Toggle.Open";
                            // Active-user metrics are logged only when the panel opens.
                            EngagementFrequencyMetricsUtil.getInstance().logActiveUserMetrics(mContext);
                            break;
                        case PanelClose:
                            clickEventName = CLOSE_CLICK_EVENT;
                            tag = "FAB.Toggle.Close";
                            break;
                        default:
                            clickEventName = null;
                            tag = null;
                            break;
                    }
                    // Only opening and closing the panel are recorded.
                    if (clickEventName != null) {
                        if (mXCompResult instanceof PCompResult) {
                            final String sourceName = "MOBPComp";
                            final String showEventName = "ProductMatch.Show";
                            ProductMatch productMatch = ((PCompResult) mXCompResult).mAmazonProductDetails.mProductMatch;

                            // The duration is the time since updateContents, or null once the
                            // timers have been removed.
                            mEngagementMetricsPublisher.recordXCompEngagementMetric(sourceName, clickEventName, showEventName,
                                    ImmutableList.of(clickEventName, AGGR_CLICK_EVENT),
                                    mStartTime.isPresent() ? SystemClock.elapsedRealtime() - mStartTime.get() : null,
                                    ImmutableList.of(), EventType.Click, tag, productMatch, mXCompResult.mWorkflowInfo);

                        } else if (mXCompResult instanceof RSCompResult) {
                            final String sourceName = "MOBRSComp";
                            final String showEventName = "RSCompMatch.Show";
                            // For RSComp results the product match comes from the first detail
                            // entry, so that list must not be empty here.
                            ProductMatch productMatch = ((RSCompResult) mXCompResult).mAmazonProductDetailList.get(0).mProductMatch;

                            mEngagementMetricsPublisher.recordXCompEngagementMetric(sourceName, clickEventName, showEventName,
                                    ImmutableList.of(clickEventName, AGGR_CLICK_EVENT),
                                    mStartTime.isPresent() ? SystemClock.elapsedRealtime() - mStartTime.get() : null,
                                    ImmutableList.of(), EventType.Click, tag, productMatch, mXCompResult.mWorkflowInfo);
                        } else {
                            Log.e(FabOnTouchListener.class, "Attempting to collect metrics with wrong mXCompResult class: ",
                                    mXCompResult.getClass());
                        }
                    }
                }

                // This runs even when metrics fail to record, so the delegate always receives the
                // result.
                mDelegate.processResultFromFabInteraction(interactionResult, maybeFlingInfo);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Interaction aborted and clean up.
                mDelegate.processResultFromFabInteraction(InteractionResult.InteractionAborted,
                        Optional.<FabFlingPhysics.FlingInfo> absent());
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Updates the current contents that the FAB will run metrics calculations on.
     *
     * @param xCompResult The current {@link XCompResult} that is being computed on.
     */
    public void updateContents(XCompResult xCompResult) {
        // Setting new contents restarts the metrics timer.
        mStartTime = Optional.of(SystemClock.elapsedRealtime());
        this.mXCompResult = xCompResult;
    }

    /**
     * Removes the timers for metrics calculation.
     */
    public void removeMetricsTimers() {
        mStartTime = Optional.absent();
    }

    /** An interface defining all the different types of interactions we support. */
    public interface Delegate {

        /** To be called to indicate the start of the interaction. */
        void onFabInteractionStart();

        /**
         * @param interactionResult
         *            The intent result of the invocation.
         * @param maybeFlingInfo
         *            The {@link FabFlingPhysics.FlingInfo} of the interaction, or
         *            {@link Optional#absent()} when there is none, e.g. when the interaction
         *            was aborted.
         */
        void processResultFromFabInteraction(
                InteractionResult interactionResult,
                Optional<FabFlingPhysics.FlingInfo> maybeFlingInfo);
    }
}
