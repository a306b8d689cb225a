/*
 * Holds the application context given at construction in a public final field, with no other
 * behaviour.
 */
package com.amazon.aa.core.product.view;

import android.content.Context;

import lombok.NonNull;

public class SingleProductDetailsCarouselItemViewFactory {
    public final Context mApplicationContext;


    public SingleProductDetailsCarouselItemViewFactory (@NonNull Context mApplicationContext) {
        this.mApplicationContext = mApplicationContext;
    }
}
