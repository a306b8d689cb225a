/*
 * Names the product features an event can be attributed to. Each @SerializedName value matches its
 * constant name, so Gson writes and reads these exact strings in JSON. The static helper turns a
 * ProductCompass UI WorkflowType into one of two features.
 */
package com.amazon.aa.core.databus.concepts;

import com.amazon.aa.productcompass.ui.data.model.common.WorkflowType;
import com.google.gson.annotations.SerializedName;

public enum Feature {
	@SerializedName("PComp")
	PComp,
	@SerializedName("RSComp")
	RSComp,
	@SerializedName("VisualSearch")
	VisualSearch,
	@SerializedName("RecentFinds")
	RecentFinds,
	@SerializedName("Recommendations")
	Recommendations,
	@SerializedName("AlfredBrowser")
	AlfredBrowser,
	@SerializedName("AppSettings")
	AppSettings,
	@SerializedName("Home")
	Home,
	@SerializedName("FTUE")
	FTUE,
	@SerializedName("ActivePing")
	ActivePing,
	@SerializedName("SecondScreen")
	SecondScreen,
	@SerializedName("KeywordSearch")
	KeywordSearch,
	@SerializedName("WishList")
	WishList,
	@SerializedName("TopQA")
	TopQA,
	@SerializedName("TopReview")
	TopReview,
	@SerializedName("PriceTracker")
	PriceTracker,
	@SerializedName("DealBadge")
	DealBadge,
	@SerializedName("Coupon")
	Coupon,
	@SerializedName("Share")
	Share;

	/*
	 * RSComp workflows map to RSComp; every other workflow type maps to PComp.
	 */
	public static Feature fromXCompWorkflowType(WorkflowType xCompWorkflowType) {
		// Switching on a null enum throws NullPointerException, so callers must pass a non-null
		// workflow type.
		switch (xCompWorkflowType) {
		case RSComp:
			return RSComp;
		default:
			return PComp;
		}
	}

}
