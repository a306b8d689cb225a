/*
 * Engagement request from the mobile surface that may name one associated ASIN; the inherited
 * constructor still enforces the base class's required fields.
 */
package com.amazon.aa.core.databus.concepts;

import com.google.common.base.Optional;

import java.util.List;

public class DataBusMobileEngagementMetricsRequest extends DataBusEngagementMetricsRequest {

	public final String mAssociatedAsin;

	public DataBusMobileEngagementMetricsRequest(List<Feature> features, EventType eventType, String eventLocation,
			String tag, String subTag, String associatedAsin) {
		super(features, eventType, eventLocation, tag, subTag);
		// The ASIN may be null here, and getAssociatedAsin reports that as an absent Optional.
		mAssociatedAsin = associatedAsin;
	}

	public Optional<String> getAssociatedAsin() {
		return Optional.fromNullable(mAssociatedAsin);
	}
}
