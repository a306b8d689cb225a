/*
 * Value object for a saving: a display string, a percentage and two PriceInfo amounts, each
 * nullable and set through plain setters. equals and hashCode cover all four fields and defer to
 * PriceInfo's own equals and hashCode for the price parts.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class Savings
  implements ClientOutput, ClientInput
{
  public static final int classNameHashCode = Arrays.hashCode(new Object[] { "com.amazon.bitproduct.model.Savings" });
  public PriceInfo amount;
  public PriceInfo basisPrice;
  public String displayString;
  /**
   * Boxed Integer, so an absent percentage stays null rather than reading as 0.
   */
  public Integer percentage;
  
  public boolean equals(Object o)
  {
    if (!(o instanceof Savings)) {
      return false;
    }
    Savings other = (Savings)o;
    // Each field goes through Objects.equals, so two unset fields match and an unset field never
    // matches a set one.
    if ((Objects.equals(this.displayString, other.displayString)) && (Objects.equals(this.basisPrice, other.basisPrice)) && (Objects.equals(this.amount, other.amount)) && (Objects.equals(this.percentage, other.percentage))) {
      return true;
    }
    return false;
  }
  
  public int hashCode()
  {
    return Arrays.hashCode(new Object[] { Integer.valueOf(classNameHashCode), this.displayString, this.basisPrice, this.amount, this.percentage });
  }
  
  public void setAmount(PriceInfo amount)
  {
    this.amount = amount;
  }
  
  public void setBasisPrice(PriceInfo basisPrice)
  {
    this.basisPrice = basisPrice;
  }
  
  public void setDisplayString(String displayString)
  {
    this.displayString = displayString;
  }
  
  public void setPercentage(Integer percentage)
  {
    this.percentage = percentage;
  }
}
