package com.amazon.aa.tutorial.page;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.common.base.Preconditions;

/**
 * A {@link android.support.v4.view.ViewPager} whose swipe paging can be enabled or disabled.
 *
 */
public class SwipeableViewPager extends ViewPager {
    /**
     * Swiping starts disabled; until enabled, the pager only changes page through code.
     */
    public boolean mSwipeIsEnabled = false;

    public SwipeableViewPager(final Context context, final AttributeSet attrs) {
        // Only the constructor taking attributes is defined, which fits inflation from XML.
        super(Preconditions.checkNotNull(context), Preconditions.checkNotNull(attrs));
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // Only intercept touch events when swiping is enabled.
        return mSwipeIsEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Don't handle touches if swiping is disabled.
        return mSwipeIsEnabled && super.onTouchEvent(event);
    }

    /**
     * Takes effect on the next touch event, because both handlers read the flag on each event.
     */
    public void setSwipePagingEnabled(final boolean enabled) {
        mSwipeIsEnabled = enabled;
    }
}
