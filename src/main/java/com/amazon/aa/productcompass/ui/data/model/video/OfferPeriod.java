/*
 * Describes a length of time as a count plus a DurationUnitType, and is used for both billing
 * periods and free trials.
 */
package com.amazon.aa.productcompass.ui.data.model.video;

import static com.amazon.aacommons.utils.RandomUtils.sRandom;

import lombok.Builder;
import lombok.Data;

@Data
public class OfferPeriod {
  public final Integer duration;
  public final DurationUnitType unit;

  /**
   * The builder's build() ends in this constructor, so an unset duration or unit throws
   * IllegalArgumentException.
   */
  @Builder
  public OfferPeriod(Integer duration, DurationUnitType unit) {
    if (duration == null) {
      throw new IllegalArgumentException("duration is null");
    }
    if (unit == null) {
      throw new IllegalArgumentException("unit is null");
    }
    this.duration = duration;
    this.unit = unit;
  }

  public static OfferPeriod random() {
    return OfferPeriod.builder()
        .duration(sRandom.nextInt(30))
        .unit(DurationUnitType.random())
        .build();
  }
}
