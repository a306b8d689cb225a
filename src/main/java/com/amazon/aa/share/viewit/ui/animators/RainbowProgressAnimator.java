package com.amazon.aa.share.viewit.ui.animators;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.amazon.aa.core.common.validate.Validator;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Animates a view's background with rainbow colors.
 */
public class RainbowProgressAnimator {
    // The length of the rainbow gradient is tied to the number of colors in this list.
    // If we ever need to manipulate the length of the gradient change copyWithBlends to
    // add less or more blends.
    private static final List<Integer> RAINBOW_COLORS;

    static {
        List<Integer> coreColors = ImmutableList.of(
                Color.parseColor("#43C3BE"), // teal
                Color.parseColor("#8174A2"), // purple
                Color.parseColor("#E2298C"), // magenta
                Color.parseColor("#F59F29"), // orange
                Color.parseColor("#FFE9A1"), // light yellow
                Color.parseColor("#A3D7AF")); // green

       // The 6 core colours become 11 after blending, which sets both the gradient length and the
       // number of animation frames.
       RAINBOW_COLORS = copyWithBlends(coreColors);
    }

    private final View mView;

    public RainbowProgressAnimator(View view) {
        Validator.get().notNull("viewtoAnimate", view);
        mView = view;
    }

    /**
     * Creates an iterator that does a complete sweep of the rainbow animation.
     */
    private static Iterator<GradientDrawable> rainbowIterator() {
        final int listSize;
        final int lastIndex;
        final List<Integer> colorList;

        // The colours are copied because the iterator rotates its list in place, while
        // RAINBOW_COLORS is unmodifiable and shared.
        listSize = RAINBOW_COLORS.size();
        lastIndex = listSize - 1;
        colorList = new ArrayList<Integer>(RAINBOW_COLORS);

        return new Iterator<GradientDrawable>() {
            private int mCurrentIndex = 0;

            public final boolean hasNext() {
                // One full sweep is listSize frames, and after that many rotations the colours
                // return to their starting order.
                return mCurrentIndex < listSize;
            }

            public final GradientDrawable next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }

                // Rotate the colors by one position, moving the last one to the front.
                colorList.add(0, colorList.remove(lastIndex));
                mCurrentIndex++;

                return new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        copyToIntArray(colorList)
                );
            }

            public final void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    private static int[] copyToIntArray(List<Integer> integerList) {
        final int[] toRet = new int[integerList.size()];
        int index = 0;

        for (Integer i : integerList) {
            toRet[index] = i;
            ++index;
        }

        return toRet;
    }

    /**
     * Creates a new color that is a linear blend of two colors.
     *
     * @param colorA The first color of the linear blend.
     * @param colorB The second color of the linear blend.
     * @param ratio The ratio of color B in the blend. For example,
     *              a ratio of 0.4 means the returned color will be
     *              60% colorA and 40% colorB.
     */
    private static int blend(int colorA, int colorB, float ratio) {
        // The ratio is clamped so that channels stay within 0–255 before they go to Color.argb.
        if (ratio > 1f) {
            ratio = 1f;
        } else if (ratio < 0f) {
            ratio = 0f;
        }

        final float inverseRatio = 1f - ratio;

        // COLOR BITMASKS
        //
        // alpha: 0xff000000,
        // r: 0x00ff0000,
        // g: 0x0000ff00,
        // b: 0x000000ff,

        // blend all four channels (alpha, r, g, b)
        final float a = (((colorA >> 24) & 0xff) * inverseRatio)
                + ((((colorB >> 24) & 0xff) * ratio));
        // Alpha is masked after the shift because an arithmetic shift sign-extends opaque colours.
        // For example, 0xFF43C3BE >> 24 gives -1, and & 0xff turns it into 255.
        final float r = (((colorA & 0xff0000) >> 16) * inverseRatio)
                + ((((colorB & 0xff0000) >> 16) * ratio));
        final float g = (((colorA & 0x00ff00) >> 8) * inverseRatio)
                + ((((colorB & 0x00ff00) >> 8) * ratio));
        final float b = (((colorA & 0x0000ff)) * inverseRatio)
                + (((colorB & 0x0000ff)) * ratio);

        // The float channels are truncated, not rounded. For example, the red halfway between 0x43
        // (67) and 0x81 (129) is 98.0, which becomes 98.
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    /**
     * Blend two colors in the RGB color model.
     */
    private static int blend(int a, int b) {
        return blend(a, b, 0.5f);
    }

    /**
     * Creates a linear blend of each pair of consecutive colors.
     * The last color is not blended, so for any list N colors there
     * will be 2N-1 resulting colors.
     *
     * @param colors The source colors to perform blends on.
     * @return An unmodifiable list of colors.
     */
    private static List<Integer> copyWithBlends(List<Integer> colors) {
        // every consecutive pair of numbers has a color added between them
        final int listSize = colors.size();
        // The capacity is 2N-1. The code assumes at least one colour, because get(0) throws on an
        // empty list.
        final List<Integer> blendedColorsList = new ArrayList<Integer>((listSize * 2) - 1);

        // copy the first color, the last color will be appended by the
        // tail of the following loop.
        blendedColorsList.add(colors.get(0));

        for (int i = 0; i < listSize - 1; ++i) {
            final int colorA = colors.get(i);
            final int colorB = colors.get(i + 1);

            // add the new blended color
            blendedColorsList.add(blend(colorA, colorB));

            // add the next color only, since the current one was added
            // in the previous iteration.
            blendedColorsList.add(colorB);
        }

        return Collections.unmodifiableList(blendedColorsList);
    }

    private static AnimationDrawable getProgressBarAnimation() {
        final AnimationDrawable animation = new AnimationDrawable();

        for (Iterator<GradientDrawable> i = rainbowIterator(); i.hasNext(); ) {
            // Each frame lasts 60 ms, so one 11-frame sweep takes 660 ms and then repeats because
            // the animation is not one-shot.
            animation.addFrame(i.next(), 60);
        }

        animation.setOneShot(false);
        return animation;
    }

    /**
     * Starts the rainbow animation on the view set on this RainbowProgressAnimator.
     */
    public void animate() {
        // Each call builds a new drawable and replaces the view's background, and any earlier
        // animation is not stopped first.
        final AnimationDrawable animation = getProgressBarAnimation();
        mView.setBackground(animation);
        animation.start();
    }
}
