/*
 * Creates a new ProductCardViewFactory bound to the given context on every call.
 */
package com.amazon.aa.core.dualscreen.ui;

import android.content.Context;

import com.amazon.aa.core.dualscreen.ui.view.ProductCardViewFactory;

public class SecondScreenActivityComponentFactory {
    public ProductCardViewFactory createProductCardViewFactory(Context context) {
        return new ProductCardViewFactory(context);
    }
}
