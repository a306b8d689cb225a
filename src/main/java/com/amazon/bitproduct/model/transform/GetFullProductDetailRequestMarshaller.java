/*
 * Converts a product detail request into the generic structure used by the client call, tagged
 * with the fully qualified GetFullProductDetail operation name. marshal builds one nested
 * structure per product id, holding its asin, its marketplace and an optional block of boolean
 * flags that choose which product resources to include. It then adds the language tag and currency
 * code. Missing values are handled in two ways: an absent id list or inclusion block drops its key
 * entirely, while null strings and nullable flags are written as explicit null values.
 */
package com.amazon.bitproduct.model.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.amazon.CoralAndroidClient.Model.BooleanValue;
import com.amazon.CoralAndroidClient.Model.ListValue;
import com.amazon.CoralAndroidClient.Model.NullValue;
import com.amazon.CoralAndroidClient.Model.StringValue;
import com.amazon.CoralAndroidClient.Model.StructureValue;
import com.amazon.bitproduct.model.GetFullProductDetailRequest;
import com.amazon.bitproduct.model.ResourceInclusions;

public class GetFullProductDetailRequestMarshaller implements Marshaller<GetFullProductDetailRequest> {

	@Override
	public ClientRequest marshal (GetFullProductDetailRequest request) {
		StructureValue structureValue = new StructureValue();
		ClientRequest clientRequest = new ClientRequest("com.amazon.bitproduct.model.BITProductDetailService.GetFullProductDetail", structureValue);

		// A null request still yields the named request with an empty structure rather than
		// failing.
		if (request == null) {
			return clientRequest;
		}
		// List
		if (request.getProductIds() != null) {
			// With no product ids the productIds key is omitted rather than set to null, while an
			// empty list yields an empty ListValue.
			ListValue listValue = new ListValue();
			structureValue.put("productIds", listValue);
			for (com.amazon.bitproduct.model.ProductId listProductIds : request.getProductIds()) {
				StructureValue listStructureValue = new StructureValue();
				// asin and marketplace are written for each element either as a string or as an
				// explicit null, so every element carries both keys.
				if (listProductIds.asin != null) {
					listStructureValue.put("asin", new StringValue(listProductIds.asin));
				} else {
					listStructureValue.put("asin", new NullValue());
				}
				if (listProductIds.marketplace != null) {
					listStructureValue.put("marketplace", new StringValue(listProductIds.marketplace));
				} else {
					listStructureValue.put("marketplace", new NullValue());
				}
				ResourceInclusions resourceInclusions = listProductIds.resourceInclusions;
				// A null inclusion block leaves the resourceInclusions key out of that element
				// altogether.
				if (resourceInclusions != null) {
					StructureValue resourceInclusionsStructureValue = new StructureValue();
					listStructureValue.put("resourceInclusions", resourceInclusionsStructureValue);
					// These flags are read straight from fields without a null check, while
					// answers, reviews and priceHistory go through nullable getters and become
					// explicit nulls when unset.
					resourceInclusionsStructureValue.put("image", new BooleanValue(resourceInclusions.image));
					resourceInclusionsStructureValue.put("title", new BooleanValue(resourceInclusions.title));
					resourceInclusionsStructureValue.put("manufacturer", new BooleanValue(resourceInclusions.manufacturer));
					if (resourceInclusions.isAnswers() != null) {
						resourceInclusionsStructureValue.put("answers", new BooleanValue(resourceInclusions.isAnswers()));
					} else {
						resourceInclusionsStructureValue.put("answers", new NullValue());
					}
					if (resourceInclusions.isReviews() != null) {
						resourceInclusionsStructureValue.put("reviews", new BooleanValue(resourceInclusions.isReviews()));
					} else {
						resourceInclusionsStructureValue.put("reviews", new NullValue());
					}
					resourceInclusionsStructureValue.put("price", new BooleanValue(resourceInclusions.price));
					resourceInclusionsStructureValue.put("offerSummary", new BooleanValue(resourceInclusions.offerSummary));
					resourceInclusionsStructureValue.put("couponInfo", new BooleanValue(resourceInclusions.couponInfo));
					resourceInclusionsStructureValue.put("customerReviewsSummary", new BooleanValue(resourceInclusions.customerReviewsSummary));
					resourceInclusionsStructureValue.put("dealInfo", new BooleanValue(resourceInclusions.dealInfo));
					resourceInclusionsStructureValue.put("availability", new BooleanValue(resourceInclusions.availability));
					resourceInclusionsStructureValue.put("categoryInfo", new BooleanValue(resourceInclusions.categoryInfo));
					resourceInclusionsStructureValue.put("merchantName", new BooleanValue(resourceInclusions.merchantName));
					resourceInclusionsStructureValue.put("description", new BooleanValue(resourceInclusions.description));
					resourceInclusionsStructureValue.put("deliveryRenderingInstruction", new BooleanValue(resourceInclusions.deliveryRenderingInstruction));
					if (resourceInclusions.isPriceHistory() != null) {
						resourceInclusionsStructureValue.put("priceHistory", new BooleanValue(resourceInclusions.isPriceHistory()));
					} else {
						resourceInclusionsStructureValue.put("priceHistory", new NullValue());
					}
				}
				// Elements are appended in the order the request returns its ids, so the list
				// order matches the input.
				listValue.add(listStructureValue);
			}
		}
		// Unlike productIds, a missing language tag or currency code is still sent, as an explicit
		// null under its key.
		if (request.getLanguageTag() != null) {
			structureValue.put("languageTag", new StringValue(request.getLanguageTag()));
		} else {
			structureValue.put("languageTag", new NullValue());
		}
		if (request.getCurrencyCode() != null) {
			structureValue.put("currencyCode", new StringValue(request.getCurrencyCode()));
		} else {
			structureValue.put("currencyCode", new NullValue());
		}
		return clientRequest;
	}
}
