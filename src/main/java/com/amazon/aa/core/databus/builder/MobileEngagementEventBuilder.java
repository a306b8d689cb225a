package com.amazon.aa.core.databus.builder;

import android.support.annotation.NonNull;

import com.amazon.aa.core.databus.event.client.DataBusClientEvent;
import com.amazon.aa.core.databus.event.client.MobileEngagementSubEventInfo;
import com.amazon.aa.core.databus.event.client.SubEvent;

import java.util.Map;

/**
 * Builder class for {@link DataBusClientEvent} for mobile engagement use-cases.
 */
public class MobileEngagementEventBuilder extends DataBusClientEventBuilderBase<MobileEngagementEventBuilder> {
  /**
   * The schema name and version are attached to every sub event built here, so consumers can tell
   * which payload layout the event carries.
   */
  public static final String SCHEMA_NAME = "MobileEngagementSubSchema";
  public static final int SCHEMA_VERSION = 1; //>>IMPORTANT: Increase scheme version if schema is changed.

  /**
   * Unlike the workflow builder, these fields start out null, so a build without setters passes
   * null maps and a null ASIN.
   */
  public String mAssociatedAsin;
  public Map<String, Long> mTimers;
  public Map<String, Long> mCounters;

  @Override
  public DataBusClientEvent build() {

    // Each build creates a new event from the builder's current state; the builder can be reused,
    // and later setter calls do not change events already built.
    return new DataBusClientEvent<>(mClientTimestamp, mFeatures, mEventType,
        mEventLocation, mEventLocationId, mEventLocationFullName, mEventExternalLocation,
        mTag, mSubTag, mExternalApplicationInfo,
        new SubEvent<>(SCHEMA_VERSION, SCHEMA_NAME,
            new MobileEngagementSubEventInfo(
                mAssociatedAsin,
                mTimers,
                mCounters))
    );
  }

  /**
   * Returning this satisfies the self-bound generic so that base setters return this concrete
   * type.
   */
  @Override
  public MobileEngagementEventBuilder self() {
    return this;
  }

  /**
   * Sets the associated ASIN for the event.
   *
   * @param associatedAsin
   *          the associated ASIN
   * @return MobileEngagementEventBuilder instance
   */
  public MobileEngagementEventBuilder withAssociatedAsin(@NonNull String associatedAsin) {
    this.mAssociatedAsin = associatedAsin;
    return self();
  }

  /**
   * Sets a map of counter names to counter values associated with this event.
   *
   * @param counters
   *          the map of counter names to counter values
   * @return MobileEngagementEventBuilder instance
   */
  public MobileEngagementEventBuilder withCounters(@NonNull Map<String, Long> counters) {
    this.mCounters = counters;
    return self();
  }

  /**
   * Sets a map of timer names to timer values associated with this event.
   *
   * @param timers
   *           the map of timer names to timer values
   * @return MobileEngagementEventBuilder instance
   */
  public MobileEngagementEventBuilder withTimers(@NonNull Map<String, Long> timers) {
    this.mTimers = timers;
    return self();
  }
}
