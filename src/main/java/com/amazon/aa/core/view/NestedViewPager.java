/*
 * Adds a touch-in-progress flag to a view pager. Outside code can poll the flag through
 * isTouching, while the pager keeps its normal paging behavior.
 */
package com.amazon.aa.core.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NestedViewPager extends ViewPager {

    public boolean mIsTouching;

    public NestedViewPager(Context context) {
        super(context);
    }

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isTouching() {
        return this.mIsTouching;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A down action sets the flag and an up or cancel action clears it. Moves and other
        // actions leave it unchanged, and every event still reaches the base pager.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.mIsTouching = true;
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
            this.mIsTouching = false;
        }
        return super.onTouchEvent(ev);
    }
}
