/*
 * Pairs a badge type string with its display string, and compares and hashes both fields seeded
 * with the class-name hash.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class PriceBadge implements ClientOutput, ClientInput 
{
  public static final int classNameHashCode = Arrays.hashCode(new Object[] { "com.amazon.bitproduct.model.PriceBadge" });

  public boolean equals(Object o) 
  {
    if (!(o instanceof PriceBadge)) {
      return false;
    }
    PriceBadge c = (PriceBadge)o;
    return (Objects.equals(this.badgeType, c.badgeType) && Objects.equals(this.displayString, c.displayString)); } 

  public int hashCode() 
  {
    // Arrays.hashCode counts a null element as 0, so with both fields null the result is
    // 31*(31*(31+classNameHashCode)).
    return Arrays.hashCode(new Object[] { Integer.valueOf(classNameHashCode), this.badgeType, this.displayString });
  }

  public void setBadgeType(String value) 
  {
    this.badgeType = value;
  }

  public void setDisplayString(String value) 
  {
    this.displayString = value;
  }

  public String badgeType;
  public String displayString;
}
