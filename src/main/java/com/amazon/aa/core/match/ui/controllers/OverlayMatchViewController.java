package com.amazon.aa.core.match.ui.controllers;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Path;
import android.os.Handler;

import com.amazon.aa.core.common.device.DeviceConfigurationChangePublisher;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.comparison.model.PCompResult;
import com.amazon.aa.core.comparison.model.RSCompResult;
import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.comparison.presenter.XCompBottomSheetPresenter;
import com.amazon.aa.core.comparison.presenter.XCompFabPreviewPresenter;
import com.amazon.aa.core.dualscreen.AADisplayManagerHelper;
import com.amazon.aa.core.dualscreen.DualScreenController;
import com.amazon.aa.core.dualscreen.ui.view.SecondScreenActivity;
import com.amazon.aa.core.match.math.units.Dimensions;
import com.amazon.aa.core.match.math.units.Position;
import com.amazon.aa.core.match.math.units.XYBase;
import com.amazon.aa.core.match.metrics.DismissalCode;
import com.amazon.aa.core.match.notifier.OverlayMatchViewNotifier;
import com.amazon.aa.core.match.ui.CancellableContinuation;
import com.amazon.aa.core.match.ui.NoOpContinuation;
import com.amazon.aa.core.match.ui.ShortCircuitingContinuation;
import com.amazon.aa.core.match.ui.context.FabRails;
import com.amazon.aa.core.match.ui.context.SharedPreferencesMarkerSource;
import com.amazon.aa.core.match.ui.context.ViewLayout;
import com.amazon.aa.core.match.ui.listeners.FabFlingPhysics;
import com.amazon.aa.core.match.ui.listeners.FabOnTouchListener;
import com.amazon.aa.core.match.ui.listeners.InteractionResult;
import com.amazon.aa.core.match.ui.views.FabPreviewViewHolder;
import com.amazon.aa.core.match.ui.views.FabViewWrapper;
import com.amazon.aa.core.match.ui.window.WindowController;
import com.amazon.aa.core.platform.workflow.EngagementFunnelLevel;
import com.amazon.aa.core.platform.workflow.FunnelEngagementEventReporter;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Optional;

import java.util.Locale;

public class OverlayMatchViewController implements XCompBottomSheetPresenter.Delegate, XCompFabPreviewPresenter.Delegate {

    public static final CancellableContinuation NO_OP = new NoOpContinuation();

    /**
     * Guards access to {@link #mLatestXCompResult}.
     */
    public final Object LOCK = new Object();

    /**
     * The notifier to use for changes in state.
     * <p>
     * May not be null.
     */
    public final LifecycleEventListener mLifecycleEventListener;

    /**
     * Handles the results of interactions with the FAB and the bottom sheet.
     */
    public final InteractionDelegate mInteractionDelegate;

    /**
     * {@link ConfigurationChangedListener} to be used by publisher.
     */
    public final ConfigurationChangedListener mConfigurationChangedListener;

    /**
     * Current locale
     */
    public final Locale mLocale;

    /**
     * The handler to use to delay tasks
     */
    public final Handler mHandler;

    /**
     * {@link Runnable} that hides the FAB preview and shows the badge counter,
     * to be scheduled with delays.
     */
    public final HidePreviewAndShowBadgeCount mHidePreviewAndShowBadgeCount;

    /**
     * Controllers
     */
    public final Controllers mControllers;

    public interface LifecycleEventListener {
    }

    /**
     * Listener class that listens for configuration changes like screen rotation
     */
    public class ConfigurationChangedListener implements DeviceConfigurationChangePublisher.ConfigurationChangedListener {

        private ConfigurationChangedListener() {
        }

        /**
         * Callback function for when a configuration change occurs, e.g. screen rotates.
         * The handling is posted to the handler.
         *
         * @param newConfig        The new configuration that the device is now in.
         */
        @Override
        public void onConfigurationChanged(final Configuration newConfig) {
            // The work is posted rather than done inline, so the rotation check and any disposal
            // run on the handler's thread, the same thread that lays out the FAB, the preview and
            // the bottom sheet.
            OverlayMatchViewController.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    final OverlayMatchViewController controller = OverlayMatchViewController.this;

                    // A rotation occurred, so remember the new rotation and lay the views out again.
                    if (controller.mWindowController.getRotation() != controller.mCurrentRotation) {
                        // The stored rotation is updated before relaying out, so that a second
                        // configuration change with the same rotation does not trigger another
                        // layout pass.
                        controller.mCurrentRotation = controller.mWindowController.getRotation();
                        controller.onOrientationChange(controller.mWindowController.getWindowDimensions());
                    }

                    // If the locale changed, dispose of this controller.
                    if (!controller.mLocale.equals(newConfig.locale)) {
                        // This cast assumes the lifecycle listener is always an
                        // OverlayMatchViewNotifier; any other implementation fails here with a
                        // ClassCastException.
                        final OverlayMatchViewNotifier notifier = (OverlayMatchViewNotifier) controller.mLifecycleEventListener;
                        final OverlayMatchViewController currentController = notifier.mController;
                        // A controller that the notifier has already replaced can still receive a
                        // posted callback. In that case it only logs and must not tear down the
                        // notifier's current controller.
                        if (controller != currentController) {
                            Log.v(OverlayMatchViewNotifier.class,
                                    "[onDisposeRequested] disposed controller called its delegate; should be in a disabled state");
                        } else {
                            final DeviceConfigurationChangePublisher publisher = notifier.mPublisher;
                            // The listener is unregistered before dispose so that later
                            // configuration changes no longer reach this controller.
                            publisher.mRegisteredListeners.remove(currentController.getConfigurationChangedListener());
                            notifier.mController.dispose();
                            // The notifier's controller is cleared and its transition counter
                            // reset before tryRunNext, so the next queued work starts from an
                            // empty state.
                            notifier.mController = null;
                            notifier.mTransitionCounter = 0;
                            notifier.tryRunNext();
                        }
                    }
                }
            });
        }
    }

    public final WindowController mWindowController;

    public int mCurrentRotation;

    /**
     * Constructor for an overlay match presenter.
     *
     * @param resources                      The base resources for the package.
     * @param windowController               The window controller for the package.
     * @param lifecycleEventListener         the lifecycle notifier
     * @param handler                        the handler to use to delay tasks
     * @param controllers                    A simple struct that holds the several controllers
     *                                       that run concurrently.
     * @param funnelEngagementEventReporter  The reporter funnel interactions.
     */
    public OverlayMatchViewController(
            final Resources resources,
            final WindowController windowController,
            final LifecycleEventListener lifecycleEventListener,
            final Handler handler,
            final Controllers controllers,
            final FunnelEngagementEventReporter funnelEngagementEventReporter) {
        // The collaborators are null-checked one at a time as they are assigned. A null argument
        // throws NullPointerException before any layout happens.
        if (windowController == null) {
            throw new NullPointerException();
        }
        mWindowController = windowController;

        if (lifecycleEventListener == null) {
            throw new NullPointerException();
        }
        mLifecycleEventListener = lifecycleEventListener;

        if (handler == null) {
            throw new NullPointerException();
        }
        mHandler = handler;
        // This runnable reads mHandler and mControllers when it runs, not when it is built. It
        // must not be run before both fields are assigned.
        mHidePreviewAndShowBadgeCount = new HidePreviewAndShowBadgeCount();

        if (controllers == null) {
            throw new NullPointerException();
        }
        mControllers = controllers;

        if (funnelEngagementEventReporter == null) {
            throw new NullPointerException();
        }
        mFunnelEngagementEventReporter = funnelEngagementEventReporter;

        mInteractionDelegate = new InteractionDelegate();
        mConfigurationChangedListener = new ConfigurationChangedListener();

        if (resources == null) {
            throw new NullPointerException();
        }
        // The locale is captured once at construction. The configuration listener compares it with
        // each new configuration and disposes of this controller when the two differ.
        mLocale = resources.getConfiguration().locale;

        // onOrientationChange below reads mIsRotating and the controllers, so these fields must be
        // set before that call.
        mIsRotating = false;

        mLatestXCompResult = null;

        // Remember the current rotation for later comparison.
        mCurrentRotation = mWindowController.getRotation();

        // Lay the views out for the current window dimensions.
        this.onOrientationChange(mWindowController.getWindowDimensions());
    }

    /**
     * Disposes of the view controller.
     */
    public void dispose() {
        // The dismissal metric is recorded first, while the full-screen overlay may still be
        // visible, because notifyOfDismissal only records when it is visible.
        notifyOfDismissal(DismissalCode.Disposed);
        // A pending hide of the preview is run at once, so the delayed runnable cannot fire on the
        // handler after this controller is gone.
        this.mHidePreviewAndShowBadgeCount.runEarlyIfScheduled();
        this.mControllers.xCompFullScreenOverlayPresenter.mXCompFullScreenOverlayView.disable();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCustomerDidClickThrough() {
        this.mInteractionDelegate.handleInteractionResult(
                InteractionResult.HideDueToClickThrough,
                Optional.absent(),
                ((OverlayMatchViewNotifier)this.mLifecycleEventListener).createContinuation(this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBottomSheetWillClose() {
        // Called before the bottom sheet has dismissed.
        this.mInteractionDelegate.handleInteractionResult(
            InteractionResult.PanelClose,
            Optional.absent(),
                ((OverlayMatchViewNotifier)this.mLifecycleEventListener).createContinuation(this));
    }

    public DeviceConfigurationChangePublisher.ConfigurationChangedListener getConfigurationChangedListener() {
        return mConfigurationChangedListener;
    }

    /**
     * The dismissal is recorded before any view changes. The new result is then applied either
     * after the open bottom sheet closes or after any scheduled preview hide has finished.
     */
    public void showNewMatch(final XCompResult xCompResult, final CancellableContinuation continuation) {
        // Dismiss the old view.
        this.notifyOfDismissal(DismissalCode.NewMatch);

        // If the bottom sheet is visible, close it before replacing the contents.
        if (this.mControllers.xCompBottomSheetPresenter.isVisible()) {
            // These null checks exist only on the bottom sheet branch. On the other branch, a null
            // result is caught later inside the continuation.
            if (xCompResult == null) {
                throw new NullPointerException();
            }
            if (continuation == null) {
                throw new NullPointerException();
            }
            // Both outcomes update every view that holds the result: the latest-result field, the
            // bottom sheet, the FAB preview, the touch listener and the dual screen controller.
            // Only onEnd goes on to move the FAB home.
            this.closeExpandedPanel(new CancellableContinuation() {
                @Override
                public void onCancel() {
                    // Update contents even when canceling to make sure that we always have the
                    // "latest" result in case of a rotation or similar.
                    setLatestXCompResult(xCompResult);
                    OverlayMatchViewController.this.mControllers.xCompBottomSheetPresenter.updateContents(xCompResult);

                    // Update FAB preview
                    OverlayMatchViewController.this.mControllers.xCompFabPreviewPresenter.xCompFabPreviewViewHolder.configureWithXCompResult(xCompResult);

                    // Update the FAB touch listener.
                    OverlayMatchViewController.this.mControllers.fabViewController.mFabOnTouchListener.updateContents(xCompResult);

                    // Update contents of dual screen controller
                    if (xCompResult == null) {
                        throw new NullPointerException();
                    }
                    OverlayMatchViewController.this.mControllers.dualScreenController.mXCompResult = xCompResult;
                    continuation.onCancel();
                }

                @Override
                public void onEnd() {
                    setLatestXCompResult(xCompResult);
                    OverlayMatchViewController.this.mControllers.xCompBottomSheetPresenter.updateContents(xCompResult);

                    // Update FAB preview
                    OverlayMatchViewController.this.mControllers.xCompFabPreviewPresenter.xCompFabPreviewViewHolder.configureWithXCompResult(xCompResult);

                    // Update the FAB touch listener.
                    OverlayMatchViewController.this.mControllers.fabViewController.mFabOnTouchListener.updateContents(xCompResult);

                    // Update contents of dual screen controller
                    if (xCompResult == null) {
                        throw new NullPointerException();
                    }
                    OverlayMatchViewController.this.mControllers.dualScreenController.mXCompResult = xCompResult;

                    // Transition the FAB to the home location. A short-circuit continuation is
                    // used so that a cancellation goes straight to the containing continuation.
                    OverlayMatchViewController.this.moveFab(FabViewController.Location.Home, new ShortCircuitingContinuation(continuation) {
                        @Override
                        public void onEnd() {
                            // Schedule hiding the preview and showing the badge counter.
                            mHidePreviewAndShowBadgeCount.runOnceNeeded();
                            // Schedule showing the preview.
                            OverlayMatchViewController.this.mControllers.xCompFabPreviewPresenter.show(
                                    OverlayMatchViewController.this.mControllers.fabViewController.getHomeViewLayout(), NO_OP);
                            continuation.onEnd();
                        }
                    });
                }
            });
        } else {
            // If the full-screen overlay is visible then hide the badge counter.
            if (this.mControllers.xCompFullScreenOverlayPresenter.isVisible()) {
                // While the full-screen overlay is visible, the badge is hidden through the FAB
                // controller; otherwise it is toggled directly on the FAB view.
                this.mControllers.fabViewController.hideBadgeCounter();
            } else {
                this.mControllers.fabViewController.mFabView.toggleBadgeCounter(false, true);
            }

            // Any pending preview hide runs now without showing the badge, then the continuation
            // swaps in the new result.
            mHidePreviewAndShowBadgeCount.runEarlyIfScheduled(
                false,
                new CancellableContinuation() {
                @Override
                public void onCancel() {
                    // Update contents even when canceling to make sure that we always have the
                    // "latest" result in case of a rotation or similar.
                    setLatestXCompResult(xCompResult);
                    OverlayMatchViewController.this.mControllers.xCompBottomSheetPresenter.updateContents(xCompResult);

                    // Update FAB preview
                    OverlayMatchViewController.this.mControllers.xCompFabPreviewPresenter.xCompFabPreviewViewHolder.configureWithXCompResult(xCompResult);

                    // Update the FAB touch listener.
                    OverlayMatchViewController.this.mControllers.fabViewController.mFabOnTouchListener.updateContents(xCompResult);

                    // Update contents of dual screen controller
                    if (xCompResult == null) {
                        throw new NullPointerException();
                    }
                    OverlayMatchViewController.this.mControllers.dualScreenController.mXCompResult = xCompResult;
                    continuation.onCancel();
                }

                @Override
                public void onEnd() {
                    setLatestXCompResult(xCompResult);
                    OverlayMatchViewController.this.mControllers.xCompBottomSheetPresenter.updateContents(xCompResult);

                    // Update FAB preview
                    OverlayMatchViewController.this.mControllers.xCompFabPreviewPresenter.xCompFabPreviewViewHolder.configureWithXCompResult(xCompResult);

                    // Update the FAB touch listener.
                    OverlayMatchViewController.this.mControllers.fabViewController.mFabOnTouchListener.updateContents(xCompResult);

                    // Update contents of dual screen controller
                    if (xCompResult == null) {
                        throw new NullPointerException();
                    }
                    OverlayMatchViewController.this.mControllers.dualScreenController.mXCompResult = xCompResult;

                    // Transition the FAB to the home location. A short-circuit continuation is
                    // used so that a cancellation goes straight to the containing continuation.
                    OverlayMatchViewController.this.moveFab(FabViewController.Location.Home, new ShortCircuitingContinuation(continuation) {
                        @Override
                        public void onEnd() {
                            // Schedule hiding the preview and showing the badge counter.
                            mHidePreviewAndShowBadgeCount.runOnceNeeded();
                            // Schedule showing the preview.
                            OverlayMatchViewController.this.mControllers.xCompFabPreviewPresenter.show(
                                    OverlayMatchViewController.this.mControllers.fabViewController.getHomeViewLayout(), NO_OP);
                            continuation.onEnd();
                        }
                    });
                }
            });
        }
    }

    /**
     * Closes the expanded panel (bottom sheet) and returns to the default screen state, which
     * is compact and loosely anchored to the side of the window.
     *
     * @param continuation The continuation that is run after the panel has closed.
     */
    public final void closeExpandedPanel(final CancellableContinuation continuation) {
        // Hide the color dim.
        OverlayMatchViewController.this.mControllers.xCompFullScreenOverlayPresenter.toggleTouchableAndDimBackground(false);

        // Inform the notification view not to intercept touches.
        OverlayMatchViewController.this.mControllers.fabViewController.toggleMountForFabTouchReceiver(true, this.mControllers.xCompFullScreenOverlayPresenter.isVisible());

        // Dismiss the sheet.
        OverlayMatchViewController.this.mControllers.xCompBottomSheetPresenter.hide(continuation);
    }

    /**
     * Helper method for when the user has clicked the FAB.
     *
     * @param continuation The continuation that is run when the panel opens.
     */
    public final void onPanelOpen(final CancellableContinuation continuation) {
        // Clear the dismiss well so that it doesn't impede the user's interactions.
        OverlayMatchViewController.this.hideDismissDrawerAndShrinkButton();

        // Hide the badge counter on the FAB.
        OverlayMatchViewController.this.mControllers.fabViewController.hideBadgeCounter();

        // Record FAB click event.
        recordFunnelEngagementEventOnFabClick();

        // Attempt to display on the second screen.
        final DualScreenController dualScreenController = this.mControllers.dualScreenController;
        final XCompResult dualScreenXCompResult = dualScreenController.mXCompResult;
        final boolean isDisplayedOnSecondScreen;
        // The second screen is tried only when the dual screen controller holds a result, the
        // weblab check passes for that result's marketplace locale, and the helper asks for the
        // secondary screen.
        if (dualScreenXCompResult != null
                && dualScreenController.isWeblabT1(dualScreenXCompResult.mWorkflowInfo.platformInfo.marketplaceLocale)
                && dualScreenController.aaDisplayManagerHelper.shouldShowInSecondaryScreen()) {
            final AADisplayManagerHelper aaDisplayManagerHelper = dualScreenController.aaDisplayManagerHelper;
            // shouldShowInSecondaryScreen is called again here. If it now returns false, -1 is
            // passed as the display id.
            final int displayId = aaDisplayManagerHelper.shouldShowInSecondaryScreen()
                    ? aaDisplayManagerHelper.prepareDisplayManagerHelper().getMultiDisplayId() : -1;
            final Optional<ActivityOptions> activityOptions = dualScreenController.activityOptionsHelper.createActivityOptions(displayId);
            if (dualScreenController.aaDisplayManagerHelper.isSupportedState() && activityOptions.isPresent()) {
                final Intent intent = new Intent(dualScreenController.context, SecondScreenActivity.class);
                // A new task is needed to start an activity from a non-activity context. Multiple
                // task allows a separate instance for each launch.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("com.amazon.aa.core.dualscreen.content",
                        dualScreenController.gson.toJson(dualScreenController.mXCompResult));
                final XCompResult contentXCompResult = dualScreenController.mXCompResult;
                if (contentXCompResult instanceof PCompResult) {
                    intent.putExtra("com.amazon.aa.core.dualscreen.contentType", 2);
                } else if (contentXCompResult instanceof RSCompResult) {
                    intent.putExtra("com.amazon.aa.core.dualscreen.contentType", 3);
                }
                dualScreenController.context.startActivity(intent, activityOptions.get().toBundle());
                isDisplayedOnSecondScreen = true;
            } else {
                // If the second screen cannot be used, any existing second screen view is
                // dismissed so that the result is shown in only one place.
                dualScreenController.dismissView();
                isDisplayedOnSecondScreen = false;
            }
        } else {
            dualScreenController.dismissView();
            isDisplayedOnSecondScreen = false;
        }

        // If the second screen failed to display then display on the main screen and
        // show the bottom sheet.
        if(isDisplayedOnSecondScreen) {
            // When shown on the second screen, the bottom sheet and the dim are skipped, and the
            // continuation ends at once.
            continuation.onEnd();
        } else {
            // Reveal the color dim and enable touch on it.
            this.mControllers.xCompFullScreenOverlayPresenter.toggleTouchableAndDimBackground(true);

            // Inform the notification view and the preview to intercept touches.
            this.mControllers.fabViewController.toggleMountForFabTouchReceiver(false, this.mControllers.xCompFullScreenOverlayPresenter.isVisible());
            this.mControllers.xCompFabPreviewPresenter.toggleMountForPreviewTouchReceiver(false, this.mControllers.xCompFullScreenOverlayPresenter.isVisible());

            // Show the sheet.
            this.mControllers.xCompBottomSheetPresenter.show(continuation);
        }
    }

    /**
     * Shared logic for cleaning up an active match panel. Removes the metrics timers of the
     * FAB touch listener, dismisses the dual screen view, hides the dismiss well and
     * collapses the xcomp bottom sheet.
     *
     * @param continuation The continuation that is run when the panel closes.
     */
    public final void onPanelClose(final CancellableContinuation continuation) {
        // Reset timers on the FAB.
        OverlayMatchViewController.this.mControllers.fabViewController.mFabOnTouchListener.removeMetricsTimers();

        // Make sure the dual screen view is always dismissed
        this.mControllers.dualScreenController.dismissView();

        // Hide the dismiss well and button.
        OverlayMatchViewController.this.hideDismissDrawerAndShrinkButton();

        // Close the sheet and perform additional cleanup.
        OverlayMatchViewController.this.closeExpandedPanel(continuation);
    }

    /**
     * Handler for user interaction with the screen.
     */
    public class InteractionDelegate implements FabOnTouchListener.Delegate {
        /**
         * A continuation that can be used to transition out of the current state when we get a request
         * for that transition. If it is null, we are currently transitioning out of an active state.
         */
        public CancellableContinuation mTransitionContinuation;

        /**
         * Constructs an instance of {@link InteractionDelegate}
         */
        public InteractionDelegate() {
            mTransitionContinuation = null;
        }

        /**
         * Process {@link InteractionResult} from {@link FabOnTouchListener}
         * @param interactionResult The interaction result.
         * @param flingInfo Fling info containing path, velocity, and destination of fling.
         * @param continuation The continuation to run.
         */
        public void handleInteractionResult( final InteractionResult interactionResult,
                                             final Optional<FabFlingPhysics.FlingInfo> flingInfo,
                                             final CancellableContinuation continuation) {
            // Any result not listed ends the continuation at once.
            switch (interactionResult) {
                case HideDueToClickThrough:
                    // Hide after a click-through.
                    OverlayMatchViewController.this.hide(continuation, true);
                    break;
                case PanelClose:
                    onPanelClose(continuation);
                    break;
                case PanelOpen:
                    onPanelOpen(continuation);
                    break;
                case DismissFabToWell:
                    onDismissToWell(continuation, flingInfo);
                    break;
                case FabHomeChange:
                    moveAfterFlingOnScreen(continuation, flingInfo);
                    break;
                case InteractionAborted:
                    // An aborted gesture leaves the panel as it was: it stays open if the bottom
                    // sheet is visible and closed otherwise.
                    if (OverlayMatchViewController.this.mControllers.xCompBottomSheetPresenter.isVisible()) {
                        onPanelOpen(continuation);
                    } else {
                        onPanelClose(continuation);
                    }
                    break;
                default:
                    // An unhandled result must still end the continuation, or the transition would
                    // never complete.
                    continuation.onEnd();
                    break;
            }
        }

        /**
         * The interaction is a transition: it holds a continuation until its result is processed,
         * and the touch receiver view takes the touches meanwhile.
         */
        @Override
        public void onFabInteractionStart() {
            mTransitionContinuation = ((OverlayMatchViewNotifier) mLifecycleEventListener)
                    .createContinuation(OverlayMatchViewController.this);
            mControllers.xCompFullScreenOverlayPresenter.mXCompFullScreenOverlayView.toggleTouchable(true);
        }

        /**
         * Process the result from a touch with the inflated overlay.
         *
         * @param interactionResult The interaction result.
         * @param flingInfo Fling info containing path, velocity, and destination of fling.
         */
        public void processResultFromFabInteraction(final InteractionResult interactionResult,
                                                    final Optional<FabFlingPhysics.FlingInfo> flingInfo) {
            // We pass the interaction on, so turn off the touch receiver view.
            mControllers.xCompFullScreenOverlayPresenter.mXCompFullScreenOverlayView.toggleTouchable(false);

            // The continuation is taken exactly once. A second interaction before a new
            // continuation is stored gets null and goes to the fallback below.
            final CancellableContinuation transitionContinuation = swapContinuationWithNull();

            final CancellableContinuation continuationToUse;
            if (transitionContinuation == null) {
                Log.e(OverlayMatchViewController.class, "[processResultFromFabInteraction] The mTransitionContinuation was null; this should never happen.");
                // The fallback keeps the interaction working by asking the notifier for a fresh
                // continuation tied to this controller.
                continuationToUse = ((OverlayMatchViewNotifier)mLifecycleEventListener).createContinuation(OverlayMatchViewController.this);
            } else {
                continuationToUse = transitionContinuation;
            }

            handleInteractionResult(interactionResult, flingInfo, continuationToUse);
        }

        /**
         * Swaps the {@link #mTransitionContinuation} out with `null`, returning
         * the continuation that was running at the moment of calling.
         */
        public final CancellableContinuation swapContinuationWithNull() {
            final CancellableContinuation next = null;
            final CancellableContinuation previous = mTransitionContinuation;
            mTransitionContinuation = next;
            return previous;
        }
    }

    /**
     * Handles the FAB being flung to a place on screen: saves the new home marker and
     * moves the FAB along the fling path.
     * @param continuation The continuation.
     * @param flingInfo Fling info containing path, velocity, and destination of fling.
     */
    private void moveAfterFlingOnScreen(
        final CancellableContinuation continuation,
        final Optional<FabFlingPhysics.FlingInfo> flingInfo) {
        // Hide the dismiss drawer and shrink its button.
        hideDismissDrawerAndShrinkButton();

        final FabViewController fabViewController = this.mControllers.fabViewController;
        // This calls get without checking, so the caller must pass a present fling info; an absent
        // one throws IllegalStateException.
        final Path pathToTake = flingInfo.get().path;
        final Position endPosition = flingInfo.get().destination;
        final float velocity = flingInfo.get().velocity;

        final FabContinuation afterMove = new FabContinuation(continuation) {
            @Override
            public void onEnd() {
                continuation.onEnd();
            }
        };

        // Store the marker closest to the destination as the new home.
        fabViewController.mFabHomeMarker = fabViewController.mFabRails.getMarker(endPosition);
        // This cast assumes the home marker source is a SharedPreferencesMarkerSource.
        final SharedPreferencesMarkerSource homeMarkerSource = (SharedPreferencesMarkerSource) fabViewController.mFabHomeMarkerSource;
        homeMarkerSource.mSharedPreferences.edit().putInt(homeMarkerSource.mKey, fabViewController.mFabHomeMarker).apply();

        // The touch receiver is unmounted only if the destination is far enough away, as decided
        // by the FAB controller.
        fabViewController.unMountTouchReceiverIfMovingFarEnough(endPosition.mX, endPosition.mY);
        fabViewController.mFabView.moveWithVelocity(pathToTake, velocity, true, fabViewController.new AfterMoveOnScreen(afterMove));
    }

    public final void moveFab(final FabViewController.Location location, final CancellableContinuation continuation) {
        final boolean isShowingExpandedPanel = OverlayMatchViewController.this.mControllers.xCompFullScreenOverlayPresenter.isVisible();
        final FabViewController fabViewController = OverlayMatchViewController.this.mControllers.fabViewController;
        // The overlay visibility is read once, before the move starts, so the check after the move
        // uses the same value as the move itself.
        fabViewController.moveToLocation(location, isShowingExpandedPanel, new FabContinuation(continuation) {
            @Override
            public void onEnd() {
                // Once the FAB has reached off-screen, the full-screen overlay is hidden. This
                // happens only when the move ends, not when it is cancelled.
                if (location.equals(FabViewController.Location.OffScreen)) {
                    OverlayMatchViewController.this.mControllers.xCompFullScreenOverlayPresenter.mXCompFullScreenOverlayView.hide();
                }
                continuation.onEnd();
            }
        });

        // The overlay is shown at once for an on-screen move while no panel is expanded, so the
        // FAB is visible while it travels.
        if (!location.equals(FabViewController.Location.OffScreen) && !isShowingExpandedPanel) {
            if (!this.mControllers.xCompFullScreenOverlayPresenter.mXCompFullScreenOverlayView.isVisible()) {
                this.mControllers.xCompFullScreenOverlayPresenter.mXCompFullScreenOverlayView.show();
            }
        }
    }

    /**
     * Handles the FAB being dropped or flung into the dismiss well.
     * @param continuation The continuation.
     * @param flingInfo Fling info, present if the FAB was flung.
     */
    public final void onDismissToWell(final CancellableContinuation continuation,
                                      final Optional<FabFlingPhysics.FlingInfo> flingInfo) {
        final boolean isFling = flingInfo.isPresent();

        mControllers.dualScreenController.dismissView();

        // The dismissal is recorded as Fling when fling info is present and as Drag otherwise.
        notifyOfDismissal(isFling ? DismissalCode.Fling : DismissalCode.Drag);

        if (isFling) {
            // Show the dismiss well.
            this.mControllers.dismissViewController.showDrawer();
            this.mControllers.dismissViewController.growButton();

            final FabViewController fabViewController = OverlayMatchViewController.this.mControllers.fabViewController;
            final Path pathToTake = flingInfo.get().path;
            final float velocity = flingInfo.get().velocity;

            final FabContinuation afterMove = new FabContinuation(continuation) {
                @Override
                public void onEnd() {
                    slideDownFabWithDismissWell(continuation);
                }
            };
            // Touch is removed before the fling animation starts, so the FAB cannot be grabbed
            // while it flies into the well.
            fabViewController.mFabTouchReceiver.unMount();
            fabViewController.mFabView.moveWithVelocity(pathToTake, velocity, false, afterMove);
        } else {
            // The user dragged the FAB into the well, so slide it down with the well.
            slideDownFabWithDismissWell(continuation);
        }
    }

    /**
     * Moves the FAB down by the static height of the dismiss view and then hides the
     * full-screen overlay.
     * @param continuation The continuation run when the FAB has moved.
     */
    public final void slideDownFabWithDismissWell(final CancellableContinuation continuation) {
        this.mControllers.dismissViewController.mDismissView.slideUp(true);
        this.mControllers.dismissViewController.mDismissView.growButton(true);
        // The drawer is hidden after the view's slideUp and growButton calls, so its final state
        // is hidden and shrunk.
        hideDismissDrawerAndShrinkButton();

        final FabViewController fabViewController = this.mControllers.fabViewController;
        final float staticHeight = this.mControllers.dismissViewController.mDismissView.getStaticHeight();
        final FabContinuation afterMove = new FabContinuation(continuation) {
            @Override
            public void onEnd() {
                OverlayMatchViewController.this.mControllers.xCompFullScreenOverlayPresenter.mXCompFullScreenOverlayView.hide();
                continuation.onEnd();
            }
        };
        fabViewController.mFabTouchReceiver.unMount();

        final XYBase position = fabViewController.getPosition();
        final FabViewWrapper fabView = fabViewController.mFabView;
        final float targetX = position.mX;
        // The target is the FAB's current logical position, lowered by the dismiss view's static
        // height. For example, y 1200 with a height of 180 gives 1380.
        final float targetY = position.mY + staticHeight;
        // If the FAB is already exactly at the target, no animation is started. Any movement is
        // cancelled and afterMove runs at once, since an animation would not end on its own.
        if (fabView.mView.getX() - targetX == 0.0F && fabView.mView.getY() - targetY == 0.0F) {
            // Already there; stop any movement and finish.
            fabView.mAnimator.cancelFabMovementAnimation();
            afterMove.onEnd();
        } else {
            // The slide takes a fixed 300 ms.
            fabView.mAnimator.animateToPositionWithDuration(targetX, targetY, 300L, false, afterMove);
        }
    }

    /**
     * Hides the view.
     * @param continuation The continuation issued when the hide function cleans up
     * @param isHideDueToClickThrough Whether the hide is caused by a click-through.
     */
    public final void hide(final CancellableContinuation continuation, final boolean isHideDueToClickThrough) {
        final DismissalCode dismissCode = isHideDueToClickThrough ? DismissalCode.ClickThrough : DismissalCode.Hide;

        notifyOfDismissal(dismissCode);

        // Run any scheduled hiding of the preview now.
        this.mHidePreviewAndShowBadgeCount.runEarlyIfScheduled();

        // Hide the dismiss drawer and shrink its button.
        hideDismissDrawerAndShrinkButton();

        // Make sure to dismiss the second screen activity if attempting to display
        if (isHideDueToClickThrough) {
            this.mControllers.dualScreenController.dismissView();
        }

        // Ensure the underlying stack is cleaned up.
        this.closeExpandedPanel(NO_OP);

        // Move the FAB off screen.
        this.moveFab(FabViewController.Location.OffScreen, continuation);
    }

    /**
     * Hides the dismiss drawer and resets its button.
     */
    public final void hideDismissDrawerAndShrinkButton() {
        this.mControllers.dismissViewController.mDismissView.slideDrawer(false, false);
        this.mControllers.dismissViewController.mDismissView.scaleButton(false, false);
    }

    /**
     * A helper runnable that if posted will hide the FAB preview and show the badge counter.
     */
    public class HidePreviewAndShowBadgeCount implements Runnable {

        /**
         * This is read and written without locking, so every call is expected on the handler's
         * thread.
         */
        public boolean mIsScheduled = false;

        /**
         * Posts this runnable with a delay if it has not been posted yet.
         */
         protected void runOnceNeeded() {
            if (!this.mIsScheduled) {
                this.mIsScheduled = true;
                // The delay is 5500 ms. Because of the flag, repeated calls before the runnable
                // fires post only one callback.
                mHandler.postDelayed(this, 5500L);
            }
         }

        @Override
        public void run() {
            this.mIsScheduled = false;
            // When the delay runs out, the preview is hidden without animation and the badge is
            // shown.
            run(false, true, NO_OP);
        }

        public void runEarlyIfScheduled() {
            // An early run animates the preview away and shows the badge.
            runEarlyIfScheduled(true, NO_OP);
        }

        public void runEarlyIfScheduled(final boolean showBadgeCount, final CancellableContinuation continuation) {
            if (this.mIsScheduled) {
                this.mIsScheduled = false;
                mHandler.removeCallbacks(this);
                run(true, showBadgeCount, continuation);
            } else {
                // When nothing is scheduled, the continuation still ends, so callers waiting on it
                // always go on.
                continuation.onEnd();
            }
        }

        public final void run(final boolean animate, final boolean showBadgeCount, final CancellableContinuation continuation) {
            if (showBadgeCount) {
                OverlayMatchViewController.this.mControllers.fabViewController.mFabView.toggleBadgeCounter(true, false);
            }
            final XCompFabPreviewPresenter previewPresenter = OverlayMatchViewController.this.mControllers.xCompFabPreviewPresenter;
            final ViewLayout homeViewLayout = OverlayMatchViewController.this.mControllers.fabViewController.getHomeViewLayout();
            // If the preview is not shown yet, any pending show is cancelled and its continuation
            // receives onCancel.
            if (!previewPresenter.fabPreviewViewHolder.isShown()) {
                // Cancel a pending show of the preview.
                if (previewPresenter.mShowPreview != null) {
                    final XCompFabPreviewPresenter.CancellableRunnable pendingShow = previewPresenter.swapShowPreviewWithNull();
                    pendingShow.mHandler.removeCallbacks(pendingShow);
                    pendingShow.mContinuation.onCancel();
                }
                continuation.onEnd();
            } else {
                // Slide the visible preview away.
                previewPresenter.previewTouchReceiverViewGroup.unMount();
                final FabPreviewViewHolder fabPreviewViewHolder = previewPresenter.fabPreviewViewHolder;
                // The flag is flipped to false, and the slide only runs if that set reports a
                // change. This keeps a second call from sliding an already hidden preview.
                if (fabPreviewViewHolder.mIsVisible.set(false)) {
                    fabPreviewViewHolder.mAnimator.slide(animate, fabPreviewViewHolder.getOffset(homeViewLayout.mLocation), 0.0F, continuation);
                } else {
                    continuation.onEnd();
                }
            }
        }
    }

    /**
     * Continuation used exclusively in OverlayMatchViewController for fab animations.
     * Ends instead of cancelling while the orientation is changing.
     */
    public abstract class FabContinuation extends ShortCircuitingContinuation {

        public FabContinuation(CancellableContinuation parent) {
            super(parent);
        }

        @Override
        public final void onCancel() {
            // During rotation, animations are cancelled on purpose. Ending here, instead of
            // cancelling, lets the waiting transitions finish normally.
            if (mIsRotating) {
                onEnd();
            } else {
                super.onCancel();
            }
        }
    }

    /**
     * The latest result, kept so that it can be queried later.
     * <p>
     * Must be accessed using LOCK as monitor.
     */
    public XCompResult mLatestXCompResult;

    /**
     * Set to true while FAB animations are being cancelled for an orientation change,
     * so that a {@link FabContinuation} ends instead of cancelling.
     */
    public boolean mIsRotating;

    public final FunnelEngagementEventReporter mFunnelEngagementEventReporter;

    /**
     * Returns the reference of the latest XCompResult
     *
     * @return the latest XCompResult, or null if there is none
     */
    public final XCompResult getLatestXCompResult() {
        synchronized (LOCK) {
            return mLatestXCompResult;
        }
    }

    /**
     * Updates the reference to the latest XCompResult
     *
     * @param xCompResult the new XCompResult
     */
    public final void setLatestXCompResult(XCompResult xCompResult) {
        synchronized (LOCK) {
            mLatestXCompResult = xCompResult;
        }
    }

    /**
     * Called whenever the orientation is changed. Cancels any FAB movement, recomputes the
     * rails the FAB moves along, moves the FAB home if the full-screen overlay is visible,
     * and repositions the bottom sheet and the FAB preview.
     *
     * @param windowDimensions The new dimensions.
     */
    public final void onOrientationChange(final Dimensions windowDimensions) {
        // mIsRotating must be true while cancelling, so that FabContinuation turns the cancels
        // into ends. It is reset right after.
        this.mIsRotating = true;

        // Cancel the FAB movement animation, retrying up to five times while it is still animating.
        int maxAttempts = 5;
        // The cancel is tried at most 5 times, stopping early once the animator reports that it is
        // no longer animating.
        do {
            this.mControllers.fabViewController.mFabView.mAnimator.cancelFabMovementAnimation();
        } while (this.mControllers.fabViewController.mFabView.mAnimator.mIsAnimating && --maxAttempts > 0);
        this.mIsRotating = false;

        // Update the rails of the FAB for the new window dimensions.
        final FabViewController fabViewController = this.mControllers.fabViewController;
        final boolean isShowingExpandedPanel = this.mControllers.xCompFullScreenOverlayPresenter.isVisible();
        final boolean statusBarIncludedInWindow = this.mWindowController.getStatusBarIncludedInWindow();
        fabViewController.mWindowDimensions.set(windowDimensions);
        final FabRails fabRails = fabViewController.mFabRails;
        final XYBase fabWindowDimensions = fabViewController.mWindowDimensions;
        final Resources resources = fabRails.mApplicationContext.getResources();
        // The rails are the area the FAB's top-left corner may occupy. Right and bottom subtract
        // the margin and the FAB size; for example, a width of 1080, a margin of 24 and a FAB of
        // 160 give 896.
        fabRails.mRails.left = Math.round(fabRails.mMargins.left);
        fabRails.mRails.right = Math.round(fabWindowDimensions.mX - fabRails.mMargins.right
                - fabRails.mFabDimensions.mX);
        fabRails.mRails.top = Math.round(fabRails.mMargins.top + (statusBarIncludedInWindow
                ? resources.getDimension(resources.getIdentifier("status_bar_height", "dimen", "android")) : 0.0F));
        fabRails.mRails.bottom = Math.round(fabWindowDimensions.mY - fabRails.mMargins.bottom
                - fabRails.mFabDimensions.mY);
        // The FAB is placed at its new home position only when the expanded panel is showing.
        if (isShowingExpandedPanel) {
            fabViewController.setPosition(fabViewController.getHomePosition(), true);
        }

        // Update the bottom sheet's position
        this.mControllers.xCompBottomSheetPresenter.xCompBottomSheetViewHolder.mBottomSheetViewHolder.adjustForOrientation();

        // Update preview position based on the new constraints.
        final XCompFabPreviewPresenter previewPresenter = this.mControllers.xCompFabPreviewPresenter;
        final ViewLayout homeViewLayout = this.mControllers.fabViewController.getHomeViewLayout();
        // If the preview has not been shown yet but a show is pending, the pending show is
        // cancelled and the preview is shown now at the new home layout, with the same
        // continuation.
        if (!previewPresenter.fabPreviewViewHolder.isShown()) {
            // Show a pending preview right away at the new home layout.
            final XCompFabPreviewPresenter.CancellableRunnable showPreview = previewPresenter.mShowPreview;
            if (showPreview != null) {
                previewPresenter.uiThreadHandler.removeCallbacks(showPreview);
                previewPresenter.doShow(homeViewLayout, previewPresenter.swapShowPreviewWithNull().mContinuation);
            }
        } else {
            final FabPreviewViewHolder fabPreviewViewHolder = previewPresenter.fabPreviewViewHolder;
            // A visible preview has its animation cancelled and is placed at the new home at full
            // opacity. Its touch receiver then follows it in either case.
            if (fabPreviewViewHolder.mIsVisible.mState.booleanValue()) {
                fabPreviewViewHolder.mAnimator.mPreview.animate().cancel();
                fabPreviewViewHolder.setPosition(homeViewLayout);
                fabPreviewViewHolder.mView.setAlpha(1.0F);
            }
            previewPresenter.previewTouchReceiverViewGroup.followView(previewPresenter.getDimensions(),
                    previewPresenter.fabPreviewViewHolder.getPosition());
        }
    }

    /**
     * Reports a FAB click engagement event for the latest result, if there is one.
     */
    private void recordFunnelEngagementEventOnFabClick() {
        final EngagementFunnelLevel fabEngagementEvent = EngagementFunnelLevel.FabClick;
        final XCompResult latestXCompResult = this.getLatestXCompResult();
        if (latestXCompResult != null) {
            mFunnelEngagementEventReporter.onEngagementEvent(fabEngagementEvent, latestXCompResult.mWorkflowInfo);
        }
    }

    public final void notifyOfDismissal(final DismissalCode dismissalCode) {
        // Metrics are recorded only while the full-screen overlay is visible and only by the
        // notifier's current controller.
        if (this.mControllers.xCompFullScreenOverlayPresenter.isVisible()) {
            final OverlayMatchViewNotifier notifier = (OverlayMatchViewNotifier)this.mLifecycleEventListener;

            if (this == notifier.mController) {
                // Count the dismissal, stop the visibility timer and record the event.
                final MetricEvent matchVisibleMetricEvent = notifier.mMatchVisibleMetricEvent;
                // The metric event is cleared after it is recorded, so a second dismissal of the
                // same match records nothing.
                if (matchVisibleMetricEvent != null && notifier.mXCompResult != null) {
                    matchVisibleMetricEvent.incrementCounter(notifier.mXCompResult.mEventNamePrefix
                            + dismissalCode.name(), 1.0);
                    notifier.mMatchVisibleMetricEvent.stopTimer(notifier.mXCompResult.mEventNamePrefix
                            + "MatchVisible.Time");
                    final MetricEvent finishedMetricEvent = notifier.mMatchVisibleMetricEvent;
                    notifier.mMatchVisibleMetricEvent = null;
                    notifier.mAnonMetricsHelper.recordAnonymousMetricEvent(notifier.mContext, finishedMetricEvent);
                }
            }
        }
    }
}
