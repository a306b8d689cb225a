package com.amazon.aa.core.visualsearch.fse;

import static com.google.common.base.Preconditions.checkNotNull;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.match.contents.productdetail.ImageFetcher;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import lombok.NonNull;
import lombok.SneakyThrows;

/**
 * Given an image input provides an transformed output of that image such as a Bitmap.
 *
 */
public class ImageTransformer {

    public final ContentResolver contentResolver;
    public final ImageFetcher imageFetcher;

    /**
     * Result of the image transformation.
     */
    public static class Result {
        public final Optional<Bitmap> mBitmap;
        public final Optional<Throwable> mError;

        /**
         * A result holds either a bitmap or an error, never both and never neither.
         */
        private Result(Bitmap bitmap) {
            // Optional.of throws on null, so a failed decode that returns null cannot become a
            // success result.
            this.mBitmap = Optional.of(bitmap);
            this.mError = Optional.absent();
        }

        private Result(Throwable t) {
            this.mBitmap = Optional.absent();
            this.mError = Optional.of(t);
        }
    }

    /**
     * Constructor.
     * @param contentResolver Content resolver
     * @param imageFetcher Used to fetch bitmaps from web image URLs
     */
    public ImageTransformer(@NonNull ContentResolver contentResolver, @NonNull ImageFetcher imageFetcher) {
        this.contentResolver = contentResolver;
        this.imageFetcher = imageFetcher;
    }

    /**
     * Downloads the image from the URL and downsamples it if it exceeds the maximum size.
     * @param context Activity context
     * @param uri Web image URL
     * @param maxImageSizePixels Maximum width and height before the image is downsampled
     * @return Result transformed image result
     */
    public Result getResultsFromWebImageUrl(Context context, Uri uri, int maxImageSizePixels) {
        try {
            // Any exception, including a null bitmap, becomes an error result in the catch below.
            Bitmap bitmap = imageFetcher.fetchImageFromUrl(context, uri);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Images that fit in both dimensions are returned as fetched.
            if (bitmap.getWidth() <= maxImageSizePixels && bitmap.getHeight() <= maxImageSizePixels) {
                // No resizing necessary
                return new Result(bitmap);
            } else {
                // Resizing necessary
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The bitmap is re-encoded losslessly so BitmapFactory can decode it again with a
                // sample size.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                float widthRatio = (float) width / maxImageSizePixels;
                float heightRatio = (float) height / maxImageSizePixels;
                float imageScalingRatio = Math.max(widthRatio, heightRatio);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The ratio is truncated, and the decoder rounds inSampleSize down to a power of
                // two. For 3000x1500 with 1024 the ratio is 2.93, giving 2 and a 1500x750 bitmap;
                // output can still exceed the maximum.
                options.inSampleSize = (int) imageScalingRatio;
                bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
                return new Result(bitmap);
            }
        } catch (Throwable throwable) {
            return new Result(throwable);
        }
    }

    /**
     * Turns a file URI into a bitmap to be sent to engine operations.
     * @param fileUri Resource file URI
     * @param maxImageSizePixels Maximum width and height before the image is downsampled
     * @return Result transformed image result
     */
    @SneakyThrows
    public Result getResultsFromFileUri(Uri fileUri, int maxImageSizePixels) {
        checkNotNull(fileUri);
        // A maximum of 0 passes, but the ratios below then divide by zero.
        Preconditions.checkArgument(maxImageSizePixels >= 0);

        try {
            // Two streams are opened because the bounds pass reads the first stream to its end and
            // it cannot be rewound.
            try (InputStream dimensionsStream = this.contentResolver.openInputStream(fileUri);
                 InputStream decodeStream = this.contentResolver.openInputStream(fileUri)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the dimensions are read, and no pixels are allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(dimensionsStream, null, options);
                int width = options.outWidth;
                int height = options.outHeight;

                if (width <= maxImageSizePixels && height <= maxImageSizePixels) {
                    // A file that cannot be decoded yields null here, and the Result constructor
                    // throws; that is caught below as a general exception.
                    return new Result(BitmapFactory.decodeStream(decodeStream));
                }
                float widthRatio = (float) width / maxImageSizePixels;
                float heightRatio = (float) height / maxImageSizePixels;
                float imageScalingRatio = Math.max(widthRatio, heightRatio);
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                // Truncated the same way as the web path: 2048x1024 gives a ratio of 2, halving
                // each side.
                decodeOptions.inSampleSize = (int) imageScalingRatio;
                return new Result(BitmapFactory.decodeStream(decodeStream, null, decodeOptions));
            }
        } catch (FileNotFoundException e) {
            Log.e(ImageTransformer.class, "Exception in getResultFromUri", e);
            return new Result(new ReadExternalStoragePermissionError());
        } catch (Exception e) {
            Log.e(ImageTransformer.class, "Exception in getResultFromUri", e);
            return new Result(e);
        }
    }

    /**
     * Error signalling that reading the image requires the external storage permission.
     */
    public static class ReadExternalStoragePermissionError extends Throwable {
        /**
         * Constructor.
         */
        public ReadExternalStoragePermissionError() {
            super("A Reading external storage permission (permission.READ_EXTERNAL_STORAGE) is required to read this image");
        }
    }
}
