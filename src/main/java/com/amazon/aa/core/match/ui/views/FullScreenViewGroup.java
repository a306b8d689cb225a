/*
 * Manages a full-screen overlay window that catches background taps and can also let touches pass
 * through to the screen below. The window starts not touchable, not focusable and laid out in
 * screen coordinates, with a translucent format and zero dim amount. The toggle methods move it
 * between pass-through and intercepting modes, optionally with dimming. updateContents tags the
 * root view with a ClickTarget that records metrics and requests PanelClose. On Android P and
 * later with a system overlay controller, the inner container is shifted by negative margins so it
 * covers the area offset by a cutout; updateOffset records that offset as mNotchSize, which
 * setDimensions reuses.
 */
package com.amazon.aa.core.match.ui.views;

import static android.os.Build.VERSION.SDK_INT;
import static android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
import static android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.amazon.aa.core.R;
import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.match.math.units.Dimensions;
import com.amazon.aa.core.match.math.units.Position;
import com.amazon.aa.core.match.metrics.EventNames;
import com.amazon.aa.core.match.ui.listeners.ClickTarget;
import com.amazon.aa.core.match.ui.listeners.InteractionResult;
import com.amazon.aa.core.match.ui.window.SystemOverlayWindowController;
import com.amazon.aa.core.match.ui.window.WindowController;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Full screen view group that is used to intercept touch events such as scroll and clicks.
 */
public class FullScreenViewGroup extends MountableViewGroup {

  /**
   * These sets are passed as the remove and add arguments to toggleAndUpdateWindowFlags; NO_FLAGS
   * makes one side a no-op.
   */
  private static final Set<Integer> NOT_TOUCHABLE_FLAG =
      Collections.singleton(FLAG_NOT_TOUCHABLE);
  private static final Set<Integer> DIM_BACKGROUND_FLAG = Collections.singleton(FLAG_DIM_BEHIND);
  private static final Set<Integer> NO_FLAGS = Collections.emptySet();
  private static final String FULL_SCREEN_NAME = "FullScreen";
  /**
   * Event name recorded for a background click; ADDITIONAL_EVENT_NAMES adds an aggregate
   * full-screen click event that is recorded with it.
   */
  private static final String FULL_SCREEN_CLICK_EVENT = EventNames.buildTarget(
      EventNames.PrimaryView.FullScreen, EventNames.SubView.Background, EventNames.Action.Click);
  private static final Set<String> ADDITIONAL_EVENT_NAMES = ImmutableSet.of(
      EventNames.buildAggregate(EventNames.PrimaryView.FullScreen, EventNames.Action.Click));

  private final Dimensions mDimensions;
  /**
   * Rotation from the last setDimensions call that passed all its early returns; updateOffset
   * reads it. It stays 0 until then.
   */
  private int mRotation;
  /**
   * The larger of the window's on-screen x and y, set by updateOffset. It stays 0 until
   * updateOffset runs on P or later under a system overlay controller.
   */
  private int mNotchSize = 0;

  public FullScreenViewGroup(
      final ViewGroup viewGroup,
      final WindowController windowController,
      final List<MountableViewGroup> subViewGroups) {
    super(viewGroup, windowController, createWindowManagerLayoutParams(), subViewGroups);
    mDimensions = new Dimensions();
  }

  public void setDimensions(final Dimensions newDimensions, final int rotation) {
    // The dimensions are always stored; the margin changes below happen only on P and later, with
    // a SystemOverlayWindowController, when the container exists.
    mDimensions.set(newDimensions);

    if (SDK_INT < Build.VERSION_CODES.P) {
      return;
    }

    if (!(mWindowController instanceof SystemOverlayWindowController)) {
      return;
    }

    final View fullscreenContainer = mViewGroup.findViewById(R.id.overlay_full_screen_container);
    if (fullscreenContainer == null) {
      return;
    }

    final ViewGroup.MarginLayoutParams layoutParams =
        (ViewGroup.MarginLayoutParams) fullscreenContainer.getLayoutParams();

    mRotation = rotation;
    // ROTATION_270 clears both margins. Otherwise, if X exceeds Y the container shifts left by the
    // notch, and if not it shifts up. For example, with mNotchSize 80 and dimensions 2000 by 1000,
    // leftMargin becomes -80 and topMargin 0.
    if (mRotation == Surface.ROTATION_270) {
      layoutParams.topMargin = 0;
      layoutParams.leftMargin = 0;
    } else if (mDimensions.getIntX() > mDimensions.getIntY()) {
      layoutParams.topMargin = 0;
      layoutParams.leftMargin = -mNotchSize;
    } else {
      layoutParams.topMargin = -mNotchSize;
      layoutParams.leftMargin = 0;
    }

    mViewGroup.setLayoutParams(layoutParams);
  }

  public Dimensions getDimensions() {
    return mDimensions;
  }

  public void setOnClickListener(final View.OnClickListener clickListener) {
    mViewGroup.setOnClickListener(clickListener);
  }

  public void updateContents(final XCompResult xCompResult) {
    // Each call replaces the tag with a new target built from the latest result. A tap on the
    // background then records the full-screen click events and asks the delegate to close the
    // panel.
    final ClickTarget clickTarget =
        ClickTarget.newBuilderWithMetricsInfo(
            FULL_SCREEN_NAME,
            xCompResult,
            FULL_SCREEN_CLICK_EVENT,
            ADDITIONAL_EVENT_NAMES)
            .withInteractionResult(InteractionResult.PanelClose)
            .build();
    mViewGroup.setTag(clickTarget);
  }

  /**
   * Removes all metrics timers from the layout if present.
   */
  public void removeMetricsTimers() {
    // Does nothing when the tag is not a ClickTarget or carries no metrics info.
    ClickTarget.removeMetricsTimersFromViewTag(mViewGroup);
  }

  /**
   * Toggles calling the callback to add or remove the not touchable flag to allow passing
   * interactions (scrolling, clicking, etc) through to underlying interface.
   *
   * @param notTouchable the flag denoting whether or not underlying interface should be touchable.
   */
  public void toggleTouchable(boolean notTouchable) {
    toggleFlags(notTouchable, false /* don't dim */);
  }

  /**
   * Toggles calling the callback to add or remove the not touchable flag and dim behind flag to
   * allow passing interactions (scrolling, clicking, etc) through to underlying interface and dim
   * the background behind the view group.
   *
   * @param notTouchable the flag denoting whether or not underlying interface should be touchable.
   */
  public void toggleTouchableAndDimBackground(boolean notTouchable) {
    toggleFlags(notTouchable, true /* dim */);
  }

  private void toggleFlags(boolean notTouchable, boolean dimBehind) {
    // Trace: notTouchable true with dim removes FLAG_DIM_BEHIND and adds FLAG_NOT_TOUCHABLE.
    // notTouchable false with dim adds FLAG_DIM_BEHIND and removes FLAG_NOT_TOUCHABLE. Without
    // dim, only FLAG_NOT_TOUCHABLE is added or removed.
    Set<Integer> toAdd = (dimBehind) ? DIM_BACKGROUND_FLAG : NO_FLAGS;
    Set<Integer> toRemove = NOT_TOUCHABLE_FLAG;

    if (notTouchable) {
      toRemove = toAdd;
      toAdd = NOT_TOUCHABLE_FLAG;
    }

    toggleAndUpdateWindowFlags(toRemove, toAdd);
  }

  private static WindowManager.LayoutParams createWindowManagerLayoutParams() {
    // TYPE_APPLICATION_OVERLAY exists only from Android O, where it replaces TYPE_SYSTEM_ALERT for
    // overlays drawn over other apps.
    final int windowType = SDK_INT < Build.VERSION_CODES.O
        ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    final WindowManager.LayoutParams layoutParams =
        new WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            0,
            0,
            windowType,
            FLAG_LAYOUT_IN_SCREEN | FLAG_NOT_TOUCHABLE | FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT);
    // With x and y left at 0, LEFT|TOP gravity anchors the window's origin at the top-left of the
    // screen.
    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
    layoutParams.dimAmount = 0f;
    return layoutParams;
  }

  @Override
  public void mountOrUpdate(Position position) {
    super.mountOrUpdate(position);
    // The offset is posted rather than computed at once, so it runs on the UI thread after the
    // pending layout, when getLocationOnScreen reflects the mounted window.
    postUpdateOffset();
  }

  public void postUpdateOffset() {
    mViewGroup.post(new Runnable() {
      @Override
      public void run() {
        updateOffset();
      }
    });
  }

  private void updateOffset() {
    if (SDK_INT < Build.VERSION_CODES.P) {
      return;
    }

    if (!(mWindowController instanceof SystemOverlayWindowController)) {
      return;
    }

    final int[] onScreenPosition = new int[2];
    mViewGroup.getLocationOnScreen(onScreenPosition);

    final View fullscreenContainer = mViewGroup.findViewById(R.id.overlay_full_screen_container);
    if (fullscreenContainer == null) {
      return;
    }

    final ViewGroup.MarginLayoutParams layoutParams =
        (ViewGroup.MarginLayoutParams) fullscreenContainer.getLayoutParams();
    // Outside ROTATION_270, the container is pulled back by the window's own screen offset. For a
    // window placed at (0, 80), mNotchSize becomes 80, topMargin -80 and leftMargin 0. Under
    // ROTATION_270 both margins are cleared and mNotchSize keeps its previous value.
    if (mRotation != Surface.ROTATION_270) {
      mNotchSize = Math.max(onScreenPosition[0], onScreenPosition[1]);
      layoutParams.topMargin = -onScreenPosition[1];
      layoutParams.leftMargin = -onScreenPosition[0];
    } else {
      layoutParams.topMargin = 0;
      layoutParams.leftMargin = 0;
    }
    mViewGroup.setLayoutParams(layoutParams);
  }

  public int getNotchSize() {
    return mNotchSize;
  }
}
