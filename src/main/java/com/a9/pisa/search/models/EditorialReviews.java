/*
 * Wraps a list of EditorialReview entries and returns it as held, so it reads null until something
 * assigns it.
 */
package com.a9.pisa.search.models;

import com.a9.pisa.product.fields.EditorialReview;

import java.util.List;

public class EditorialReviews {

    private List<EditorialReview> editorialReview;

    public EditorialReviews() {
        // Empty constructor Intentionally left blank
    }

    public List<EditorialReview> getEditorialReview() {
        return editorialReview;
    }
}
