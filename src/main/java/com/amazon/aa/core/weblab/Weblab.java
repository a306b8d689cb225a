package com.amazon.aa.core.weblab;

import com.amazon.weblab.mobile.IMobileWeblab;
import com.amazon.weblab.mobile.IMobileWeblabTreatmentAndTriggerResult;

import lombok.NonNull;

/**
 * This class contains details about the Weblab treatments and client. {@link
 * WeblabClient} has a method {@link WeblabClient#getWeblab(WeblabValue)} which returns this
 * class instance. Use this {@link #weblabValue} and the {@link #internalWeblab}
 * to fetch the treatment for the Weblab using {@link #getTreatmentAndRecordTrigger()}.
 */
public class Weblab {

  /** Contains information associated with a Weblab. */
  @NonNull public WeblabValue weblabValue;

  /** This is the actual object of {@link IMobileWeblab} which provides treatments for the WeblabValue. */
  @NonNull public IMobileWeblab internalWeblab;

  /** This property is used to write to the SharedPreferences in the client. */
  @NonNull public WeblabTriggerStore weblabTriggerStore;

  /**
   * Creates a Weblab instance using given {@link WeblabValue} and {@link WeblabTriggerStore} and
   * {@link IMobileWeblab}.
   *
   * @param weblabValue The {@link WeblabValue} associated with the Weblab.
   * @param internalWeblab The Weblab from {@link IMobileWeblab}.
   * @param weblabTriggerStore The {@link WeblabTriggerStore} whose shared {@link
   *     android.content.SharedPreferences} record the triggers.
   */
  public Weblab(
      @NonNull final WeblabValue weblabValue,
      @NonNull final IMobileWeblab internalWeblab,
      @NonNull final WeblabTriggerStore weblabTriggerStore) {
    // Pairs a WeblabValue with its client-side weblab and the store where triggers are marked.
    this.weblabValue = weblabValue;
    this.internalWeblab = internalWeblab;
    this.weblabTriggerStore = weblabTriggerStore;
  }

  /**
   * Fetches the treatment for this Weblab's WeblabValue and records the trigger in the {@link
   * #weblabTriggerStore}.
   *
   * @return The treatment for this weblab.
   */
  public String getTreatmentAndRecordTrigger() {
    // Asking the client for the treatment also records the trigger on the client side.
    final IMobileWeblabTreatmentAndTriggerResult result =
        internalWeblab.getTreatmentAndRecordTrigger();
    // Marks this weblab name as triggered with a synchronous commit, so the flag is on disk before
    // the treatment is returned. Repeat calls just write true again.
    weblabTriggerStore.sharedPreferences.edit().putBoolean(weblabValue.name, true).commit();
    return result.getTreatment();
  }
}
