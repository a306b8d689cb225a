/*
 * Holds the fields shared by every engagement metrics request: the features involved, the event
 * type and location (all required) and an optional tag and sub-tag. Subclasses add fields specific
 * to each request kind.
 */
package com.amazon.aa.core.databus.concepts;

import com.google.common.base.Optional;

import java.util.List;

import lombok.NonNull;

public abstract class DataBusEngagementMetricsRequest {
	public final List<Feature> features;
	public final EventType eventType;
	public final String eventLocation;
	public final String tag;
	public final String subTag;
	
	public DataBusEngagementMetricsRequest(@NonNull List<Feature> features, @NonNull EventType eventType, @NonNull String eventLocation,
			String tag, String subTag) {
		this.features = features;
		this.eventType = eventType;
		this.eventLocation = eventLocation;
		this.tag = tag;
		this.subTag = subTag;
	}

	public String getEventLocation() {
		return eventLocation;
	}

	public EventType getEventType() {
		return eventType;
	}

	public List<Feature> getFeatures() {
		return features;
	}

	/**
	 * Both optional values are stored as plain nullable strings and wrapped in Guava's Optional
	 * only when read.
	 */
	public Optional<String> getSubTag() {
		return Optional.fromNullable(subTag);
	}

	public Optional<String> getTag() {
		return Optional.fromNullable(tag);
	}
}
