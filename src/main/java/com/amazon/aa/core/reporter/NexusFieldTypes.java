package com.amazon.aa.core.reporter;

import androidx.annotation.NonNull;

/**
 * Enumeration of the types allowed by Nexus
 */
public enum NexusFieldTypes {

  /**
   * When used as a key for a nexus field, will indicate it is of type string
   */
  STRING("string"),
  /**
   * When used as a key for a nexus field, will indicate it is of type boolean
   */
  BOOLEAN("boolean");

  /**
   * The string representation used by Nexus for the type defined in this instance
   */
  @NonNull
  public final String fieldType;

  /**
   * Every constant passes a literal, so this check holds for all values; fieldType is the exact
   * text Nexus expects for the type.
   */
  NexusFieldTypes(@NonNull final String fieldType) {
    if (fieldType == null) {
      throw new NullPointerException("fieldType is marked non-null but is null");
    }
    this.fieldType = fieldType;
  }
}
