package com.amazon.aa.core.concepts.spritesheet;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import com.google.common.base.Preconditions;

/**
 * A sprite sheet for Amazon Assistant with images of different sizes packed together
 */
public class AmazonAssistantSpriteSheet {

    /**
     * Every ImageKey rectangle is in these coordinates, so both sizes and the rectangles must
     * change together.
     */
    private static final int SPRITE_SHEET_WIDTH = 306;
    private static final int SPRITE_SHEET_HEIGHT = 1840;

    /**
     * The raw sprite sheet Bitmap.
     */
    public final Bitmap mSpriteSheet;

    /**
     * @param spriteSheet The sprite sheet as a Bitmap.
     * @throws NullPointerException If the sprite sheet is null.
     * @throws IllegalArgumentException If the passed sprite sheet is smaller than expected.
     */
    public AmazonAssistantSpriteSheet(@NonNull final Bitmap spriteSheet) {
        if (spriteSheet == null) {
            throw new NullPointerException();
        }
        // Inputs smaller than the reference size are rejected instead of being upscaled, since
        // enlarging would blur the images.
        Preconditions.checkArgument(spriteSheet.getWidth() >= SPRITE_SHEET_WIDTH);
        Preconditions.checkArgument(spriteSheet.getHeight() >= SPRITE_SHEET_HEIGHT);
        // Larger inputs, such as a higher-density sheet, are rescaled to exactly 306x1840 so the
        // fixed rectangles line up. Filtering smooths the result.
        final Bitmap spriteSheetCopy = Bitmap.createScaledBitmap(spriteSheet, SPRITE_SHEET_WIDTH, SPRITE_SHEET_HEIGHT, true);
        mSpriteSheet = spriteSheetCopy;
    }

    /**
     * Get an image from the sprite sheet as a Bitmap.
     *
     * @param key A key identifying the desired image.
     * @return The image for the given key as a Bitmap.
     * @throws NullPointerException Key is null.
     */
    @NonNull
    public Bitmap getImage(@NonNull final ImageKey key) {
        if (key == null) {
            throw new NullPointerException();
        }
        final Rect dimensions = key.mImageDimensions;
        // This cuts out a new bitmap of dimensions.width() by height(). For US_FLAG that is 49x30
        // pixels starting at (10,1670).
        return Bitmap.createBitmap(mSpriteSheet, dimensions.left, dimensions.top,
                dimensions.width(), dimensions.height());
    }

    /**
     * Keys for all the images found in the sprite sheet.
     */
    public enum ImageKey {
        /**
         * Rects are (left, top, right, bottom) in reference sheet pixels, and right and bottom are
         * exclusive. Every rectangle must lie within 306x1840.
         */
        US_FLAG(new Rect(10, 1670, 59, 1700)),
        /**
         * The constant name stays as written, and renaming it would break callers.
         */
        CA_CLAG(new Rect(10, 770, 59, 800)),
        MX_FLAG(new Rect(162, 670, 211, 700)),
        UK_FLAG(new Rect(10, 1070, 59, 1100)),
        ES_FLAG(new Rect(10, 1270, 59, 1300)),
        IT_FLAG(new Rect(10, 1570, 59, 1600)),
        FR_FLAG(new Rect(10, 1370, 59, 1400)),
        DE_FLAG(new Rect(10, 1170, 59, 1200)),
        IN_FLAG(new Rect(10, 1470, 59, 1500)),
        JP_FLAG(new Rect(10, 970, 59, 1000)),
        CN_FLAG(new Rect(10, 870, 59, 900)),
        BR_FLAG(new Rect(10, 670, 59, 700)),
        AU_FLAG(new Rect(162, 770, 211, 800));

        /**
         * The dimensions to use when cutting out of the sprite sheet.
         */
        public Rect mImageDimensions;

        /**
         * @param imageDimensions The dimensions to use when cutting out of the sprite sheet.
         */
        ImageKey(final Rect imageDimensions) {
            mImageDimensions = imageDimensions;
        }
    }
}
