package com.amazon.aa.core.weblab;

import android.content.SharedPreferences;

import lombok.NonNull;

/**
 * Holds the {@link #sharedPreferences} in which triggered weblabs are recorded. For whether the user
 * is in the Weblab, please refer to {@link Weblab#getTreatmentAndRecordTrigger()}.
 */
public class WeblabTriggerStore {
  /**
   * Holds one boolean per weblab name, set to true once the treatment has been read.
   */
  public SharedPreferences sharedPreferences;

  /**
   * Creates a store containing {@link #sharedPreferences} to write to shared preferences.
   *
   * @param sharedPreferences {@link SharedPreferences} that will be written to.
   */
  public WeblabTriggerStore(@NonNull SharedPreferences sharedPreferences) {
    this.sharedPreferences = sharedPreferences;
  }

}
