/*
 * Package-private model of a full details lookup result, holding a details map, a product group
 * id, editorial reviews, a plain description and bullet points. Each getter returns its field as
 * held, without copying or defaults, so any unset field reads as null.
 */
package com.a9.pisa.search.models;

import java.util.HashMap;
import java.util.List;

/**
 * Models the FullDetailsResult returned by pisa
 *
 */
class FullDetailsResult {

    private HashMap<String, String> details;
    private String productGroupId;
    private EditorialReviews editorialReviews;
    private String description;
    private List<String> bulletPointList;

    FullDetailsResult() {
        // Empty constructor Intentionally left blank
    }

    public HashMap<String, String> getDetails() {
        return details;
    }

    public String getProductGroupId() {
        return productGroupId;
    }

    public EditorialReviews getEditorialReviews() {
        return editorialReviews;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getBulletPointList() {
        return bulletPointList;
    }

}
