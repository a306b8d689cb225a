package com.amazon.aa.core.databus.builder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.databus.event.client.DataBusClientEvent;
import com.amazon.aa.core.databus.event.service.ExternalApplicationInfo;

import java.util.Date;
import java.util.List;

/**
 * Builder class for the base {@code DataBusClientEvent}.
 *
 * <p>Enables builder sub-classing to build class hierarchy Data Bus Client Events.</p>
 */
public abstract class DataBusClientEventBuilderBase<T extends DataBusClientEventBuilderBase> {

  /**
   * Every field starts out null until its setter is called, and build passes it on as it stands,
   * so fields that are never set reach the event as null.
   */
  public Date mClientTimestamp;
  public List<Feature> mFeatures;
  public EventType mEventType;
  public String mEventLocation;
  public String mEventLocationId;
  public String mEventLocationFullName;
  public String mEventExternalLocation;
  public String mTag;
  public String mSubTag;
  public ExternalApplicationInfo mExternalApplicationInfo;

  /**
   * Creates an instance of the {@link DataBusClientEvent} base class.
   */
  public abstract DataBusClientEvent build();

  /**
   * Returns this builder; as subclass must return a reference to an instance of itself, this is used for implementing a
   * self-bound generic type.
   */
  public abstract T self();

  /**
   * Sets the time defined by the client when it created the event.
   *
   * @param clientTimestamp
   *          the client's timestamp
   * @return {@link DataBusClientEventBuilderBase} instance
   */
  public T withClientTimestamp(@NonNull Date clientTimestamp) {
    // Setters store the reference without copying it and without checking for null; the NonNull
    // annotations are not enforced here.
    this.mClientTimestamp = clientTimestamp;
    return self();
  }

  /**
   * Sets the external location of the event.
   *
   * <p>The external location describes the part of the UI or workflow that the event originated from. The external
   * location is set from the perspective of the customer/public such that it must not contain details about the internal
   * implementation of the app or workflow. For example, an app's view as observed by the customer should be used, not
   * information about views encapsulated by other views.</p>
   *
   * <p>For example, different formats can be used for different nested views of a PDP page &#151;
   * {@code "search:results:result:action-sheet:button-share"} when the share button is clicked with a {@code "swipe"}
   * gesture in an action sheet.
   *
   * @param eventExternalLocation
   *          the event external location
   * @return {@link DataBusClientEventBuilderBase} instance
   */
  public T withEventExternalLocation(@NonNull String eventExternalLocation) {
    // Calling the same setter again overwrites the earlier value; the setters do no validation on
    // their input.
    this.mEventExternalLocation = eventExternalLocation;
    return self();
  }

  /**
   * Sets the internal location of the event.
   *
   * <p>The event location describes the best place in the application's logic that the event originated from. For UI
   * events, the event location can typically be mapped to a memorable name.</p>
   *
   * @param eventLocation
   *          the event location
   * @return {@link DataBusClientEventBuilderBase} instance
   */
  public T withEventLocation(@NonNull String eventLocation) {
    this.mEventLocation = eventLocation;
    return self();
  }

  /**
   * Sets the full (including suffix) event location name. Users of the library may choose to optionally mutate the
   * event location to include variables, for example, image index number (product:search:image:2).
   *
   * @param eventLocationFullName
   *          the event location full name
   * @return {@link DataBusClientEventBuilderBase} instance
   */
  public T withEventLocationFullName(@Nullable String eventLocationFullName) {
    this.mEventLocationFullName = eventLocationFullName;
    return self();
  }

  /**
   * Sets the event's location identifier; event location IDs uniquely identify the location that the event originated
   * from.
   *
   * @param eventLocationId
   *          the event location ID
   * @return {@link DataBusClientEventBuilderBase} instance
   */
  public T withEventLocationId(@NonNull String eventLocationId) {
    this.mEventLocationId = eventLocationId;
    return self();
  }

  /**
   * Sets the type of the event.
   *
   * <p>The event type describes the type of environmental stimulus that caused or resulted in the event. The same type
   * of event can be generated at many different event locations and have different event location IDs.</p>
   *
   * @param eventType
   *          the event type
   * @return {@link DataBusClientEventBuilderBase} instance
   */
  public T withEventType(@NonNull EventType eventType) {
    this.mEventType = eventType;
    return self();
  }

  /**
   * Sets external application info.
   *
   * @param externalApplicationInfo
   *          {@code ExternalApplicationInfo}
   * @return {@link DataBusClientEventBuilderBase} instance
   */
  public T withExternalApplicationInfo(@NonNull ExternalApplicationInfo externalApplicationInfo) {
    this.mExternalApplicationInfo = externalApplicationInfo;
    return self();
  }

  /**
   * Sets the features that the event is associated with.
   *
   * @param features
   *          the list of features
   * @return {@link DataBusClientEventBuilderBase} instance
   */
  public T withFeatures(@NonNull List<Feature> features) {
    // The list is kept by reference, so changes the caller makes before build are carried into the
    // event.
    this.mFeatures = features;
    return self();
  }

  /**
   * Sets sub tag text for associating additional text related to DataBusClientEvents not provided by the
   * various Feature instances (e.g. AUTH).
   *
   * @param subTag
   *          free-form sub tag text
   * @return {@link DataBusClientEventBuilderBase} instance
   */
  public T withSubTag(@NonNull String subTag) {
    this.mSubTag = subTag;
    return self();
  }

  /**
   * Sets tag text for associating additional text related to DataBusClientEvents not provided by the
   * various Feature instances (e.g. AUTH).
   *
   * @param tag
   *          free-form tag text
   * @return {@link DataBusClientEventBuilderBase} instance
   */
  public T withTag(@NonNull String tag) {
    this.mTag = tag;
    return self();
  }
}
