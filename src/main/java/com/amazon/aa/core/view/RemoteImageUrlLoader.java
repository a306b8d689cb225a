package com.amazon.aa.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.amazon.aa.core.common.logging.Log;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Supply helper methods that loads remote image utilizing the Picasso library.
 */
public class RemoteImageUrlLoader {

    public final Map<String, Target> mTargetMap;
    public final Context mContext;
    public final Handler mMainThreadHandler;

    public RemoteImageUrlLoader(Context context) {
        // Synchronized because entries are added on the calling thread and removed from Picasso
        // callbacks and posted runnables.
        mTargetMap = Collections.synchronizedMap(new HashMap<String, Target>());
        if (context == null) {
            throw new NullPointerException();
        }
        mContext = context;
        mMainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Loads the bitmap in the {@code imageUrlString} and clip it into a circle. The load is started
     * on the main thread; the bitmap is set on the thread that called this method.
     *
     * @param imageUrlString image url.
     * @param view the image view to place the effects
     */
    public void loadCircleImageUrl(final String imageUrlString, final ImageView view) {
        final PicassoCircleTransformation transformation = new PicassoCircleTransformation();

        // Bound to the calling thread's Looper, so this method must be called from a thread that
        // has one; the bitmap is delivered there.
        final Handler handler = new Handler();
        // A random id gives each load its own map entry, so concurrent loads into the same view do
        // not overwrite each other's targets.
        final String targetId = UUID.randomUUID().toString();

        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                        mTargetMap.remove(targetId);
                    }
                });
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // Failure removes the entry directly, without posting, so the target becomes
                // collectable immediately.
                mTargetMap.remove(targetId);
                Log.e(RemoteImageUrlLoader.class, "[onBitmapFailed] Bitmap failed to load");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // No-op
            }
        };

        // Keeps a strong reference to the target until the load completes
        mTargetMap.put(targetId, target);

        // Picasso requests are started on the main thread regardless of the caller's thread.
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                RequestCreator creator = Picasso.with(mContext).load(imageUrlString);
                if (transformation != null) {
                    creator.transform(transformation);
                }
                creator.into(target);
            }
        });
    }
}
