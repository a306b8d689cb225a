package com.a9.pisa.details;

import com.a9.pisa.PISAResponse;
import com.a9.pisa.logging.PISALog;
import com.a9.pisa.product.Product;
import com.a9.pisa.product.fields.BasicProductInfo;
import com.a9.pisa.product.fields.SCProductInfo;
import com.a9.pisa.search.models.FullDetailsLookupResponse;
import com.a9.pisa.util.FullDetailsParseHelper;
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
	public static class ProductLookupResponseAdapter implements JsonDeserializer<PISAProductDetailsResponse> {

		private static final String TAG = PISAProductDetailsResponse.class.getSimpleName() + "$"
				+ ProductLookupResponseAdapter.class.getSimpleName();

		@Override
		public PISAProductDetailsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
			// getAsJsonObject throws for a non-object root rather than returning null.
			JsonObject root = json.getAsJsonObject();
			PISAProductDetailsResponse response = new PISAProductDetailsResponse();
			if (root == null) {
				return response;
			}

			Iterable<JsonElement> rootElements = null;
			JsonElement rootElement = root.get("product");
			if (rootElement == null) {
				return response;
			}
			// Accepts either a single product object or an array of them. Any other type returns
			// the response with its product list still null.
			if (rootElement.isJsonArray()) {
				rootElements = rootElement.getAsJsonArray();
			} else if  (rootElement.isJsonObject()) {
				JsonArray rootElementArray = new JsonArray();
				rootElementArray.add(rootElement);
				rootElements = rootElementArray;
			} else {
				// other object types not supported
				return response;
			}

			// From here on the list is non-null even if no element matches, so an array with no
			// usable items yields an empty list.
			response.product = new ArrayList<Object>();
			for (JsonElement element : rootElements) {
				// Null and non-object array items are skipped.
				if (element == null || !element.isJsonObject()) {
					continue;
				}
				JsonObject productInfoWrapper = element.getAsJsonObject();

				// Distinguish products
				if (productInfoWrapper.has("asin")) {
					// Parse basic information
					BasicProductInfo productInfo = context.deserialize(productInfoWrapper, new BasicProductInfo().getClass());

					Product product = new Product(productInfo.getAsin());
					product.setBasicProduct(productInfo);
					response.product.add(product);

					/**
					 * Parsing full details here
					 */
					if (productInfoWrapper.has("details")) {
						// The full details are deserialized from a copy of the root object whose
						// product entry is this element.
						JsonObject detailsRoot = root;
						if (rootElement.isJsonArray()) {
							detailsRoot = new JsonObject();
							for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
								detailsRoot.add(entry.getKey(), entry.getValue());
							}
							detailsRoot.add("product", productInfoWrapper);
						}
						FullDetailsLookupResponse details = context.deserialize(detailsRoot, FullDetailsLookupResponse.class);
						try {
							product.setFullDetails(FullDetailsParseHelper.detailsParsing(details));
						} catch (JSONException e) {
							PISALog.e(TAG, e.toString());
						}
					}
				} else if (productInfoWrapper.has("UCSKU")){
					// Parse sc Product info
					SCProductInfo scProduct = context.deserialize(productInfoWrapper, new SCProductInfo().getClass());
					// The list holds mixed types: Product for "asin" items and SCProductInfo for
					// "UCSKU" items. Items with neither key are dropped.
					response.product.add(scProduct);
				}
			}

			return response;
		}
	}

	private List<Object> product;
    private boolean removedNulls = false;
}
