/*
 * Holds the inputs of a content request as public fields that serve as both client input and
 * client output. Fields can be set directly; getters cover most of them but not resourceInclusions
 * or the two boolean flags. Equality compares all twelve fields, and hashing mixes the same twelve
 * with a class-name hash.
 */
package com.amazon.percival.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.bitproduct.model.ResourceInclusions;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class GetPercivalContentsRequest implements ClientOutput, ClientInput {

	/**
	 * Equals 31 plus the hash of the class-name string, because Arrays.hashCode of a one-element
	 * array is 31 * 1 + the element hash; mixing it in keeps this class's hashes apart from other
	 * model classes with the same field values.
	 */
	public static final int classNameHashCode = Arrays.hashCode(new Object[] {"com.amazon.percival.model.GetPercivalContentsRequest"});

	public ResourceInclusions resourceInclusions;
	public String marketplace;
	public String pageType;
	public String token;
	public List<RemoteStrategyWeblabTrigger> weblabTriggers;
	/**
	 * Primitive booleans default to false; equals boxes them through Objects.equals and compares
	 * them by value.
	 */
	public boolean includeProductDetails;
	public Map<String, String> inputSignalMap;
	public Map<String, String> customerIdentifierMap;
	public String language;
	public boolean shouldSkipCache;
	public String currencyCode;
	public List<String> forceContentOptionList;

	public String getCurrencyCode() {
		return currencyCode;
	}

	public Map<String, String> getCustomerIdentifierMap() {
		return customerIdentifierMap;
	}

	public List<String> getForceContentOptionList() {
		return forceContentOptionList;
	}

	public Map<String, String> getInputSignalMap() {
		return inputSignalMap;
	}

	public String getLanguage() {
		return language;
	}

	public String getMarketplace() {
		return marketplace;
	}

	public String getPageType() {
		return pageType;
	}

	public String getToken() {
		return token;
	}

	public List<RemoteStrategyWeblabTrigger> getWeblabTriggers() {
		return weblabTriggers;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof also rejects null, so equals(null) returns false.
		if (!(obj instanceof GetPercivalContentsRequest)) {
			return false;
		}

		GetPercivalContentsRequest src = (GetPercivalContentsRequest)obj;
		// Lists are compared element by element in order and maps by their entries; two null
		// fields count as equal.
		return (Objects.equals(this.resourceInclusions, src.resourceInclusions)) &&
				(Objects.equals(this.marketplace, src.marketplace)) &&
				(Objects.equals(this.pageType, src.pageType)) &&
				(Objects.equals(this.token, src.token)) &&
				(Objects.equals(this.weblabTriggers, src.weblabTriggers)) &&
				(Objects.equals(this.includeProductDetails, src.includeProductDetails)) &&
				(Objects.equals(this.inputSignalMap, src.inputSignalMap)) &&
				(Objects.equals(this.customerIdentifierMap, src.customerIdentifierMap)) &&
				(Objects.equals(this.language, src.language)) &&
				(Objects.equals(this.shouldSkipCache, src.shouldSkipCache)) &&
				(Objects.equals(this.currencyCode, src.currencyCode)) &&
				(Objects.equals(this.forceContentOptionList, src.forceContentOptionList));
	}

	@Override
	public int hashCode() {
		// Hashes the same fields equals compares, keeping equal objects at equal hash codes;
		// changing any field after the object is placed in a hash-based collection changes its
		// hash.
		return Arrays.hashCode(new Object[] {
				classNameHashCode,
				resourceInclusions,
				marketplace,
				pageType,
				token,
				weblabTriggers,
				includeProductDetails,
				inputSignalMap,
				customerIdentifierMap,
				language,
				shouldSkipCache,
				currencyCode,
				forceContentOptionList
				});
	}
}
