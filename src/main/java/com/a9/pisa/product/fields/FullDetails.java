/*
 * Holds display pairs for a product: detailsList starts as an empty list that callers fill in
 * place through its getter, while desc is assigned via setDesc.
 */
package com.a9.pisa.product.fields;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * full details container
 *
 */
public class FullDetails {

    private List<Pair<String, String>> desc;
    private List<Pair<String, String>> detailsList=new ArrayList<>();;

    public FullDetails() {
        // Empty constructor Intentionally left blank
    }

    public void setDesc(List<Pair<String, String>> desc) {
        this.desc=desc;
    }

    public List<Pair<String, String>> getDetailsList() {
        return detailsList;
    }
}
