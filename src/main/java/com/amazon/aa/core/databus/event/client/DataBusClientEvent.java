/*
 * Immutable client-side DataBus event. The constructor requires the client timestamp, the feature
 * list, the event type and the sub-event. Location fields, tag, sub-tag and external application
 * info are optional and stored as given, possibly null, and the getters return them unchanged. The
 * type parameter T is carried through to the wrapped SubEvent. SubEvent itself enforces its own
 * schema version, schema name and payload checks.
 */
package com.amazon.aa.core.databus.event.client;

import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.databus.event.service.ExternalApplicationInfo;

import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Generic DataBus client event carrying a typed sub-event.
 */
public class DataBusClientEvent<T> {
	/**
	 * Required; the Date reference is stored as passed, with no copy made.
	 */
	public final Date mClientTimestamp;
	
	/**
	 * Required; the list reference is stored as passed, so changes made to it later by the caller
	 * show through getFeatures.
	 */
	public final List<Feature> mFeatures;

	public final EventType mEventType;
	public final String mEventLocation;
	public final String mEventLocationId;
	public final String mEventLocationFullName;
	public final String mEventExternalLocation;
	public final String mTag;
	public final String mSubTag;

	public final ExternalApplicationInfo mExternalApplicationInfo;

	public final SubEvent<T> mSubEvent;

	public DataBusClientEvent(Date clientTimestamp, List<Feature> features, EventType eventType, String eventLocation,
			String eventLocationId, String eventLocationFullName, String eventExternalLocation, String tag, String subTag,
			ExternalApplicationInfo externalApplicationInfo, SubEvent<T> subEvent) {

		// The required fields are checked in declaration order, so when several are null the
		// NullPointerException is thrown for the first one, here the timestamp.
		mClientTimestamp = Objects.requireNonNull(clientTimestamp);
		mFeatures = Objects.requireNonNull(features);
		mEventType = Objects.requireNonNull(eventType);
		mEventLocation = eventLocation;
		mEventLocationId = eventLocationId;
		mEventLocationFullName = eventLocationFullName;
		mEventExternalLocation = eventExternalLocation;
		mTag = tag;
		mSubTag = subTag;
		mExternalApplicationInfo = externalApplicationInfo;
		// Checked last, after the optional fields are assigned, but a null still aborts
		// construction.
		mSubEvent = Objects.requireNonNull(subEvent);

	}

	public Date getClientTimestamp() {
		return mClientTimestamp;
	}

	public String getEventExternalLocation() {
		return mEventExternalLocation;
	}

	public String getEventLocation() {
		return mEventLocation;
	}

	public String getEventLocationFullName() {
		return mEventLocationFullName;
	}

	public String getEventLocationId() {
		return mEventLocationId;
	}

	public EventType getEventType() {
		return mEventType;
	}

	public ExternalApplicationInfo getExternalApplicationInfo() {
		return mExternalApplicationInfo;
	}

	public List<Feature> getFeatures() {
		return mFeatures;
	}

	public SubEvent<T> getSubEvent() {
		return mSubEvent;
	}

	public String getSubTag() {
		return mSubTag;
	}

	public String getTag() {
		return mTag;
	}

}
