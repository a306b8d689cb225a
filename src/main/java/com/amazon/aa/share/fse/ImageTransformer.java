package com.amazon.aa.share.fse;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.amazon.aa.core.common.logging.Log;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Provides utility functions to convert from Android object types to those that FlowStateEngine callbacks, callables, and runnables expect.
 */
public class ImageTransformer {
    private final ContentResolver mContentResolver;

    public ImageTransformer(final ContentResolver contentResolver) {
        Preconditions.checkNotNull(contentResolver);
        mContentResolver = contentResolver;
    }

    /**
     * Converts an image from the file system into a Bitmap for consumption by the {@code FlowStateEngineController}.
     * If the image being processed is too large it will be scaled down to conform to the maxSize argument.
     *
     * @param imageUri to get bitmap from..
     * @param maxSize that the longest side of the image may be.
     * @return Result containing either a bitmap or error.
     */
    public Result getResultFromUri(final Uri imageUri,
                                   final int maxSize) {
        Preconditions.checkNotNull(imageUri);
        Preconditions.checkArgument(maxSize >= 0);

        // The Uri is opened twice because the bounds pass reads from the first stream, and the
        // full decode needs a fresh stream that starts at the beginning.
        try (final InputStream inputStream = mContentResolver.openInputStream(imageUri);
             final InputStream decodeBitmapOptionsStream = mContentResolver.openInputStream(imageUri)) {
            final BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            // Reads only the dimensions, without allocating pixel memory.
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, boundsOptions);
            // If the bounds cannot be read, these are -1 and the image is decoded unscaled.
            final int width = boundsOptions.outWidth;
            final int height = boundsOptions.outHeight;
            if (width > maxSize || height > maxSize) {
                // The larger side sets the ratio. For example, 4000x3000 with maxSize 1024 gives
                // max(3.9, 2.9) = 3.9.
                final float scale = Math.max((float) width / maxSize, (float) height / maxSize);
                final BitmapFactory.Options decodeBitmapOptions = new BitmapFactory.Options();
                // The ratio is truncated, so 3.9 becomes 3. BitmapFactory can round this down to a
                // power of two, so the result may still exceed maxSize.
                decodeBitmapOptions.inSampleSize = (int) scale;
                // decodeStream can return null, and Optional.of then throws NullPointerException.
                // That lands in the catch-all below and yields an empty Result.
                return new Result(BitmapFactory.decodeStream(decodeBitmapOptionsStream, null, decodeBitmapOptions));
            } else {
                return new Result(BitmapFactory.decodeStream(decodeBitmapOptionsStream));
            }
        } catch (final FileNotFoundException fileNotFoundException) {
            Log.e(ImageTransformer.class, "Exception in getResultFromUri", fileNotFoundException);
            final Throwable readExternalStoragePermissionError = new ReadExternalStoragePermissionError();
            return new Result(readExternalStoragePermissionError);
        } catch (final Exception exception) {
            Log.e(ImageTransformer.class, "Exception in getResultFromUri", exception);
            // A Result with neither a bitmap nor an error means the image could not be decoded.
            return new Result();
        }
    }

    public static class ReadExternalStoragePermissionError extends Throwable {

        public ReadExternalStoragePermissionError() {
            super("A Reading external storage permission (permission." +
                    "READ_EXTERNAL_STORAGE) is required to read this image");
        }
    }

    /**
     * Holds at most one of a bitmap or an error. An empty Result means decoding failed without an
     * error to report.
     */
    public static class Result {
        private Optional<Bitmap> mBitmap;
        private Optional<Throwable> mError;

        private Result(final Bitmap bitmap) {
            mBitmap = Optional.of(bitmap);
            mError = Optional.absent();
        }

        private Result(final Throwable error) {
            mBitmap = Optional.absent();
            mError = Optional.of(error);
        }

        private Result() {
            mBitmap = Optional.absent();
            mError = Optional.absent();
        }

        public Optional<Bitmap> getBitmap() {
            return mBitmap;
        }

        public Optional<Throwable> getError() {
            return mError;
        }
    }
}
