/*
 * Gson-serialisable payload for mobile engagement: an optional ASIN plus named timer and counter
 * values.
 */
package com.amazon.aa.core.databus.event.client;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import lombok.Data;

@Data
public class MobileEngagementSubEventInfo {

	@SerializedName("associatedAsin")
	public final String associatedAsin;

	@SerializedName("timers")
	public final Map<String, Long> timers;

	@SerializedName("counters")
	public final Map<String, Long> counters;
}
