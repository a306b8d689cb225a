/*
 * Carries the result of a content request: a list of PercivalContent blocks and a string metadata
 * map. Setters and public fields write the same state; equals compares both fields and hashCode
 * hashes both plus a class-name hash.
 */
package com.amazon.percival.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class GetPercivalContentsResponse implements ClientOutput, ClientInput {

	public static final int classNameHashCode = Arrays.hashCode(new Object[] {"com.amazon.percival.model.GetPercivalContentsResponse"});
	public List<PercivalContent> percivalContentList;
	public Map<String, String> metadataMap;

	public List<PercivalContent> getPercivalContentList() {
		return percivalContentList;
	}

	@Override
	public boolean equals(Object obj) {
		// Also false for null.
		if (!(obj instanceof GetPercivalContentsResponse)) {
			return false;
		}

		GetPercivalContentsResponse src = (GetPercivalContentsResponse)obj;
		return (Objects.equals(this.percivalContentList, src.percivalContentList)) &&
				(Objects.equals(this.metadataMap, src.metadataMap));
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] {
				classNameHashCode,
				percivalContentList,
				metadataMap
				});
	}

	/**
	 * Stores the caller's map reference itself, so later changes to that map are visible here and
	 * in equals and hashCode.
	 */
	public void setMetadataMap(Map<String, String> metaDataMap) {
		this.metadataMap = metaDataMap;
	}

	public void setPercivalContentList(List<PercivalContent> percivalContentList) {
		this.percivalContentList = percivalContentList;
	}
}
