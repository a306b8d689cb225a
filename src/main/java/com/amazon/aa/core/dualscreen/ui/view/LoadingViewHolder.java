/*
 * Wraps a loading spinner inside a given view group and can hide both.
 */
package com.amazon.aa.core.dualscreen.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.amazon.aa.core.R;

public class LoadingViewHolder {
    @NonNull public final Context mContext;
    @NonNull public final ViewGroup mViewGroup;
    @NonNull public final ImageView mImageView;

    public LoadingViewHolder(
            @NonNull final Context context,
            @NonNull final ViewGroup viewGroup) {
        if (context == null) { throw new NullPointerException(); }
        mContext = context;
        if (viewGroup == null) { throw new NullPointerException(); }
        mViewGroup = viewGroup;
        // The spinner is looked up once by id, and the group must contain it, or hide fails on a
        // null image view.
        mImageView = mViewGroup.findViewById(R.id.loading_spinner);
    }

    /**
     * Clears the spinner's animation first, then hides the whole group.
     */
    public void hide() {
        mImageView.clearAnimation();
        mViewGroup.setVisibility(View.GONE);
    }
}
