/*
 * Shows product comparison matches in an overlay window and hides them, keeping at most one
 * pending command and running it only when no view transition is in progress. showMatch first
 * checks draw-over permission; then showMatch and hideAllMatches each post a command that replaces
 * mNextCommand, and tryRunNext runs it once mTransitionCounter is zero. The first command to run
 * builds the controller and its whole view graph, then passes the controller a continuation from
 * createContinuation. Each continuation adds one to the counter and takes it back once, on end, on
 * cancel or after a one-minute timeout; reaching zero retries the pending command. Showing a match
 * also starts a metric event with zeroed dismissal counters and a visibility timer.
 */
package com.amazon.aa.core.match.notifier;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.device.DeviceConfigurationChangePublisher;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.comparison.presenter.XCompBottomSheetPresenter;
import com.amazon.aa.core.comparison.presenter.XCompFabPreviewPresenter;
import com.amazon.aa.core.comparison.presenter.XCompFullScreenOverlayPresenter;
import com.amazon.aa.core.comparison.view.XCompBottomSheetViewHolder;
import com.amazon.aa.core.comparison.view.XCompFabPreviewViewHolder;
import com.amazon.aa.core.comparison.view.XCompFullScreenOverlayView;
import com.amazon.aa.core.comparison.view.XCompViewFactory;
import com.amazon.aa.core.concepts.interfaces.MatchNotifier;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.amazon.aa.core.match.math.Intersections;
import com.amazon.aa.core.match.math.units.Dimensions;
import com.amazon.aa.core.match.metrics.DismissalCode;
import com.amazon.aa.core.match.ui.CancellableContinuation;
import com.amazon.aa.core.match.ui.animators.DismissViewAnimator;
import com.amazon.aa.core.match.ui.animators.FabViewAnimator;
import com.amazon.aa.core.match.ui.context.FabRails;
import com.amazon.aa.core.match.ui.context.MarkerSource;
import com.amazon.aa.core.match.ui.controllers.Controllers;
import com.amazon.aa.core.match.ui.controllers.DismissViewController;
import com.amazon.aa.core.match.ui.controllers.FabViewController;
import com.amazon.aa.core.match.ui.controllers.OverlayMatchViewController;
import com.amazon.aa.core.match.ui.controllers.provider.OverlayMatchViewControllerFactory;
import com.amazon.aa.core.match.ui.listeners.FabFlingPhysics;
import com.amazon.aa.core.match.ui.listeners.FabGestureListener;
import com.amazon.aa.core.match.ui.listeners.FabGravityWell;
import com.amazon.aa.core.match.ui.listeners.FabOnTouchListener;
import com.amazon.aa.core.match.ui.listeners.TouchEntryDetector;
import com.amazon.aa.core.match.ui.views.DismissViewWrapper;
import com.amazon.aa.core.match.ui.views.FabPreviewViewHolder;
import com.amazon.aa.core.match.ui.views.FabViewWrapper;
import com.amazon.aa.core.match.ui.views.PreviewTouchReceiverViewGroup;
import com.amazon.aa.core.match.ui.views.StaticDimensions;
import com.amazon.aa.core.match.ui.views.TouchReceiverViewGroup;
import com.amazon.aa.core.match.ui.views.factory.ViewsFactory;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.notifications.NotificationIdentifier;
import com.amazon.aa.core.view.bottomsheet.BottomSheetViewHolder;
import com.amazon.aa.core.wishlist.ui.WishListResultToastHolder;
import com.amazon.aa.core.wishlist.ui.WishListViewHolder;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Optional;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>MatchNotifier implementation that uses a Controller to display a windowed match user
 * interface.
 *
 * <p>Commands are posted to the handler and run once no transition is in progress. The
 * controller is created lazily the first time a command runs.
 */
public class OverlayMatchViewNotifier implements OverlayMatchViewController.LifecycleEventListener, MatchNotifier {
    // Failsafe timeout after which a pending continuation is ended, so the next command cannot
    // get stuck.
    public static final long CONTINUATION_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(1);

    /**
     * Used only by ShowNewMatch to create the match visible metric event.
     */
    public final AnonymousMetricsHelper mAnonMetricsHelper;

    /**
     * The application context, not the caller's context; it is passed to the metrics helper as the
     * event context.
     */
    public final Context mContext;

    /**
     * Runs every posted command, every counter-zero retry of tryRunNext and every continuation
     * timeout, so mNextCommand is written from handler messages.
     */
    public final Handler mHandler;

    public final DeviceConfigurationChangePublisher mPublisher;

    /**
     * Read only in Command.run, which pulls the views factory, resources and collaborators from it
     * to assemble the controller.
     */
    public final OverlayMatchViewControllerFactory mControllerProvider;

    /**
     * Consulted synchronously in showMatch, before any command is posted, to decide whether a
     * match may be shown.
     */
    public final InsufficientPermissionsNotifier mInsufficientPermissionsNotifier;

    // controller starts out null, but is initialized the first time a command is run.
    public OverlayMatchViewController mController;

    // Used to track animations. Must be zero before mNextCommand can run.
    public int mTransitionCounter;

    // used to defer user actions while a transition is in progress. The command will be run
    // as soon as the current transition completes.
    public Command mNextCommand;

    /**
     * Replaced on each ShowNewMatch; its timer starts right after the controller is asked to show
     * the match.
     */
    public MetricEvent mMatchVisibleMetricEvent;

    /**
     * The result of the most recently run ShowNewMatch, not of the most recent showMatch call; a
     * queued result that is overwritten before running never lands here.
     */
    public XCompResult mXCompResult;

    /**
     * Creates a new OverlayMatchViewNotifier. The controller will be created lazily the first time
     * a command is received.
     *
     * @param context The context whose application context is used for metrics.
     * @param handler The handler to call callbacks on.
     * @param publisher The DeviceConfigurationChangePublisher for configuration changes.
     * @param controllerFactory The factory used to build and configure the controller.
     * @param insufficientPermissionsNotifier Notifier that allows notifying if the app does not have draw over permission.
     * @param anonMetricsHelper Helper used to record the match visible metric event.
     */
    public OverlayMatchViewNotifier(
            final Context context,
            final Handler handler,
            final DeviceConfigurationChangePublisher publisher,
            final OverlayMatchViewControllerFactory controllerFactory,
            final InsufficientPermissionsNotifier insufficientPermissionsNotifier,
            final AnonymousMetricsHelper anonMetricsHelper) {
        // Keeping the application context means the notifier does not hold on to whatever
        // shorter-lived context the caller passed in.
        mContext = Objects.requireNonNull(context).getApplicationContext();
        mHandler = Objects.requireNonNull(handler);
        mPublisher = Objects.requireNonNull(publisher);
        mControllerProvider = Objects.requireNonNull(controllerFactory);
        mInsufficientPermissionsNotifier = Objects.requireNonNull(insufficientPermissionsNotifier);
        mAnonMetricsHelper = Objects.requireNonNull(anonMetricsHelper);
        mController = null;
        mTransitionCounter = 0;
        mNextCommand = null;
        mMatchVisibleMetricEvent = null;
    }

    @Override
    public void handleNoMatch() {
    }

    @Override
    public void handleError(Throwable t) {
    }

    @Override
    public void hideAllMatches(final Context context) {
        // The command object is built on the calling thread, but only the posted runnable makes it
        // pending, so it takes its place in handler order with the other commands.
        final Command hide = new Hide();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Overwrites any command still waiting, so only the latest request survives a
                // transition; a queued show followed by a hide leaves just the hide.
                mNextCommand = hide;
                tryRunNext();
            }
        });
    }

    @Override
    public void showMatch(final Context context, final XCompResult xCompResult) {

        // Without draw over permission, post a settings notification instead of the match.
        final InsufficientPermissionsNotifier permissionsNotifier = mInsufficientPermissionsNotifier;
        boolean insufficientPermissions;
        // When the window controller reports no need for draw-over permission, no metric is
        // recorded and the match proceeds.
        if (!permissionsNotifier.mWindowController.needsDrawOverPermissions()) {
            insufficientPermissions = false;
        } else {
            // The event is recorded in both outcomes below, with the counter at 0 when the match
            // may be shown and 1 when it is blocked.
            final AnonymousMetricsHelper metricsHelper = permissionsNotifier.mMetricsHelperFactory.getAnonymousMetricsHelper();
            final MetricEvent event = metricsHelper.newAnonymousMetricEvent(permissionsNotifier.mAppContext, "OverlayMatchNotifier");
            // Before Android M overlay permission is granted at install, so only M and later need
            // the runtime Settings.canDrawOverlays check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(permissionsNotifier.mAppContext)) {
                event.addCounter("ShowProductMatch.InsufficientPermission", 0.0);
                insufficientPermissions = false;
            } else {
                event.addCounter("ShowProductMatch.InsufficientPermission", 1.0);
                // The intent opens the system screen for managing overlay permission for the given
                // package, and it is attached to the settings notification so tapping it leads
                // there.
                final Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                intent.setData(Uri.parse("package:com.amazon.aa"));
                permissionsNotifier.mSettingsNotificationManager.notify(
                        permissionsNotifier.mAppContext.getString(R.string.lodestar_draw_over_setting_concise_text),
                        permissionsNotifier.mAppContext.getString(R.string.lodestar_draw_over_settings_expanded_text),
                        intent,
                        NotificationIdentifier.DRAW_OVER_NOT_ENABLED);
                // Marks the blocked case; the metric is still recorded on the next step before
                // showMatch returns.
                insufficientPermissions = true;
            }
            metricsHelper.recordAnonymousMetricEvent(permissionsNotifier.mAppContext, event);
        }

        // A blocked match never reaches the handler, so it neither replaces a pending command nor
        // creates the controller.
        if (insufficientPermissions) {
            Log.w(InsufficientPermissionsNotifier.class, "[showMatch] Unable to show product match due to insufficient permissions");
            return;
        }

        // The result is captured in the command now and is copied into mXCompResult only when the
        // command actually runs.
        final Command showNewMatch = new ShowNewMatch(xCompResult);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // As with hiding, this replaces any command still waiting; if two shows arrive
                // during one transition, only the second result is displayed.
                mNextCommand = showNewMatch;
                tryRunNext();
            }
        });
    }

    /**
     * Runs the next view command, as long as one is queued and no transition is in progress.
     */
    public final void tryRunNext() {
        // Runs when the counter is zero; the counter cannot go below zero because
        // decrementCounterOnce throws before that happens.
        if (mNextCommand != null && !(mTransitionCounter > 0)) {
            Command command = mNextCommand;
            // Clearing before running means a command queued during run is kept for later, and a
            // command whose run throws is dropped rather than retried.
            mNextCommand = null;
            command.run();
        }
    }

    /**
     * Returns a continuation that balances the counter, with one increment here and at most one
     * decrement later, only while the given controller is still mController.
     */
    public final CancellableContinuation createContinuation(OverlayMatchViewController controller) {
        // a disposed controller no longer affects the counter.
        if (controller != mController) {
            Log.v(OverlayMatchViewNotifier.class, "[incrementTransitionCounter] disposed controller called its delegate; should be in a disabled state");
        } else {
            // The logged value is the one before the increment.
            Log.v(OverlayMatchViewNotifier.class, "TransitionCounter incremented:", mTransitionCounter);
            // With this above zero, tryRunNext leaves new commands pending; for example, a show
            // raises it from 0 to 1, a hide arriving meanwhile waits, and ending the show's
            // continuation brings it back to 0 and runs the hide.
            ++mTransitionCounter;
        }
        return new DecrementingContinuation(controller);
    }

    /**
     * Continuation handed to the controller for one transition, which ends through onEnd, through
     * onCancel, or through a timeout if neither comes.
     */
    public class DecrementingContinuation implements CancellableContinuation {
        public final OverlayMatchViewController mMyController;

        // ensure that the counter can only be decremented once per instance.
        public final AtomicBoolean mOnceGuard = new AtomicBoolean(false);

        /**
         * Each instance schedules its own timeout as soon as it is created, so a transition that
         * never reports back frees the counter after CONTINUATION_TIMEOUT_MILLIS.
         */
        public DecrementingContinuation(final OverlayMatchViewController controller) {
            this.mMyController = controller; // <-- compared against the current controller when decrementing.

            // The timeout is not removed when onEnd or onCancel arrive first; it then finds the
            // guard already set and only logs.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    decrementCounterOnce();
                }
            }, CONTINUATION_TIMEOUT_MILLIS);
        }

        @Override
        public final void onEnd() {
            // Ending and cancelling have the same effect on the counter; the guard below ensures
            // only the first of end, cancel and timeout counts.
            decrementCounterOnce();
        }

        @Override
        public final void onCancel() {
            // Same single decrement as onEnd; a cancel after an end is only logged.
            decrementCounterOnce();
        }

        public final void decrementCounterOnce() {
            // compareAndSet flips the guard exactly once per instance, so repeated callbacks from
            // the controller or the timeout cannot decrement twice.
            if (mOnceGuard.compareAndSet(false, true)) {
                // if this continuation is from a disposed controller, leave.
                if (mMyController != mController) {
                    Log.v(OverlayMatchViewNotifier.class, "[decrementTransitionCounter] disposed controller called its delegate; should be in a disabled state");
                } else {
                    // The check comes before the decrement, so a counter at zero is reported as
                    // unbalanced instead of going to minus one.
                    if (mTransitionCounter <= 0) {
                        Log.e(OverlayMatchViewNotifier.class, "[decrementTransitionCounter] mTransitionCounter fell below 0");
                        // Throws inside whichever callback triggered the decrement, including the
                        // posted timeout runnable.
                        throw new IllegalStateException("mTransitionCounter went below 0; means that not every increment called was balanced with only one decrement");
                    }

                    // Only the step that reaches zero schedules a retry; going from 2 to 1 leaves
                    // the pending command waiting for the last transition.
                    if (--mTransitionCounter == 0) {
                        Log.v(OverlayMatchViewNotifier.class, "TransitionCounter decremented:", mTransitionCounter);
                        // Posting instead of calling tryRunNext directly starts the next command
                        // in a later handler message, after the callback that ended the transition
                        // has returned.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                tryRunNext();
                            }
                        });
                    }
                }

            } else {
                // Reached by the second and later of end, cancel and timeout for this instance.
                Log.v(OverlayMatchViewNotifier.class, "[decrementCounterOnce] Received more than one response for a continuation");
            }
        }
    }

    /**
     * Base for queued work: run builds the controller on first use, then delegates to runCommand,
     * so subclasses can rely on mController being set.
     */
    public abstract class Command implements Runnable {
        /**
         * Runs the command. Creates the controller on first use, then calls runCommand() to
         * execute the command.
         */
        @Override
        public final void run() {
            // Everything until mController is assigned at the end is built once; if any step
            // throws, mController stays null and the next command tries the whole build again.
            if (mController == null) {
                OverlayMatchViewControllerFactory provider = mControllerProvider;
                ViewsFactory viewsFactory = provider.viewsFactory;

                // Inflated with no parent and without attaching, so the layout root becomes the
                // content passed to the window controller below.
                ViewGroup viewGroup = (ViewGroup) viewsFactory.mLayoutInflater.inflate(R.layout.overlay_full_screen, null, false);

                View buttonMaskView = viewGroup.findViewById(R.id.floating_button_container);
                View buttonView = buttonMaskView.findViewById(R.id.badge_text);
                // Width and height come from resources and become the floating button's static
                // size, which later sizes the touch receiver, the rails, the gravity well and the
                // gesture detectors.
                float width = viewsFactory.mResources.getDimension(R.dimen.overlay_floating_button_width);
                float height = viewsFactory.mResources.getDimension(R.dimen.overlay_floating_button_height);
                TypedValue overshootValue = new TypedValue();
                // The overshoot is stored as a float resource, so it is read through TypedValue
                // rather than as a dimension.
                viewsFactory.mResources.getValue(R.dimen.overlay_floating_button_overshoot, overshootValue, true);
                float overshoot = overshootValue.getFloat();
                FabViewAnimator animator = new FabViewAnimator(
                        buttonMaskView,
                        new OvershootInterpolator(overshoot),
                        buttonView);
                StaticDimensions dimensions = new StaticDimensions(Optional.of(width), Optional.of(height));
                FabViewWrapper buttonWrapper = new FabViewWrapper(buttonMaskView, dimensions, buttonView, animator);
                // The touch receiver gets the same width and height as the button, so its touch
                // area matches the visible button.
                Dimensions touchReceiverDimensions = new Dimensions(buttonWrapper.getStaticWidth(), buttonWrapper.getStaticHeight());
                TouchReceiverViewGroup touchReceiver = new TouchReceiverViewGroup(viewsFactory.mAppContext, viewsFactory.mWindowController);
                touchReceiver.setDimensions(touchReceiverDimensions);

                XCompFullScreenOverlayView fullScreenOverlayView = viewsFactory.mWindowController.buildFullScreenOverlayView(viewGroup);
                Context appContext = viewsFactory.mAppContext;
                ViewGroup bottomSheetContainer = (ViewGroup) viewGroup.findViewById(R.id.overlay_bottom_sheet_container);
                BottomSheetViewHolder bottomSheetViewHolder = new BottomSheetViewHolder(
                        LayoutInflater.from(appContext), bottomSheetContainer, appContext, null);
                WishListResultToastHolder wishListResultToastHolder = new WishListResultToastHolder(viewsFactory.mAppContext);
                // The wish list view holder is placed inside the bottom sheet's container view, so
                // it needs the bottom sheet holder built first.
                WishListViewHolder wishListViewHolder = new WishListViewHolder(
                        bottomSheetViewHolder.mContainerView, LayoutInflater.from(viewsFactory.mAppContext));
                XCompViewFactory xCompViewFactory = new XCompViewFactory();
                // A single engagement metrics publisher is shared by the bottom sheet and preview
                // view holders built here.
                EngagementMetricsPublisher engagementMetricsPublisher = Domain.sCurrent.getOrRegister(
                        EngagementMetricsPublisher.class, new EngagementMetricsPublisherProvider(viewsFactory.mAppContext));

                XCompBottomSheetViewHolder
                        compBottomSheetViewManager =
                        new XCompBottomSheetViewHolder(viewsFactory.mAppContext,
                                xCompViewFactory,
                                bottomSheetViewHolder,
                                wishListViewHolder,
                                wishListResultToastHolder,
                                engagementMetricsPublisher);

                // The preview view holder and its own touch receiver feed both the preview view
                // holder below and the preview presenter later.
                ViewGroup fabPreviewView = (ViewGroup) viewGroup.findViewById(R.id.fabPreviewView);
                FabPreviewViewHolder fabPreviewViewManager = new FabPreviewViewHolder(viewsFactory.mAppContext, fabPreviewView);
                PreviewTouchReceiverViewGroup previewTouchReceiver = new PreviewTouchReceiverViewGroup(
                        viewsFactory.mAppContext, viewsFactory.mWindowController);

                XCompFabPreviewViewHolder xCompFabPreviewViewManager = new XCompFabPreviewViewHolder(viewsFactory.mAppContext,
                        xCompViewFactory, fabPreviewViewManager, previewTouchReceiver, engagementMetricsPublisher);

                // Setup dismiss view
                View dismissMaskView = viewGroup.findViewById(R.id.floating_dismiss_button_container);
                View dismissButton = dismissMaskView.findViewById(R.id.floating_dismiss_button);
                float dismissDropShadowHeight = viewsFactory.mResources.getDimension(R.dimen.overlay_floating_dismiss_drop_shadow_height);
                float dismissButtonWidth = viewsFactory.mResources.getDimension(R.dimen.overlay_floating_dismiss_button_width);
                float dismissButtonHeight = viewsFactory.mResources.getDimension(R.dimen.overlay_floating_dismiss_button_height);
                TypedValue dismissOvershootValue = new TypedValue();
                // Reads the same overshoot resource as the floating button, so both animations use
                // the same overshoot value.
                viewsFactory.mResources.getValue(R.dimen.overlay_floating_button_overshoot, dismissOvershootValue, true);
                float dismissOvershoot = dismissOvershootValue.getFloat();
                DismissViewAnimator dismissAnimator = new DismissViewAnimator(dismissMaskView, dismissDropShadowHeight, dismissButton, dismissOvershoot);

                // The dismiss container fixes only its height, equal to the drop shadow height,
                // and leaves its width unset; the button inside fixes both.
                StaticDimensions dismissMaskDimensions = new StaticDimensions(Optional.absent(), Optional.of(dismissDropShadowHeight));
                StaticDimensions dismissButtonDimensions = new StaticDimensions(Optional.of(dismissButtonWidth), Optional.of(dismissButtonHeight));
                DismissViewWrapper dismissViewWrapper = new DismissViewWrapper(dismissMaskView, dismissMaskDimensions, dismissAnimator, dismissButton, dismissButtonDimensions, dismissOvershoot);

                View darkBackground = viewGroup.findViewById(R.id.overlay_gray_background);

                // These checks come after most views are built but before fullScreenOverlayView
                // and darkBackground are handed to the presenter and gesture code.
                if (fullScreenOverlayView == null) {
                    throw new NullPointerException("xCompFullScreenOverlayView is marked non-null but is null");
                }
                if (darkBackground == null) {
                    throw new NullPointerException("darkBackground is marked non-null but is null");
                }

                // The default velocity is shared by the floating button controller and the fling
                // physics.
                float defaultVelocity = provider.resources.getDimension(R.dimen.overlay_floating_button_default_velocity);
                Dimensions fabDimensions = new Dimensions(buttonWrapper.getStaticWidth(), buttonWrapper.getStaticHeight());
                MarkerSource fabHomeMarkerSource = provider.fabHomeMarkerSource;
                float edgeMargin = provider.resources.getDimension(R.dimen.overlay_floating_button_edge_margin);
                // The same edge margin is passed for all four sides of the rails.
                FabRails fabRails = new FabRails(fabDimensions, edgeMargin, edgeMargin, edgeMargin, edgeMargin, provider.context);
                float initialYPosition = provider.resources.getDimension(R.dimen.overlay_initial_y_position);
                FabViewController fabViewController = new FabViewController(buttonWrapper, touchReceiver, fabHomeMarkerSource,
                        fabRails, initialYPosition, defaultVelocity);
                DismissViewController dismissViewController = new DismissViewController(dismissViewWrapper);
                XCompFullScreenOverlayPresenter fullScreenOverlayPresenter = new XCompFullScreenOverlayPresenter(fullScreenOverlayView, darkBackground);
                XCompBottomSheetPresenter bottomSheetPresenter = new XCompBottomSheetPresenter(provider.context,
                        provider.wishListServiceClient,
                        compBottomSheetViewManager,
                        provider.deepLinkIntentService,
                        provider.handler,
                        provider.funnelEngagementEventReporter);
                XCompFabPreviewPresenter fabPreviewPresenter = new XCompFabPreviewPresenter(fabPreviewViewManager,
                        xCompFabPreviewViewManager, previewTouchReceiver, provider.handler);
                // Bundles the controllers and presenters so that the overlay controller and the
                // gesture listener each get them through one object.
                Controllers controllers = new Controllers(
                        fabViewController,
                        fabPreviewPresenter,
                        dismissViewController,
                        fullScreenOverlayPresenter,
                        bottomSheetPresenter,
                        provider.windowController,
                        provider.dualScreenController);

                // The notifier passes itself as the lifecycle listener, which is how the
                // controller reaches createContinuation-style callbacks on this notifier.
                OverlayMatchViewController controller = new OverlayMatchViewController(
                        provider.resources,
                        provider.windowController,
                        OverlayMatchViewNotifier.this,
                        provider.handler,
                        controllers,
                        provider.funnelEngagementEventReporter);
                // The presenters exist before the controller that takes them in its constructor,
                // so their delegates can only be set afterwards.
                controllers.xCompBottomSheetPresenter.mDelegate = controller;
                controllers.xCompFabPreviewPresenter.mDelegate = controller;

                // Touch handling for the floating button.
                ViewGroup overlayViewGroup = fullScreenOverlayView.getViewGroup();
                // The gravity well radius around the dismiss button feeds the fling physics, which
                // the gesture listener uses to move the button after a fling.
                float gravityRadius = provider.resources.getDimension(R.dimen.overlay_floating_dismiss_button_gravity_radius);
                FabGravityWell gravityWell = new FabGravityWell(gravityRadius, new Intersections(), fabDimensions);
                FabFlingPhysics flingPhysics = new FabFlingPhysics(ViewConfiguration.get(provider.context),
                        provider.resources, gravityWell, fabDimensions, defaultVelocity);
                TypedValue growthFactorValue = new TypedValue();
                // The growth factor is a float resource, read through TypedValue and passed to the
                // touch entry detector.
                provider.resources.getValue(R.dimen.touch_detector_exit_dimensions_growth_factor, growthFactorValue, true);
                TouchEntryDetector touchEntryDetector = new TouchEntryDetector(fabDimensions, growthFactorValue.getFloat());
                FabGestureListener gestureListener = new FabGestureListener(fabDimensions, flingPhysics, touchEntryDetector,
                        controllers, overlayViewGroup);
                // The touch listener reports interactions to the controller's interaction
                // delegate, so the controller must exist before it is built.
                FabOnTouchListener fabOnTouchListener =
                        new FabOnTouchListener(provider.context,
                                gestureListener,
                                provider.handler,
                                provider.engagementMetricsPublisher,
                                controller.mInteractionDelegate);

                // set the presenters on their respective view managers.
                compBottomSheetViewManager.mDelegate = controllers.xCompBottomSheetPresenter;
                // Closes the loop from view holder to presenter to controller, so events from the
                // views reach the overlay controller.
                xCompFabPreviewViewManager.mDelegate = controllers.xCompFabPreviewPresenter;

                // The same listener is kept by the floating button controller and attached to the
                // receiver, so both refer to one gesture state.
                controllers.fabViewController.mFabOnTouchListener = fabOnTouchListener;
                touchReceiver.getTouchReceiver().setOnTouchListener(fabOnTouchListener);

                // Registers on the factory's publisher, not on mPublisher, before the controller
                // is stored as current.
                provider.deviceConfigurationChangePublisher.mRegisteredListeners.add(controller.mConfigurationChangedListener);
                // Assigned only after wiring succeeds, so continuations created from here on
                // compare against this controller.
                mController = controller;
            }

            // Runs on every call, whether or not the controller was just built.
            runCommand();
        }

        public abstract void runCommand();
    }

    /**
     * Command for hiding the overlay.
     */
    public class Hide extends Command {
        @Override
        public void runCommand() {
            // On a first-ever command this hide builds the full controller only to hide it.
            final OverlayMatchViewController controller = mController;
            // The continuation raises the counter before hide starts, so commands arriving while
            // it runs stay pending until it ends.
            controller.hide(OverlayMatchViewNotifier.this.createContinuation(controller), false);
        }
    }

    /**
     * Command for showing a new match.
     */
    public class ShowNewMatch extends Command {
        public final XCompResult mMyXCompResult;

        public ShowNewMatch(final XCompResult xCompResult) {
            // Holds the result until the command runs; a later showMatch replaces the pending
            // command, not this field.
            this.mMyXCompResult = xCompResult;
        }

        @Override
        public void runCommand() {
            // Set before the controller is called and before the metric setup, which both read the
            // shared field.
            mXCompResult = mMyXCompResult;

            // display the update.
            final OverlayMatchViewController controller = mController;
            // As with hiding, the counter is raised before the transition starts and lowered by
            // the controller's end or cancel, or by the timeout.
            controller.showNewMatch(mXCompResult, OverlayMatchViewNotifier.this.createContinuation(controller));
            // The metric event is started right after the show is requested, without waiting for
            // the transition to end.
            setUpMatchVisibleMetricEvent();
        }

        private void setUpMatchVisibleMetricEvent() {
            // Checks whether a previous event is still set, and only warns; the event is then
            // replaced.
            if (mMatchVisibleMetricEvent != null) {
                Log.w(OverlayMatchViewNotifier.class,
                        "[setUpMatchVisibleMetricEvent] Previous event wasn't successfully captured.");
            }
            // The event is named after the result's operation name, and its counter and timer
            // names all start with the result's event name prefix.
            mMatchVisibleMetricEvent = mAnonMetricsHelper.newAnonymousMetricEvent(mContext, mXCompResult.mOperationName);
            for (DismissalCode code : DismissalCode.values()) {
                // Pre-fill the counter of every dismissal reason with zero.
                mMatchVisibleMetricEvent.addCounter(mXCompResult.mEventNamePrefix + code.name(), 0.0);
            }
            // The timer name is the same prefix followed by MatchVisible.Time, started as the
            // match is requested to show.
            mMatchVisibleMetricEvent.startTimer(mXCompResult.mEventNamePrefix + "MatchVisible.Time");
        }
    }
}
