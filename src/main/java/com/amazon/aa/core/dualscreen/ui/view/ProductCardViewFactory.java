package com.amazon.aa.core.dualscreen.ui.view;

import android.content.Context;

import lombok.NonNull;

/**
 * Holds the context in which the second screen's product cards are built.
 */
public class ProductCardViewFactory {
    public final Context context;

    public ProductCardViewFactory(@NonNull Context context) {
        this.context = context;
    }
}
