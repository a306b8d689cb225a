/*
 * Holds one review: title, text, author, image reference, numeric rating and submission time in
 * epoch milliseconds. Fields are filled through setters, and getters expose four of them. All six
 * fields take part in equals and hashCode, which stay null-safe through Objects.equals and
 * Arrays.hashCode.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class Review implements ClientOutput, ClientInput {
    public static final int classNameHashCode = Arrays.hashCode(new Object[]{"com.amazon.bitproduct.model.Review"});
    public String authorName;
    public String image;
    public Double rating;
    /**
     * Boxed Long, so an unset time stays null rather than 0; for example, 1000 means one second
     * after the Unix epoch.
     */
    public Long submissionDateEpochMillis;
    public String text;
    public String title;

    public boolean equals(Object otherObject) {
        if (otherObject instanceof Review) {
            Review other = (Review) otherObject;
            // A null field matches only another null field, so a review with no image differs from
            // one that has an image, even when everything else matches.
            return Objects.equals(this.title, other.title) && Objects.equals(this.rating, other.rating) && Objects.equals(this.authorName, other.authorName) && Objects.equals(this.submissionDateEpochMillis, other.submissionDateEpochMillis) && Objects.equals(this.image, other.image) && Objects.equals(this.text, other.text);
        } else {
            return false;
        }
    }

    public String getAuthorName() {
        return this.authorName;
    }

    public Double getRating() {
        return this.rating;
    }

    public Long getSubmissionDateEpochMillis() {
        return this.submissionDateEpochMillis;
    }

    public String getTitle() {
        return this.title;
    }

    public int hashCode() {
        // Keep the field set identical to equals; changing a field after the review is placed in a
        // hash-based collection stops lookups from finding it.
        return Arrays.hashCode(new Object[]{Integer.valueOf(classNameHashCode), this.title, this.rating, this.authorName, this.submissionDateEpochMillis, this.image, this.text});
    }

    public void setAuthorName(String value) {
        this.authorName = value;
    }

    public void setImage(String value) {
        this.image = value;
    }

    public void setRating(Double value) {
        this.rating = value;
    }

    public void setSubmissionDateEpochMillis(Long value) {
        this.submissionDateEpochMillis = value;
    }

    public void setText(String value) {
        this.text = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }
}
