package com.amazon.aa.core.dossier;

import android.app.PendingIntent;
import android.support.annotation.NonNull;

public class ProductMatchDeepLinks {
    /** The deep link PendingIntent to launch the Product Detail Page. */
    public final PendingIntent mProductDetailsPageIntent;

    /** The deep link PendingIntent to launch the Product Question and Answer Page. */
    public final PendingIntent mQuestionAndAnswerPageIntent;

    /** The deep link PendingIntent to launch the Product Reviews Page. */
    public final PendingIntent mProductReviewsPageIntent;

    /**
     * The builder string is accepted but not stored.
     */
    public ProductMatchDeepLinks(@NonNull final PendingIntent productDetailsPageIntent,
                                 @NonNull final PendingIntent questionAndAnswerPageIntent,
                                 @NonNull final PendingIntent productReviewsPageIntent,
                                 @NonNull final String builder) {
        // Each intent is checked before its field is set, so a null fails on the first missing one
        // in argument order.
        if (productDetailsPageIntent == null) {
            throw new NullPointerException();
        }
        mProductDetailsPageIntent = productDetailsPageIntent;

        if (questionAndAnswerPageIntent == null) {
            throw new NullPointerException();
        }
        mQuestionAndAnswerPageIntent = questionAndAnswerPageIntent;

        if (productReviewsPageIntent == null) {
            throw new NullPointerException();
        }
        mProductReviewsPageIntent = productReviewsPageIntent;
    }

    /**
     * Gets the deep link PendingIntent used to launch the Product Reviews Page.
     */
    public PendingIntent getProductReviewsPageIntent() {
        return mProductReviewsPageIntent;
    }

    /**
     * Gets the deep link PendingIntent used to launch the Question and Answer Page.
     */
    public PendingIntent getQuestionAndAnswerPageIntent() {
        return mQuestionAndAnswerPageIntent;
    }

}
