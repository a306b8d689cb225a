package com.amazon.aa.core.match.ui.controllers.provider;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.device.DeviceConfigurationChangePublisher;
import com.amazon.aa.core.match.math.Intersections;
import com.amazon.aa.core.match.math.units.Dimensions;
import com.amazon.aa.core.match.ui.context.FabRails;
import com.amazon.aa.core.match.ui.context.MarkerSource;
import com.amazon.aa.core.match.ui.context.SharedPreferencesMarkerSource;
import com.amazon.aa.core.match.ui.controllers.BottomSheetViewController;
import com.amazon.aa.core.match.ui.controllers.Controllers;
import com.amazon.aa.core.match.ui.controllers.DismissViewController;
import com.amazon.aa.core.match.ui.controllers.FabViewController;
import com.amazon.aa.core.match.ui.controllers.FullScreenViewController;
import com.amazon.aa.core.match.ui.controllers.OverlayMatchViewController;
import com.amazon.aa.core.match.ui.controllers.PreviewViewController;
import com.amazon.aa.core.match.ui.listeners.FabFlingPhysics;
import com.amazon.aa.core.match.ui.listeners.FabGestureListener;
import com.amazon.aa.core.match.ui.listeners.FabGravityWell;
import com.amazon.aa.core.match.ui.listeners.FabOnTouchListener;
import com.amazon.aa.core.match.ui.listeners.OverlayMatchViewClickListener;
import com.amazon.aa.core.match.ui.listeners.TouchEntryDetector;
import com.amazon.aa.core.match.ui.views.Views;
import com.amazon.aa.core.match.ui.views.factory.ViewsFactory;
import com.amazon.aa.core.match.ui.window.WindowController;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.wishlist.client.WishListServiceClient;
import com.amazon.aa.core.wishlist.ui.WishListResultToastHolder;
import com.amazon.aa.core.wishlist.ui.WishListViewController;
import com.google.common.base.Preconditions;

/**
 * Class to provide instances of {@link OverlayMatchViewController}s
 */
public class OverlayMatchViewControllerProvider {
    /**
     * All dependencies are checked non-null once here and shared by every controller this provider
     * builds; only the Views and controllers are created fresh per call.
     */
    private final Context mAppContext;
    private final WindowController mWindowController;
    private final Resources mResources;
    private final Handler mHandler;
    private final ViewsFactory mViewsFactory;
    private final MarkerSource mFabHomeMarkerSource;
    private final DeviceConfigurationChangePublisher mDeviceConfigurationChangePublisher;
    private final MetricsHelperFactory mMetricsHelperFactory;
    private final WishListServiceClient mWishListServiceClient;


    /**
     * Creates an {@link OverlayMatchViewController} provider.
     *
     * @param context a context; its application context is kept
     * @param windowController an instance of {@link WindowController}
     * @param resources an instance of {@link Resources} to be passed to views
     * @param deviceConfigurationChangePublisher an instance of {@link DeviceConfigurationChangePublisher}
     * @param metricsHelperFactory an instance of {@link MetricsHelperFactory}
     * @param handler Handler to post onto UI thread.
     * @param viewsFactory the views factory to use to create view wrappers
     * @param wishListServiceClient the client for calling the wishlist service
     */
    public OverlayMatchViewControllerProvider(
            final Context context,
            final WindowController windowController,
            final Resources resources,
            final DeviceConfigurationChangePublisher deviceConfigurationChangePublisher,
            final MetricsHelperFactory metricsHelperFactory,
            final Handler handler,
            final ViewsFactory viewsFactory,
            final WishListServiceClient wishListServiceClient) {
        // Store application context
        mAppContext = Preconditions.checkNotNull(context).getApplicationContext();

        // Check controller and assign
        mWindowController = Preconditions.checkNotNull(windowController);

        // Check and assign resources
        mResources = Preconditions.checkNotNull(resources);
        // Each new controller registers its configuration listener with this publisher, so the
        // publisher outlives and accumulates those listeners.
        mDeviceConfigurationChangePublisher = Preconditions.checkNotNull(deviceConfigurationChangePublisher);

        // Check and assign metricsHelperFactory
        mMetricsHelperFactory = Preconditions.checkNotNull(metricsHelperFactory);

        // Posting onto this handler is how controllers, listeners and the wish list controller
        // reach the UI thread.
        mHandler = Preconditions.checkNotNull(handler);

        // Called once per newController, so each overlay gets its own set of view wrappers.
        mViewsFactory = Preconditions.checkNotNull(viewsFactory);

        // Create FabHomeMarker
        mFabHomeMarkerSource = new SharedPreferencesMarkerSource(mAppContext,
                "FabHomeMarker");

        // Assign wishListServiceClient
        mWishListServiceClient = Preconditions.checkNotNull(wishListServiceClient);
    }

    /**
     * Builds a new {@link OverlayMatchViewController}.
     *
     * @param lifecycleEventListener the listener for lifecycle events.
     * @return A new {@link OverlayMatchViewController}
     */
    public OverlayMatchViewController newController(
            final OverlayMatchViewController.LifecycleEventListener lifecycleEventListener) {
        // Build a Views
        final Views views = mViewsFactory.buildViews();

        // Gives the platform's touch slop and fling thresholds for the application context, not an
        // activity theme.
        final ViewConfiguration viewConfiguration =
                ViewConfiguration.get(mAppContext);

        // Read in pixels for this density and shared by the FAB controller and the fling physics
        // so both agree on the resting velocity.
        final float defaultFlingYVelocity = mResources.getDimension(R.dimen.overlay_floating_button_default_velocity);

        // get viewWrapper's initial size
        final Dimensions fabWrapperDimensions = new Dimensions(
                views.fabViewWrapper.getStaticWidth(),
                views.fabViewWrapper.getStaticHeight());

        // Controllers must exist before the OverlayMatchViewController, which takes them in its
        // constructor, and before the touch listener, which reads them.
        final Controllers controllers = buildControllers(views, fabWrapperDimensions,
                defaultFlingYVelocity);

        // Create the initial controller
        final OverlayMatchViewController overlayMatchViewController = new OverlayMatchViewController(
                mResources,
                mWindowController,
                lifecycleEventListener,
                mHandler,
                controllers);

        // Create FabOnTouchListener and attach it
        final FabOnTouchListener fabOnTouchListener = buildFabOnTouchListener(
                fabWrapperDimensions,
                defaultFlingYVelocity,
                controllers,
                overlayMatchViewController);

        // The same listener instance is given to the FAB controller and bound to the touch
        // receiver, so both see one gesture state.
        controllers.fabViewController.setFabOnTouchListener(fabOnTouchListener);

        // Bind fabOnTouchListener to the fab's touch receiver
        views.fabTouchReceiver.getTouchReceiver().setOnTouchListener(fabOnTouchListener);


        // Create OverlayMatchViewClickListener
        final OverlayMatchViewClickListener overlayMatchViewClickListener = new OverlayMatchViewClickListener(
                mMetricsHelperFactory.getClickStreamMetricsHelper(),
                overlayMatchViewController.getOnClickListenerDelegate());

        // Add click Listener to PreviewViewWrapper
        views.previewTouchReceiver
                .getTouchReceiver()
                .setOnClickListener(overlayMatchViewClickListener);


        // Add click Listener to FullScreenViewWrapper
        views.fullScreenViewGroup
                .setOnClickListener(overlayMatchViewClickListener);

        // Add click listener to the factory for BSV
        views.matchViewWrapperFactory
                .setOnClickListener(overlayMatchViewClickListener);

        // Add click listener to action bar for BSV
        views.bottomSheetActionBarViewWrapper
                .setOnClickListener(overlayMatchViewClickListener);

        // Registering last means configuration changes only reach a fully wired controller;
        // nothing here unregisters it.
        mDeviceConfigurationChangePublisher
                .registerListener(overlayMatchViewController.getConfigurationChangedListener());

        // Each call yields an independent controller; calling twice builds two view sets and two
        // registered listeners.
        return overlayMatchViewController;
    }

    /**
     * Creates the OnTouchListener for the fab
     *
     * @param fabWrapperDimensions the dimensions of the fab view wrapper
     * @param defaultYVelocity the default fling velocity
     * @param controllers the view controllers
     * @param overlayMatchViewController the overlay match view controller for interacting with
     *         the view
     *
     * @return the OnTouchListener for fab
     */
    private FabOnTouchListener buildFabOnTouchListener(
            final Dimensions fabWrapperDimensions,
            final float defaultYVelocity,
            final Controllers controllers,
            final OverlayMatchViewController overlayMatchViewController) {

        // The radius is a dimension in pixels; a drag whose FAB bounds come within it is treated
        // as over the dismiss target.
        final FabGravityWell fabGravityWell = new FabGravityWell(
                mResources.getDimension(R.dimen.overlay_floating_dismiss_button_gravity_radius),
                new Intersections(),
                fabWrapperDimensions);

        // Create a FabFlingPhysics to attach
        final FabFlingPhysics fabFlingPhysics = new FabFlingPhysics(ViewConfiguration.get(mAppContext),
                mResources,
                fabGravityWell,
                fabWrapperDimensions,
                defaultYVelocity);

        // Create TouchEntryDetector
        final float exitBoundExtensionFactor = getFloatFromResources(R.dimen.touch_detector_exit_dimensions_growth_factor);
        // The growth factor is a unitless float read from a dimen resource, so the exit bounds are
        // the FAB bounds scaled by it, making exit harder than entry.
        final TouchEntryDetector touchEntryDetector = new TouchEntryDetector(fabWrapperDimensions,
                exitBoundExtensionFactor);

        // Create FabGestureListener and attach it
        final FabGestureListener fabGestureListener = new FabGestureListener(
                fabWrapperDimensions,
                fabFlingPhysics,
                touchEntryDetector,
                controllers);

        // Create the fab's OnTouchListener
        return new FabOnTouchListener(mAppContext,
                fabGestureListener,
                mHandler,
                overlayMatchViewController.getFabOnTouchListenerDelegate(),
                mMetricsHelperFactory.getClickStreamMetricsHelper());

    }

    /**
     * Create {@link Controllers} by using {@link com.amazon.aa.core.match.ui.views.ViewWrapper}s from {@link Views}
     *
     * @param views the view wrappers to control
     * @param fabWrapperDimensions the dimensions of the fab view wrapper
     * @param defaultYVelocity the default fling velocity
     * @return the created controllers
     */
    private Controllers buildControllers(final Views views,
            final Dimensions fabWrapperDimensions,
            final float defaultYVelocity) {

        // create FabViewController
        final FabViewController fabViewController = new FabViewController(
                views.fabViewWrapper,
                views.fabTouchReceiver,
                mFabHomeMarkerSource,
                buildFabRails(fabWrapperDimensions),
                mResources.getDimension(R.dimen.overlay_initial_y_position),
                defaultYVelocity);

        // The preview controller posts through the UI handler, so show and hide run on the main
        // thread.
        final PreviewViewController previewViewController = new PreviewViewController(
                views.previewViewWrapper,
                views.previewTouchReceiver,
                mHandler);

        // The action bar and match wrapper factory are the same instances that got the click
        // listener in newController.
        final BottomSheetViewController bottomSheetViewController = new BottomSheetViewController(
                views.bottomSheetViewHolder,
                views.bottomSheetActionBarViewWrapper,
                views.matchViewWrapperFactory);

        // Only the dismiss view is needed; the dismiss hit test itself lives in the gravity well.
        final DismissViewController dismissViewController = new DismissViewController(
                views.dismissViewWrapper);

        // The dark background is controlled together with the full screen group so they appear and
        // disappear as one.
        final FullScreenViewController fullScreenViewController = new FullScreenViewController(
                views.fullScreenViewGroup,
                views.darkBackground);

        // Shares the bottom sheet holder with the bottom sheet controller, so both act on one
        // sheet.
        final WishListViewController wishListViewController = new WishListViewController(
                views.bottomSheetViewHolder,
                views.mWishListViewHolder,
                new WishListResultToastHolder(mAppContext),
                mWishListServiceClient,
                mHandler);

        // Argument order must match the Controllers constructor; dismiss comes before full screen
        // and bottom sheet here.
        return new Controllers(fabViewController, previewViewController,
                dismissViewController, fullScreenViewController, bottomSheetViewController,
                wishListViewController);
    }

    /**
     * Builds the bounds the FAB may rest within: every edge inset by the margin, the top edge also
     * by the system status bar.
     */
    private FabRails buildFabRails(final Dimensions fabWrapperDimensions) {
        final float padding = mResources.getDimension(
                R.dimen.overlay_floating_button_edge_margin);

        // Looks up the platform's status bar height dimen by name; getIdentifier returns 0 if the
        // name is not found.
        final int statusBarId = mResources.getIdentifier(
                "status_bar_height", "dimen", "android");

        // An identifier of 0 makes getDimension throw Resources.NotFoundException.
        final float statusBarHeight = mResources.getDimension(statusBarId);

        // Order here is FabRails' edge order; the third value is status bar plus margin, e.g. 24px
        // + 16px = 40px.
        return new FabRails(fabWrapperDimensions,
                padding,
                padding,
                statusBarHeight + padding,
                padding);
    }

    /**
     * Dimen resources cannot hold plain floats through getDimension, so the raw TypedValue is read
     * instead.
     */
    private float getFloatFromResources(final int id) {
        final TypedValue val = new TypedValue();
        // resolveRefs true follows resource references to the final value before getFloat reads
        // it.
        mResources.getValue(id, val, true);
        // getFloat only makes sense for a TYPE_FLOAT value; other types give the raw bits read as
        // a float.
        return val.getFloat();
    }
}
