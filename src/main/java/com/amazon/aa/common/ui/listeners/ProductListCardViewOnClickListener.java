/*
 * Callback that receives the clicked card view and the item bound to it.
 */
package com.amazon.aa.common.ui.listeners;

import android.view.View;

public interface ProductListCardViewOnClickListener<T> {
    void onCardViewClicked(View view, T t);
}
