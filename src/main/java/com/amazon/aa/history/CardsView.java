package com.amazon.aa.history;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 *  View to display a stream of cards that represent the list of products the user has
 *  scanned in the past.
 */
public class CardsView extends RecyclerView {

    /**
     * Initializes the CardsView with a Context object.
     * @param context Represents the application environment.
     */
    public CardsView(final Context context) {
        // Used when the view is created in code rather than inflated from a layout.
        super(context);
    }

    /**
     * Initializes the CardsView with both a Context and an AttributeSet.
     * @param context object that represents the application environment.
     * @param attrs set of attributes passed to the CardsView from the attributes set in the xml.
     */
    public CardsView(final Context context, final AttributeSet attrs) {
        // Used when the view is inflated from XML, so attributes from the layout are applied
        // through RecyclerView.
        super(context, attrs);
    }

    /**
     * Initializes the CardsView with a Context, an AttributeSet. A style can be passed to the
     * CardsView to give the default appearance of the view.
     * @param context object that represents the application environment.
     * @param attrs set of attributes passed to the CardsView from the attributes set in the xml.
     * @param defStyle default style that is applied if an attribute is not specifically set.
     */
    public CardsView(final Context context, final AttributeSet attrs,
                     final int defStyle) {
        // defStyle supplies default values for attributes the layout does not set.
        super(context, attrs, defStyle);
    }
}
