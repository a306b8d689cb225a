package com.amazon.aa.core.product.view;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Holds the context the single product details item views are created with.
 */
public class SingleProductDetailsItemViewHolderFactory {
    public final Context context;

    public SingleProductDetailsItemViewHolderFactory(@NonNull final Context context) {
        // @NonNull is only an annotation; this check makes a null context fail when the object is
        // built.
        if (context == null) {
            throw new NullPointerException();
        }
        this.context = context;
    }
}
