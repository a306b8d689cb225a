package com.amazon.aa.core.weblab;

/**
 * An enum of all the available Weblab values and respective names and treatments.
 */
public enum WeblabValue {
  /** Weblab for recommendations. */
  RECOMMENDATIONS("AA_MOBILE_RECOMMENDATIONS_250859", "C"),

  /** Weblab for Deprecation change */
  AA_MOBILE_DEPRECATION("AA_MOBILE_DEPRECATION_389234", "C"),

  /** WebLab for Deprecation change after VS switch */
  AA_MOBILE_VS_DEPRECATION("AA_MOBILE_VS_DEPRECATION_394037", "C"),

  // WebLab for LG Wing Experiment
  LG_WING("AA_MOBILE_LG_WING_EXPERIMENT_291938", "C");

  /** The name of this Weblab. */
  public final String name;
  /** Default treatment for this Weblab. */
  public final String defaultTreatment;

  WeblabValue(final String name, final String defaultTreatment) {
    this.name = name;
    this.defaultTreatment = defaultTreatment;
  }
}
