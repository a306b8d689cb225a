package com.amazon.aa.core.match.ui.controllers;

import android.view.View;

import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.match.math.units.Dimensions;
import com.amazon.aa.core.match.math.units.Position;
import com.amazon.aa.core.match.ui.CancellableContinuation;
import com.amazon.aa.core.match.ui.ShortCircuitingContinuation;
import com.amazon.aa.core.match.ui.context.FabRails;
import com.amazon.aa.core.match.ui.context.MarkerSource;
import com.amazon.aa.core.match.ui.context.SharedPreferencesMarkerSource;
import com.amazon.aa.core.match.ui.context.ViewLayout;
import com.amazon.aa.core.match.ui.listeners.FabOnTouchListener;
import com.amazon.aa.core.match.ui.views.FabViewWrapper;
import com.amazon.aa.core.match.ui.views.TouchReceiverViewGroup;
import com.google.common.base.Optional;

/**
 * Holds the FAB's home marker, loaded once at construction, and moves the FAB between home and off
 * screen.
 */
public class FabViewController implements UpdatableController {

    // Marker value meaning no home marker has been stored
    private static final int INVALID_MARKER = Integer.MIN_VALUE;

    public final FabViewWrapper mFabView;
    public final Dimensions mFabDimensions;
    public final TouchReceiverViewGroup mFabTouchReceiver;
    public final MarkerSource mFabHomeMarkerSource;

    /**
     * Either INVALID_MARKER or a value read from preferences; it is not clamped here, so FabRails
     * clamps it on use.
     */
    public int mFabHomeMarker;

    public final FabRails mFabRails;
    public final float mFabByPanelBottomMargin;
    public final Dimensions mWindowDimensions;
    public final float mDefaultFabVelocity;
    public FabOnTouchListener mFabOnTouchListener;

    /**
     * Creates a new instance

     * @param fabViewWrapper The wrapper used to control the FAB view
     * @param fabTouchReceiver View used for receiving touches on the FAB
     * @param markerSource The marker source to retrieve the FAB home marker
     * @param fabRails FAB rails used for FAB positions
     * @param fabByPanelBottomMargin A bottom margin applied when the view is showing panel
     * @param defaultFabVelocity Default FAB velocity
     */

    public FabViewController(final FabViewWrapper fabViewWrapper,
                             final TouchReceiverViewGroup fabTouchReceiver,
                             final MarkerSource markerSource, final FabRails fabRails,
                             final float fabByPanelBottomMargin,
                             final float defaultFabVelocity) {
        Validator.sSingleton.notNull("fabViewWrapper", fabViewWrapper);
        Validator.sSingleton.notNull("fabTouchReceiver", fabTouchReceiver);
        Validator.sSingleton.notNull("markerSource", markerSource);
        Validator.sSingleton.notNull("fabRails", fabRails);
        // Negative values are rejected so the bottom margin and the velocity cannot point the
        // wrong way.
        Validator.sSingleton.notNegative("fabByPanelBottomMargin", fabByPanelBottomMargin);
        Validator.sSingleton.notNegative("defaultFabVelocity", defaultFabVelocity);

        mFabView = fabViewWrapper;
        mFabDimensions = new Dimensions(mFabView.getStaticWidth(), mFabView.getStaticHeight());
        mFabTouchReceiver = fabTouchReceiver;
        mFabHomeMarkerSource = markerSource;

        // This cast throws ClassCastException for any other MarkerSource, despite the interface
        // parameter type.
        final SharedPreferencesMarkerSource source = (SharedPreferencesMarkerSource) mFabHomeMarkerSource;
        final int storedMarker = source.mSharedPreferences.getInt(source.mKey, INVALID_MARKER);
        // A stored value of INVALID_MARKER is read the same as no value at all.
        Optional<Integer> maybeHomeMarker = storedMarker == INVALID_MARKER
            ? Optional.<Integer>absent()
            : Optional.of(storedMarker);
        mFabHomeMarker = maybeHomeMarker.isPresent() ? maybeHomeMarker.get() : INVALID_MARKER;

        mFabRails = fabRails;
        mFabByPanelBottomMargin = fabByPanelBottomMargin;
        mDefaultFabVelocity = defaultFabVelocity;
        // Starts empty; the off-screen x on the right side depends on it being filled in
        // elsewhere.
        mWindowDimensions = new Dimensions();

        // Initially set the FAB to invisible
        mFabView.mView.setVisibility(View.INVISIBLE);
    }

    /**
     * Gets the default home position of the FAB at the bottom of the rails, on the rail of the
     * stored home marker, or on the right rail if no marker is stored
     * @return The default FAB home position
     */
    public final Position getDefaultHomePosition() {
        // The margin lifts the default home above the rail bottom.
        final float Y = mFabRails.mRails.bottom - mFabByPanelBottomMargin;
        // With no stored marker the default is the right rail.
        ViewLayout.Location location = mFabHomeMarker == INVALID_MARKER
            ? ViewLayout.Location.Right
            : mFabRails.getFabLocation(mFabHomeMarker);

        final Position result;
        if (ViewLayout.Location.Left.equals(location)) {
            result = new Position(mFabRails.mRails.left, Y);
        } else {
            result = new Position(mFabRails.mRails.right, Y);
        }

        return result;
    }

    /**
     * Gets the position just off screen on the side of the given position, at the same height
     */
    public final Position getFabOffScreenPosition(final Position position) {
        final Position offScreenPosition = new Position(0.0f, position.mY);
        if (ViewLayout.Location.Left.equals(mFabRails.getFabLocation(position))) {
            // Negative width puts the FAB entirely past the left edge.
            offScreenPosition.mX = -mFabView.getStaticWidth();
        } else {
            offScreenPosition.mX = mWindowDimensions.mX;
        }
        return offScreenPosition;
    }

    /**
     * Sets the FAB on screen or off screen. Setting off screen simulates sending the FAB to a
     * side of the screen
     * @param location A FAB Location
     * @param enableAnimation Flag to enable fling animations
     * @param continuation Callback on end of on screen animations
     */

    public void moveToLocation(final Location location, final boolean enableAnimation,
                               final CancellableContinuation continuation) {

        boolean moveOffScreen = location.equals(Location.OffScreen);

        // Without animation, an off-screen move jumps the FAB off screen at once and then finishes
        // the continuation.
        if (moveOffScreen && ! enableAnimation) {
            final Position offScreenPosition = getFabOffScreenPosition(getPosition());
            mFabTouchReceiver.unMount();
            setPosition(offScreenPosition.mX, offScreenPosition.mY, false);
            continuation.onEnd();
            return;
        }

        // Half of the default velocity, used for off screen moves and unanimated returns
        final float velocity = mDefaultFabVelocity * 0.5f;

        if (moveOffScreen) {
            final Position offScreenPosition = getFabOffScreenPosition(getPosition());
            // Unmounted before moving so touches are not caught at the old spot while the FAB
            // leaves.
            mFabTouchReceiver.unMount();
            mFabView.moveWithVelocity(
                    offScreenPosition.mX, offScreenPosition.mY,
                    velocity,
                    false, continuation);
        } else {
            // Made visible before moving, since the constructor starts the FAB invisible.
            mFabView.mView.setVisibility(View.VISIBLE);
            final Position homePosition = getHomePosition();

            float newVelocity = enableAnimation ? mDefaultFabVelocity : velocity;

            // Without animation the FAB first jumps off screen beside home and then slides in at
            // half speed.
            if (! enableAnimation) {
                final Position offScreenPosition = getFabOffScreenPosition(homePosition);
                setPosition(offScreenPosition.mX, offScreenPosition.mY, false);
            }

            // Short moves keep the receiver mounted; AfterMoveOnScreen mounts it again at the end.
            unMountTouchReceiverIfMovingFarEnough(homePosition.mX, homePosition.mY);
            mFabView.moveWithVelocity(homePosition.mX, homePosition.mY, newVelocity,
                    true, new AfterMoveOnScreen(continuation));
        }
    }

    /**
     * @return The current FAB position of the FAB view
     */
    public Position getPosition() {
        return mFabView.getPosition();
    }

    /**
     * Mounts the touch receiver at the FAB position once the FAB has moved on screen
     */
    public class AfterMoveOnScreen extends ShortCircuitingContinuation {
        public AfterMoveOnScreen(final CancellableContinuation continuation) {
            super(continuation);
        }

        @Override
        public void onEnd() {
            // Remounts at the actual end position, which may differ from the requested home.
            mFabTouchReceiver.mountOrUpdate(getPosition());
            mContinuation.onEnd();
        }
    }

    /**
     * Returns the FAB rails
     */
    public FabRails getFabRails() {
        return mFabRails;
    }

    /**
     * @return The current home position (set by the rails) of the FAB
     */
    public final Position getHomePosition() {
        // The rails clamp a stored marker, so any stored value yields a position on a rail.
        return mFabHomeMarker == INVALID_MARKER
            ? getDefaultHomePosition()
            : mFabRails.getPosition(mFabHomeMarker);
    }

    /**
     * Gets the current home view layout of the FAB
     */
    public ViewLayout getHomeViewLayout() {
        // Without a marker the location is Right, matching getDefaultHomePosition.
        return mFabHomeMarker == INVALID_MARKER
            ? new ViewLayout(ViewLayout.Location.Right, getDefaultHomePosition(), mFabDimensions)
            : new ViewLayout(mFabRails.getFabLocation(mFabHomeMarker), getHomePosition(), mFabDimensions);
    }

    /**
     * Sets the FAB and FabTouchReceiver's position to the one specified.
     * @param mountFabTouchReceiver true to mount the FabTouchReceiver
     */
    public void setPosition(final float x, final float y, final boolean mountFabTouchReceiver) {
        // Only the view moves; the touch receiver stays where it was unless asked to mount.
        mFabView.mView.setX(x);
        mFabView.mView.setY(y);
        if (mountFabTouchReceiver) {
            mFabTouchReceiver.mountOrUpdate(getPosition());
        }
    }
    /**
     * Sets the FAB and FabTouchReceiver's position to the one specified.
     */

    public final void setPosition(final Position desiredPosition, final boolean mountFabTouchReceiver) {
        setPosition(desiredPosition.mX, desiredPosition.mY, mountFabTouchReceiver);
    }

    /**
     * Unmounts the touch receiver if the FAB will move further than its own size
     * @param endX the x of the end of the animation
     * @param endY the y of the end of the animation
     */
    public final void unMountTouchReceiverIfMovingFarEnough(final float endX, final float endY) {
        final Position currentPos = getPosition();
        // Either axis alone moving more than the FAB's size is enough to unmount.
        if (Math.abs(endX - currentPos.mX) > mFabView.getStaticWidth()
            || Math.abs(endY - currentPos.mY) > mFabView.getStaticHeight()) {
            mFabTouchReceiver.unMount();
        }
    }

    /**
     * Hides the badge counter used to display an unread message count on the fab.
     */
    public void hideBadgeCounter() {
        mFabView.toggleBadgeCounter(false, false);
    }

    /**
     * Mounts or unmounts the touch receiver of the FAB
     * @param allowMount True to allow mounting on the FAB, false to unmount the touch receiver
     * @param updatePosition True to mount or update the touch receiver at the FAB position
     */
    public void toggleMountForFabTouchReceiver(final boolean allowMount, final boolean updatePosition) {
        if (allowMount) {
            // Allowing mount without updatePosition leaves the receiver as it is.
            if (updatePosition) {
                mFabTouchReceiver.mountOrUpdate(getPosition());
            }
        } else {
            mFabTouchReceiver.unMount();
        }
    }

    public enum Location {
        OffScreen, Home
    }
}
