package com.amazon.aa.core.product.view;

import android.content.Context;
import android.view.ViewGroup;

import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.google.common.base.Preconditions;

/**
 * Factory for creating carousel view holders.
 */

public class SingleProductDetailsCarouselViewFactory {

    /** Application Context */
    private final Context mApplicationContext;

    /**
     * Both view holder types share this one application context, which is checked for null once at
     * construction.
     */
    public SingleProductDetailsCarouselViewFactory(final Context applicationContext) {
        mApplicationContext = Preconditions.checkNotNull(applicationContext);
    }

    /**
     * Creates a new {@link TopReviewsViewHolder}.
     *
     * @param parent The parent {@link ViewGroup} that this is contained in.
     * @param delegate An implementation for the required view delegate.
     * @return A new {@link TopReviewsViewHolder}.
     */
    public TopReviewsViewHolder createTopReviewViewHolder(
            ViewGroup parent, TopReviewsViewHolder.Delegate delegate) {
        // Returns a fresh holder each time, built with the application context rather than the
        // parent's context.
        return new TopReviewsViewHolder(mApplicationContext, parent,
                new StarRatingRenderer(mApplicationContext), delegate);
    }

    /**
     * Creates a new {@link TopQuestionAndAnswersViewHolder}.
     *
     * @param parent The parent {@link ViewGroup} that this is contained in.
     * @param delegate An implementation for the required view delegate.
     * @return A new {@link TopQuestionAndAnswersViewHolder}.
     */
    public TopQuestionAndAnswersViewHolder createTopQuestionAndAnswerViewHolder(
            ViewGroup parent, TopQuestionAndAnswersViewHolder.Delegate delegate) {
        // Same pattern as the review holder: a new instance per call with the stored application
        // context.
        return new TopQuestionAndAnswersViewHolder(mApplicationContext, parent, delegate);
    }
}
