/*
 * Value object for shipping details: two nullable eligibility flags and two Price values, filled
 * through setters. equals and hashCode cover the same four fields in the same order, relying on
 * Price's own equals and hashCode for the cost and threshold.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class ShippingInfo
  implements ClientOutput, ClientInput
{
  public static final int classNameHashCode = Arrays.hashCode(new Object[] { "com.amazon.bitproduct.model.ShippingInfo" });
  /**
   * Boolean rather than boolean, so an eligibility that was never set stays null and is not equal
   * to false.
   */
  public Boolean isPrimeEligible;
  public Boolean isSuperSaverEligible;
  public Price preferredShippingCost;
  public Price superSaverThreshold;
  
  public boolean equals(Object o)
  {
    if (!(o instanceof ShippingInfo)) {
      return false;
    }
    ShippingInfo other = (ShippingInfo)o;
    if ((Objects.equals(this.isSuperSaverEligible, other.isSuperSaverEligible)) && (Objects.equals(this.preferredShippingCost, other.preferredShippingCost)) && (Objects.equals(this.isPrimeEligible, other.isPrimeEligible)) && (Objects.equals(this.superSaverThreshold, other.superSaverThreshold))) {
      return true;
    }
    return false;
  }
  
  public int hashCode()
  {
    // Starts with classNameHashCode so a ShippingInfo and another model with matching field values
    // tend to hash apart; any field added to equals must be added here too.
    return Arrays.hashCode(new Object[] { Integer.valueOf(classNameHashCode), this.isSuperSaverEligible, this.preferredShippingCost, this.isPrimeEligible, this.superSaverThreshold });
  }
  
  public void setIsPrimeEligible(Boolean isPrimeEligible)
  {
    this.isPrimeEligible = isPrimeEligible;
  }
  
  public void setIsSuperSaverEligible(Boolean isSuperSaverEligible)
  {
    this.isSuperSaverEligible = isSuperSaverEligible;
  }
  
  public void setPreferredShippingCost(Price preferredShippingCost)
  {
    this.preferredShippingCost = preferredShippingCost;
  }
  
  public void setSuperSaverThreshold(Price superSaverThreshold)
  {
    this.superSaverThreshold = superSaverThreshold;
  }
}
