/*
 * Holds an editorial review's content strings and source; getSource strips HTML from the source
 * via Html.fromHtml and passes null through unchanged.
 */
package com.a9.pisa.product.fields;

import android.text.Html;

import java.util.List;

/**
 * Individual EditorialReview
 *
 */
public class EditorialReview {

    private List<String> content;
    private String source;

    public EditorialReview() {
        // Empty constructor Intentionally left blank
    }

    public List<String> getContent() {
        return content;
    }

    public String getSource() {
        return source == null ? null : Html.fromHtml(source).toString();
    }
}
