package com.amazon.aa.core.wishlist;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.NonNull;

/**
 * WishList serves as the model for a WishList.
 */
public class WishList {

    @NonNull
    public final String mID;

    @NonNull
    public final String mName;

    /**
     * Construct a WishList from a JSONObject using values corresponding the following json keys:
     *  - key "id", a string
     *  - key "name", a string
     * @param jsonObject A JSONObject to parse a wishlist, must not be null
     * @throws JSONException When "id" or "name" key can not be found, or an invalid value.
     */
    public WishList(@NonNull final JSONObject jsonObject) throws JSONException {
        // Fails fast with NullPointerException before any key lookup, so a null input never
        // surfaces as a JSONException.
        if (jsonObject == null) {
            throw new NullPointerException();
        }
        // "id" is read before "name", so when both keys are missing the JSONException concerns
        // "id".
        mID = jsonObject.getString("id");
        mName = jsonObject.getString("name");
    }

}
