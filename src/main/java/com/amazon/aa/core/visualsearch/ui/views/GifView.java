/*
 * Plays an animated GIF through android.graphics.Movie. setGifResource decodes a raw resource and
 * requests layout. onMeasure then works out one scale that fits the movie into the space offered,
 * or into an explicit layout_width/layout_height that setViewProperties read from attributes, and
 * stores the scaled size. onDraw picks the frame from the time since the first draw, draws it
 * centred at that scale, and invalidates to schedule the next frame. Until a movie has decoded,
 * nothing is drawn and the suggested minimum size is reported.
 */
package com.amazon.aa.core.visualsearch.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Optional;

/**
 * Displays gif image with animation.
 */
public class GifView extends View {

    /**
     * Movie size after scaling by mScale, set in onMeasure and used by onDraw to centre the frame.
     */
    public int mMovieWidth;
    public int mMovieHeight;
    /**
     * Length in ms used as the modulo in onDraw; setGifResource never leaves it at 0.
     */
    public long mMovieDuration;
    public boolean mMovieHasStarted;
    /**
     * Uptime of the first draw with a movie; frame times are measured from it.
     */
    public long mMovieStartTimeMillis;
    public Movie mMovie;

    /**
     * Uniform scale chosen in onMeasure so the movie fits both dimensions while keeping its aspect
     * ratio.
     */
    public float mScale;

    /**
     * Explicit pixel sizes from the layout attributes; absent for match_parent, wrap_content or
     * when built without attributes.
     */
    public Optional<Integer> mExpectedWidth;
    public Optional<Integer> mExpectedHeight;

    public GifView(final Context context) {
        super(context);
        this.setViewProperties(null);
    }

    public GifView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        this.setViewProperties(attrs);
    }

    public GifView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setViewProperties(attrs);
    }

    public void setGifResource(final int resId) {
        // If decoding yields null, mMovie is null and onDraw and onMeasure take their no-movie
        // paths.
        this.mMovie = Movie.decodeStream(this.getResources().openRawResource(resId));
        if (this.mMovie != null) {
            this.mMovieDuration = this.mMovie.duration();
        }
        // A zero duration, from a still image or a failed decode, would make the modulo in onDraw
        // divide by zero; with 1 ms every frame time is 0.
        if (this.mMovieDuration == 0) {
            this.mMovieDuration = 1;
        }
        this.requestLayout();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        if (this.mMovie != null) {
            final long now = SystemClock.uptimeMillis();

            if (!this.mMovieHasStarted) {
                this.mMovieStartTimeMillis = now;
                this.mMovieHasStarted = true;
            }

            if (this.mMovie != null) {
                // Wrapping elapsed time into the duration loops the animation: duration 1000 ms,
                // 2500 ms after the first draw gives frame time 500.
                final int animationTime = (int) ((now - this.mMovieStartTimeMillis) % this.mMovieDuration);
                this.mMovie.setTime(animationTime);
            }
            canvas.save();
            canvas.scale(this.mScale, this.mScale);

            // The canvas is scaled, so offsets are divided by mScale. Example: view 400 wide,
            // movie 100 wide at scale 2 (mMovieWidth 200): (400 - 200) / 2 / 2 = 50 units, which
            // is 100 px, so the movie spans 100 to 300.
            final float left = (this.getWidth() - this.mMovieWidth) / 2.0f / this.mScale;
            final float top = (this.getHeight() - this.mMovieHeight) / 2.0f / this.mScale;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            this.mMovie.draw(canvas, left, top, paint);
            canvas.restore();
            // Invalidating after every draw keeps frames coming for as long as the view is drawn.
            this.invalidate();
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (this.mMovie == null) {
            this.setMeasuredDimension(this.getSuggestedMinimumWidth(), this.getSuggestedMinimumHeight());
        } else {
            final int movieWidth = this.mMovie.width();
            final int movieHeight = this.mMovie.height();

            final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            float scaleW = 1.0f;
            // With any limit, the scale fits the spec size: a 200 px wide movie under AT_MOST 400
            // gives 2.0. Under UNSPECIFIED an explicit width is used if present, otherwise 1.0.
            if (widthMode != MeasureSpec.UNSPECIFIED) {
                final int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
                scaleW = (float) maxWidth / (float) movieWidth;
            } else if (!mExpectedWidth.isPresent()) {
                scaleW = 1.0f;
            } else {
                final int defaultWidth = mExpectedWidth.get();
                scaleW = (float) defaultWidth / (float) movieWidth;
            }

            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            float scaleH = 1.0f;
            // UNSPECIFIED with no explicit height leaves scaleH at 1.0.
            if (heightMode != MeasureSpec.UNSPECIFIED) {
                final int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
                scaleH = (float) maxHeight / (float) movieHeight;
            } else if (mExpectedHeight.isPresent()) {
                final int defaultHeight = mExpectedHeight.get();
                scaleH = (float) defaultHeight / (float) movieHeight;
            }

            // Example: scaleW 2.0 and scaleH 1.0 give 1.0, so a 200x100 movie stays 200x100 and
            // fits both limits.
            this.mScale = Math.min(scaleW, scaleH);

            this.mMovieWidth = (int) (movieWidth * this.mScale);
            this.mMovieHeight = (int) (movieHeight * this.mScale);
            // When the parent leaves a dimension unspecified and an explicit size exists, an
            // EXACTLY spec of the scaled movie size is passed to setMeasuredDimension; otherwise
            // the incoming spec is passed as is.
            final int wSpec = mExpectedWidth.isPresent() && widthMode == MeasureSpec.UNSPECIFIED ?
                    MeasureSpec.makeMeasureSpec(this.mMovieWidth, MeasureSpec.EXACTLY) : widthMeasureSpec;
            final int hSpec = mExpectedHeight.isPresent() && heightMode == MeasureSpec.UNSPECIFIED ?
                    MeasureSpec.makeMeasureSpec(this.mMovieHeight, MeasureSpec.EXACTLY) : heightMeasureSpec;
            this.setMeasuredDimension(wSpec, hSpec);
        }
    }

    /**
     * Properties can be set in xml file or through Java programmatically.
     */
    private void setViewProperties(@Nullable AttributeSet attrs) {
        this.setFocusable(true);

        this.mExpectedWidth = Optional.absent();
        this.mExpectedHeight = Optional.absent();

        if (attrs != null) {
            int widthIndex = 0;
            int heightIndex = 1;

            // Reads this view's own layout_width and layout_height; indices 0 and 1 follow the
            // order of the attribute array.
            TypedArray arr = this.getContext().obtainStyledAttributes(attrs,
                                                                      new int[]{
                                                                              android.R.attr.layout_width,
                                                                              android.R.attr.layout_height
                                                                      });

            final int width = arr.getLayoutDimension(widthIndex, ViewGroup.LayoutParams.WRAP_CONTENT);
            final int height = arr.getLayoutDimension(heightIndex, ViewGroup.LayoutParams.WRAP_CONTENT);
            // MATCH_PARENT and WRAP_CONTENT are negative constants, so only concrete sizes become
            // expected sizes.
            if (width >= 0) {
                mExpectedWidth = Optional.of(width);
            }
            if (height >= 0) {
                mExpectedHeight = Optional.of(height);
            }

            arr.recycle();
        }

        // The movie is always drawn on a software layer
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
