/*
 * Describes one content block: id, title, subtitle, template type, a reftag string, its Item list
 * and two string maps. GetPercivalContentsResponse holds a list of these and each holds Items in
 * turn, so comparing two responses compares down through contents to items. Setters and public
 * fields share the same state; equals and hashCode cover all eight fields.
 */
package com.amazon.percival.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PercivalContent implements ClientOutput, ClientInput {

	/**
	 * 31 plus the class-name string hash, mixed into hashCode.
	 */
	public static final int classNameHashCode = Arrays.hashCode(new Object[]{"com.amazon.percival.model.PercivalContent"});
	public String id;
	public List<Item> itemList;
	public String templateType;
	public String subtitle;
	public Map<String, String> metadataMap;
	public String reftag;
	public String title;
	public Map<String, String> contentLinkParameterMap;

	public List<Item> getItemList() {
		return itemList;
	}

	@Override
	public boolean equals(Object obj) {
		// Also false for null.
		if (!(obj instanceof PercivalContent)) {
			return false;
		}

		PercivalContent src = (PercivalContent) obj;
		// The itemList comparison is ordered and calls Item.equals on each element.
		return (Objects.equals(this.id, src.id)) &&
				(Objects.equals(this.itemList, src.itemList)) &&
				(Objects.equals(this.templateType, src.templateType)) &&
				(Objects.equals(this.subtitle, src.subtitle)) &&
				(Objects.equals(this.metadataMap, src.metadataMap)) &&
				(Objects.equals(this.reftag, src.reftag)) &&
				(Objects.equals(this.title, src.title)) &&
				(Objects.equals(this.contentLinkParameterMap, src.contentLinkParameterMap));
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[]{
				classNameHashCode,
				id,
				itemList,
				templateType,
				subtitle,
				metadataMap,
				reftag,
				title,
				contentLinkParameterMap
				});
	}

	public void setContentLinkParameterMap(Map<String, String> contentLinkParameterMap) {
		this.contentLinkParameterMap = contentLinkParameterMap;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setItemList(List<Item> itemList) {
		this.itemList = itemList;
	}

	public void setMetadataMap(Map<String, String> metadataMap) {
		this.metadataMap = metadataMap;
	}

	/**
	 * The parameter name differs, but it stores into reftag.
	 */
	public void setReftag(String referenceTag) {
		this.reftag = referenceTag;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTemplateType(String templateType) {
		this.templateType = templateType;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
