package com.amazon.aa.core.product.model;

import java.util.Date;

/**
 * Class that defines Amazon product consumer review.
 */
public class AmazonReview {

    /**
     * Amazon product review text.
     */
    public final String mText;

    /**
     * Amazon product review title.
     */
    public final String mTitle;

    /**
     * Amazon product review's author name.
     */
    public final String mAuthorName;

    /**
     * Amazon product review's author image Url.
     */
    public final String mImageUrl;

    /**
     * Amazon product review rating.
     */
    public final Double mRating;

    /**
     * Amazon product review submission date.
     */
    public final Date mSubmissionDate;

    /**
     * Creates a new review object.
     *
     * @param reviewTitle Amazon product review title
     * @param reviewText Amazon product review text.
     * @param authorName Amazon profile name associated with the review's owner.
     * @param imageUrl Amazon profile user's image URL associated with the review's owner.
     * @param rating Amazon product review rating. The value is a double between 1 and 5.
     * @param submissionDate Amazon product review's submission date.
     */
    public AmazonReview(
            final String reviewTitle,
            final String reviewText,
            final String authorName,
            final String imageUrl,
            final Double rating,
            final Date submissionDate) {

        // Every field except imageUrl is required; the checks run text, title, author, rating and
        // then date, so the first null among them throws.
        if (reviewText == null) {
            throw new NullPointerException();
        }
        this.mText = reviewText;

        if (reviewTitle == null) {
            throw new NullPointerException();
        }
        this.mTitle = reviewTitle;

        if (authorName == null) {
            throw new NullPointerException();
        }
        this.mAuthorName = authorName;

        // The image URL is optional and may be null.
        this.mImageUrl = imageUrl;

        if (rating == null) {
            throw new NullPointerException();
        }
        this.mRating = rating;

        if (submissionDate == null) {
            throw new NullPointerException();
        }
        this.mSubmissionDate = submissionDate;
    }
}
