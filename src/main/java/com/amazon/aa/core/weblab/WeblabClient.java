package com.amazon.aa.core.weblab;

import com.amazon.weblab.mobile.IMobileWeblab;
import com.amazon.weblab.mobile.IMobileWeblabClient;
import com.google.common.base.Optional;

import lombok.NonNull;

/**
 * Provides methods for getting Weblab from a IMobileWeblabClient.
 * To use this class, call {@link #getWeblab(WeblabValue)} with the
 * {@link WeblabValue} to get the treatment for this value.
 */
public class WeblabClient {

  /** Internal {@link IMobileWeblabClient} which is initialized by the factory.*/
  @NonNull public IMobileWeblabClient internalWeblabClient;
  /** Responsible for writing to shared {@link android.content.SharedPreferences}.*/
  @NonNull public WeblabTriggerStore weblabTriggerStore;

  /**
   * Create a new client containing the provided internal {@link IMobileWeblabClient} that can provide
   * the Weblab treatment values for the WeblabValue.
   *
   * @param internalWeblabClient The IMobileWeblabClient to retrieve the treatment value of the Weblab.
   * @param weblabTriggerStore The {@link WeblabTriggerStore} to write in shared {@link
   *     android.content.SharedPreferences}
   */
  public WeblabClient(
      @NonNull final IMobileWeblabClient internalWeblabClient,
      @NonNull final WeblabTriggerStore weblabTriggerStore) {
    this.internalWeblabClient = internalWeblabClient;
    this.weblabTriggerStore = weblabTriggerStore;
  }

  /**
   * Returns absent when the client has no weblab under this name, letting callers fall back
   * instead of handling null.
   */
  public Optional<Weblab> getWeblab(final WeblabValue weblabValue) {
    // Lookup is by the name string, so it must match what was registered on the client attributes.
    IMobileWeblab internalWeblab = internalWeblabClient.getWeblab(weblabValue.name);

    if (internalWeblab == null) {
      //Use fallback if the WeblabValue is not yet defined in the Weblab.
      return Optional.absent();
    }

    // Each call builds a fresh wrapper; all wrappers share this client's trigger store.
    final Weblab weblab = new Weblab(weblabValue, internalWeblab, weblabTriggerStore);

    return Optional.of(weblab);
  }
}
