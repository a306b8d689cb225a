/*
 * Turns a product lookup JSON response into a PISAProductDetailsResponse through a Gson
 * deserializer. The adapter accepts "product" as either an array or a single object, keeps only
 * object entries, and builds a Product for entries with "asin" or an SCProductInfo for entries
 * with "UCSKU", skipping the rest. When an asin entry also has "details", it deserializes a
 * FullDetailsLookupResponse from the response narrowed to that one product and copies the detail
 * values into the Product.
 */
package com.amazon.aa.core.keywordsearch.pisa.details;

import android.util.Log;

import com.amazon.aa.core.keywordsearch.pisa.PISAResponse;
import com.amazon.aa.core.keywordsearch.pisa.product.Product;
import com.amazon.aa.core.keywordsearch.pisa.product.ProductBase;
import com.amazon.aa.core.keywordsearch.pisa.product.fields.BasicProductInfo;
import com.amazon.aa.core.keywordsearch.pisa.product.fields.ProductField;
import com.amazon.aa.core.keywordsearch.pisa.product.fields.SCProductInfo;
import com.amazon.aa.core.keywordsearch.pisa.search.models.FullDetailsLookupResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class PISAProductDetailsResponse extends PISAResponse {
    /**
     * product fields can use different extensions of the ProductBase
     */
    public List<ProductBase> product;

    public PISAProductDetailsResponse(List<ProductBase> product) {
        super();
        this.product = product;
    }

    public static class ProductLookupResponseAdapter implements JsonDeserializer<PISAProductDetailsResponse> {
        /**
         * Each response this adapter creates starts with this list, and keeps it only when
         * "product" is neither an array nor an object, because a valid element replaces it with a
         * fresh list.
         */
        public List<ProductBase> productList = new ArrayList();

        public PISAProductDetailsResponse deserialize(JsonElement productLookupResponseElement, Type type, JsonDeserializationContext context) {
            JsonObject productLookupResponseObject = productLookupResponseElement.getAsJsonObject();
            PISAProductDetailsResponse responseObj = new PISAProductDetailsResponse(productList);
            // A missing "product" key yields null here and is treated as an invalid element below.
            JsonElement productArray = productLookupResponseObject.get("product");
            boolean validProductArrayElement = true;
            JsonArray jEmpty = null;
            // The null check must come before isJsonArray. A lone object is wrapped in a
            // one-element array so the loop handles both shapes the same way, while a JSON null or
            // a primitive marks the element invalid.
            if (productArray != null && productArray.isJsonArray()) {
                jEmpty = productArray.getAsJsonArray();
            }
            else if (productArray instanceof JsonObject) {
                jEmpty = new JsonArray();
                jEmpty.add(productArray);
            }
            else {
                validProductArrayElement = false;
            }
            if (validProductArrayElement) {
                responseObj.product = new ArrayList();
                for (JsonElement productElementInArray : jEmpty) {
                    // check for usable product element
                    if (productElementInArray == null || !(productElementInArray instanceof JsonObject)) {
                        continue;
                    }
                    JsonObject productObject = productElementInArray.getAsJsonObject();
                    // check if it's Basic Pisa Product Info
                    if (productObject.has("asin")) {
                        BasicProductInfo basicProductInfo = context.deserialize(productObject, BasicProductInfo.class);
                        Product product = new Product(basicProductInfo.asin);
                        if(product.asin == null) {
                            product.setAsin(basicProductInfo.asin);
                        }
                        // At this point the field set records that only basic info is filled in.
                        product.productFields.add(ProductField.BASIC_PRODUCT_INFO);

                        responseObj.product.add(product);

                        // full details are only read when the product carries them
                        if (!productObject.has("details")) {
                            continue;
                        }

                        // The full details are deserialized from a copy of the response object
                        // whose product entry is this product object.
                        JsonObject detailsResponseObject = productLookupResponseObject;
                        // With a single-object "product", the original response already holds just
                        // this product and is used as is. With an array, a shallow copy of the
                        // top-level entries gets "product" replaced by this object, so
                        // {"product":[A,B]} becomes {"product":A} for A.
                        if (productArray.isJsonArray()) {
                            detailsResponseObject = new JsonObject();
                            for (Map.Entry<String, JsonElement> entry : productLookupResponseObject.entrySet()) {
                                detailsResponseObject.add(entry.getKey(), entry.getValue());
                            }
                            detailsResponseObject.add("product", productObject);
                        }
                        FullDetailsLookupResponse fullDetailsLookupResponse = context.deserialize(detailsResponseObject, FullDetailsLookupResponse.class);

                        // Only a JSONException from the details accessor is caught and logged, and
                        // in that case the product keeps a null fullDetails.
                        try {
                            List<String> fullDetails = new ArrayList<>();
                            // Values are copied in the map's key iteration order, and the keys
                            // themselves are dropped.
                            for (String key: fullDetailsLookupResponse.getFullDetails().keySet()) {
                                String temp = fullDetailsLookupResponse.getFullDetails().get(key);
                                fullDetails.add(temp);
                            }
                            product.fullDetails = fullDetails;
                        } catch (JSONException e) {
                            Log.e("ProductLookupResponseAdapter", e.toString());
                        }

                    }
                    // if not check if it's SCProductInfo
                    else if (productObject.has("UCSKU")) {
                        SCProductInfo scProductInfo = context.deserialize(productObject, SCProductInfo.class);
                        // The SCProductInfo is added without a Product wrapper, so the returned
                        // list can mix Product and SCProductInfo entries and callers must check
                        // each entry's type.
                        responseObj.product.add(scProductInfo);
                    } // else ignore
                }
            }
            return responseObj;
        }
    }
}
