package com.amazon.aa.core.webbrowser;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.callback.ThreadAwareCallbackBase;

import java.io.File;
import java.io.FileOutputStream;

import lombok.NonNull;

/**
 * Helper class to generate an android uri, given a bitmap image.
 */
public class ImageUriHelper {

    /**
     * Runs the file writing; its looper decides which thread does the disk work.
     */
    public final Handler handler;

    public ImageUriHelper(@NonNull final Handler handler) {
        this.handler = handler;
    }

    /**
     * @param context the current context
     * @param image the bitmap that we want to generate a uri from
     * @param callback the image is stored asynchronously. The resulting uri string is passed to the callback. If there
     *         was any error during the process, the callback is notified
     */
    public void storeAndGetUriFromImage(final Context context,
                                        final Bitmap image,
                                        final ResponseCallback<String, Throwable> callback) {
        // This Handler is bound to the calling thread's Looper, so the caller must have one, and
        // callbacks come back to that thread.
        final Handler callbackHandler = new Handler();

        final ThreadAwareCallbackBase<String, Throwable> threadAwareCallback = new ThreadAwareCallbackBase<String, Throwable>(callbackHandler) {
            @Override
            public void handleSuccess(final String result) {
                callback.onSuccess(result);
            }

            @Override
            public void handleError(final Throwable exception) {
                callback.onError(exception);
            }
        };

        // Compressing and writing happen on the helper's handler thread, not the caller's.
        handler.post(() -> {
            final File tempFile;
            try {
                // Creating a unique name in the cache directory means calls at the same time never
                // write to the same file.
                tempFile = File.createTempFile("TempImage_", null, context.getCacheDir());
                try (FileOutputStream out = new FileOutputStream(tempFile)) {
                    // Always JPEG at the highest quality; an alpha channel is lost.
                    image.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            } catch (final Exception exception) {
                // Any failure, including a full disk, goes to onError, and onSuccess is not
                // called.
                threadAwareCallback.onError(exception);
                return;
            }
            Uri tempUri = Uri.fromFile(tempFile);
            // The file is removed only when the process exits normally, so it stays in the cache
            // directory until then.
            tempFile.deleteOnExit();
            threadAwareCallback.onSuccess(tempUri.toString());
        });
    }
}
