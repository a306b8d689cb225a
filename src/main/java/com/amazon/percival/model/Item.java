/*
 * Describes one entry inside a content block: text content, product info, a type string and two
 * string maps. Public fields and setters write the same state; equals compares all five fields,
 * and hashCode hashes the same five plus a class-name hash, so equal items hash alike.
 */
package com.amazon.percival.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.bitproduct.model.ProductInfo;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

public class Item implements ClientOutput, ClientInput {

	/**
	 * 31 plus the class-name string hash, mixed into every hashCode of this type.
	 */
	public static final int classNameHashCode = Arrays.hashCode(new Object[] { "com.amazon.percival.model.Item" });
	public String content;
	public ProductInfo productInfo;
	public String type;
	public Map<String, String> metadataMap;
	public Map<String, String> itemLinkParameterMap;

	@Override
	public boolean equals(Object obj) {
		// Also rejects null.
		if (!(obj instanceof Item)) {
			return false;
		}

		Item src = (Item) obj;
		return (Objects.equals(this.content, src.content)) &&
				(Objects.equals(this.productInfo, src.productInfo)) &&
				(Objects.equals(this.type, src.type)) &&
				(Objects.equals(this.metadataMap, src.metadataMap)) &&
				(Objects.equals(this.itemLinkParameterMap, src.itemLinkParameterMap));
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] {
				classNameHashCode,
				content,
				productInfo,
				type,
				metadataMap,
				itemLinkParameterMap
				});
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Both map setters keep the given reference, so the caller's later edits show through.
	 */
	public void setItemLinkParameterMap(Map<String, String> itemLinkParameterMap) {
		this.itemLinkParameterMap = itemLinkParameterMap;
	}

	public void setMetadataMap(Map<String, String> metadataMap) {
		this.metadataMap = metadataMap;
	}

	public void setProductInfo(ProductInfo productInfo) {
		this.productInfo = productInfo;
	}

	public void setType(String type) {
		this.type = type;
	}
}
