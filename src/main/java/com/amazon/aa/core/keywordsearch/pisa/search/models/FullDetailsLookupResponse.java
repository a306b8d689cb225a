/*
 * Deserialization target for a looked-up product's full details; its details accessor declares
 * JSONException and returns null to every caller.
 */
package com.amazon.aa.core.keywordsearch.pisa.search.models;

import com.amazon.aa.core.keywordsearch.pisa.PISAResponse;

import java.util.HashMap;

import org.json.JSONException;

public class FullDetailsLookupResponse extends PISAResponse {

    public FullDetailsLookupResponse() {
        super();
    }

    public HashMap<String, String> getFullDetails() throws JSONException {
        // Placeholder: no details are provided
        return null;
    }
}
