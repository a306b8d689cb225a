/*
 * Turns a GetPercivalContentsRequest into a Coral ClientRequest addressed to the
 * GetPercivalContents operation by copying its fields into a tree of StructureValue, ListValue,
 * StringValue, BooleanValue and NullValue nodes under one root structure. Scalar string fields and
 * the three nullable inclusion flags are always written, as an explicit NullValue when absent.
 * Lists, maps and the resourceInclusions block are left out of the root entirely when null.
 * Boolean fields read straight from the request or inclusions are written unconditionally.
 */
package com.amazon.percival.model.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.amazon.CoralAndroidClient.Model.BooleanValue;
import com.amazon.CoralAndroidClient.Model.ListValue;
import com.amazon.CoralAndroidClient.Model.NullValue;
import com.amazon.CoralAndroidClient.Model.StringValue;
import com.amazon.CoralAndroidClient.Model.StructureValue;
import com.amazon.bitproduct.model.ResourceInclusions;
import com.amazon.percival.model.GetPercivalContentsRequest;
import com.amazon.percival.model.RemoteStrategyWeblabTrigger;

import java.util.Map;

public class GetPercivalContentsRequestMarshaller implements Marshaller {
    @Override
    public ClientRequest marshal(ClientInput input) {
        GetPercivalContentsRequest request = (GetPercivalContentsRequest) input;
        StructureValue root = new StructureValue();
        // The operation string addresses the service call; the root structure handed over here is
        // the one the rest of the method fills.
        ClientRequest clientRequest = new ClientRequest("com.amazon.percival.model.AAPercivalService.GetPercivalContents",
                root);
        if (request != null) {
            ResourceInclusions resourceInclusions = request.resourceInclusions;
            // Without inclusions the whole "resourceInclusions" key is absent rather than null,
            // unlike the string fields below.
            if (resourceInclusions != null) {
                StructureValue inclusions = new StructureValue();
                root.mMap.put("resourceInclusions", inclusions);
                inclusions.mMap.put("image", new BooleanValue(resourceInclusions.image));
                inclusions.mMap.put("title", new BooleanValue(resourceInclusions.title));
                inclusions.mMap.put("manufacturer", new BooleanValue(resourceInclusions.manufacturer));
                // answers, reviews and priceHistory come from getters that can return null, so
                // each is written as NullValue instead of being unboxed into a BooleanValue.
                if (resourceInclusions.isAnswers() != null) {
                    inclusions.mMap.put("answers", new BooleanValue(resourceInclusions.isAnswers()));
                } else {
                    inclusions.mMap.put("answers", new NullValue());
                }
                if (resourceInclusions.isReviews() != null) {
                    inclusions.mMap.put("reviews", new BooleanValue(resourceInclusions.isReviews()));
                } else {
                    inclusions.mMap.put("reviews", new NullValue());
                }
                inclusions.mMap.put("price", new BooleanValue(resourceInclusions.price));
                inclusions.mMap.put("offerSummary", new BooleanValue(resourceInclusions.offerSummary));
                inclusions.mMap.put("couponInfo", new BooleanValue(resourceInclusions.couponInfo));
                inclusions.mMap.put("customerReviewsSummary", new BooleanValue(resourceInclusions.customerReviewsSummary));
                inclusions.mMap.put("dealInfo", new BooleanValue(resourceInclusions.dealInfo));
                inclusions.mMap.put("availability", new BooleanValue(resourceInclusions.availability));
                inclusions.mMap.put("categoryInfo", new BooleanValue(resourceInclusions.categoryInfo));
                inclusions.mMap.put("merchantName", new BooleanValue(resourceInclusions.merchantName));
                inclusions.mMap.put("description", new BooleanValue(resourceInclusions.description));
                inclusions.mMap.put("deliveryRenderingInstruction",
                        new BooleanValue(resourceInclusions.deliveryRenderingInstruction));
                if (resourceInclusions.isPriceHistory() != null) {
                    inclusions.mMap.put("priceHistory", new BooleanValue(resourceInclusions.isPriceHistory()));
                } else {
                    inclusions.mMap.put("priceHistory", new NullValue());
                }
            }
            // Each optional string is written under a fixed key either way, so the key set of the
            // root does not depend on which strings are set.
            if (request.getMarketplace() != null) {
                root.mMap.put("marketplace", new StringValue(request.getMarketplace()));
            } else {
                root.mMap.put("marketplace", new NullValue());
            }
            if (request.getPageType() != null) {
                root.mMap.put("pageType", new StringValue(request.getPageType()));
            } else {
                root.mMap.put("pageType", new NullValue());
            }
            if (request.getToken() != null) {
                root.mMap.put("token", new StringValue(request.getToken()));
            } else {
                root.mMap.put("token", new NullValue());
            }
            if (request.getWeblabTriggers() != null) {
                ListValue triggers = new ListValue();
                root.mMap.put("weblabTriggers", triggers);
                // Each trigger becomes a structure with exactly "name" and "treatment", null parts
                // written as NullValue, appended in the list's iteration order; an empty list
                // yields an empty ListValue.
                for (RemoteStrategyWeblabTrigger trigger : request.getWeblabTriggers()) {
                    StructureValue triggerValue = new StructureValue();
                    if (trigger.getName() != null) {
                        triggerValue.mMap.put("name", new StringValue(trigger.getName()));
                    } else {
                        triggerValue.mMap.put("name", new NullValue());
                    }
                    if (trigger.getTreatment() != null) {
                        triggerValue.mMap.put("treatment", new StringValue(trigger.getTreatment()));
                    } else {
                        triggerValue.mMap.put("treatment", new NullValue());
                    }
                    triggers.mChildren.add(triggerValue);
                }
            }
            // includeProductDetails and shouldSkipCache are written without a null check, sitting
            // between the optional fields.
            root.mMap.put("includeProductDetails", new BooleanValue(request.includeProductDetails));
            // Map entries become members of a nested structure keyed by the map's own keys, so any
            // key string is allowed, including ones matching other member names in this request.
            if (request.getInputSignalMap() != null) {
                StructureValue inputSignals = new StructureValue();
                root.mMap.put("inputSignalMap", inputSignals);
                Map<String, String> inputSignalMap = request.getInputSignalMap();
                for (String key : inputSignalMap.keySet()) {
                    String signal = inputSignalMap.get(key);
                    // The value is set after construction rather than passed to the constructor; a
                    // map entry whose value is null is still given a key.
                    StringValue signalValue = new StringValue(null);
                    signalValue.setValue(signal);
                    inputSignals.mMap.put(key, signalValue);
                }
            }
            // Customer identifiers follow the same pattern as the input signals: omitted when the
            // map is null, otherwise one StringValue member per key.
            if (request.getCustomerIdentifierMap() != null) {
                StructureValue customerIdentifiers = new StructureValue();
                root.mMap.put("customerIdentifierMap", customerIdentifiers);
                Map<String, String> customerIdentifierMap = request.getCustomerIdentifierMap();
                for (String key : customerIdentifierMap.keySet()) {
                    String identifier = customerIdentifierMap.get(key);
                    StringValue identifierValue = new StringValue(null);
                    identifierValue.setValue(identifier);
                    customerIdentifiers.mMap.put(key, identifierValue);
                }
            }
            if (request.getLanguage() != null) {
                root.mMap.put("language", new StringValue(request.getLanguage()));
            } else {
                root.mMap.put("language", new NullValue());
            }
            root.mMap.put("shouldSkipCache", new BooleanValue(request.shouldSkipCache));
            if (request.getCurrencyCode() != null) {
                root.mMap.put("currencyCode", new StringValue(request.getCurrencyCode()));
            } else {
                root.mMap.put("currencyCode", new NullValue());
            }
            // Options are added one StringValue per element in list order; a null list leaves the
            // key out.
            if (request.getForceContentOptionList() != null) {
                ListValue forceContentOptions = new ListValue();
                root.mMap.put("forceContentOptionList", forceContentOptions);
                for (String option : request.getForceContentOptionList()) {
                    StringValue optionValue = new StringValue(null);
                    optionValue.setValue(option);
                    forceContentOptions.mChildren.add(optionValue);
                }
            }
        }
        return clientRequest;
    }
}
