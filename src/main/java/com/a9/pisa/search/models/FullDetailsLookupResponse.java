/*
 * Exposes the fields of one nested product result through flat getters; every getter returns null
 * when no product is present, so callers must check each value before use.
 */
package com.a9.pisa.search.models;

import com.a9.pisa.PISAResponse;

import java.util.HashMap;
import java.util.List;

/**
 * All of the results of full details lookup.
 */
public class FullDetailsLookupResponse extends PISAResponse {
    /**
     * Null until populated; each getter tests it on every call.
     */
    private FullDetailsResult product = null;

    public HashMap<String, String> getFullDetails() {
        return product != null ? product.getDetails() : null;
    }

    public String getProductGroupId() {
        return product != null ? product.getProductGroupId() : null;
    }

    public EditorialReviews getEditorialReviews() {
        return product != null ? product.getEditorialReviews() : null;
    }

    public String getDescription() {
        return product != null ? product.getDescription() : null;
    }

    public List<String> getBulletPointList() {
        return product != null ? product.getBulletPointList() : null;
    }
}
