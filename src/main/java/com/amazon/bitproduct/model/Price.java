/*
 * Holds one price as numbers, display strings, a type and a currency, and compares and hashes
 * instances field by field. Setters and the public fields write the same state, so either may be
 * used, and no field is checked, defaulted or required.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class Price implements ClientOutput, ClientInput 
{
  /**
   * Seed mixed into hashCode so that a Price and another model type with matching field values
   * still hash apart; Arrays.hashCode of a one-element array gives 31 plus the string's hash.
   */
  public static final int classNameHashCode = Arrays.hashCode(new Object[] { "com.amazon.bitproduct.model.Price" });

  public boolean equals(Object o) 
  {
    if (!(o instanceof Price)) {
      return false;
    }
    Price c = (Price)o;
    // Objects.equals treats two nulls as equal. Double values compare through Double.equals, so
    // NaN equals NaN while 0.0 and -0.0 differ.
    return (Objects.equals(this.higherValueDisplayString, c.higherValueDisplayString) && Objects.equals(this.lowerValueDisplayString, c.lowerValueDisplayString) && Objects.equals(this.value, c.value) && Objects.equals(this.type, c.type) && Objects.equals(this.lowerValue, c.lowerValue) && Objects.equals(this.higherValue, c.higherValue) && Objects.equals(this.displayString, c.displayString) && Objects.equals(this.currency, c.currency)); } 

  public String getCurrency() {
    return this.currency;
  }

  public Double getHigherValue() {
    return this.higherValue;
  }

  public int hashCode() 
  {
    // Covers the same eight fields as equals, so equal prices hash equal. Changing any field after
    // the object is placed in a hash set changes its hash.
    return Arrays.hashCode(new Object[] { Integer.valueOf(classNameHashCode), this.higherValueDisplayString, this.lowerValueDisplayString, this.value, this.type, this.lowerValue, this.higherValue, this.displayString, this.currency });
  }

  public void setCurrency(String value) 
  {
    this.currency = value;
  }

  public void setDisplayString(String value) 
  {
    this.displayString = value;
  }

  public void setHigherValue(Double value) 
  {
    this.higherValue = value;
  }

  public void setHigherValueDisplayString(String value) 
  {
    this.higherValueDisplayString = value;
  }

  public void setLowerValue(Double value) 
  {
    this.lowerValue = value;
  }

  public void setLowerValueDisplayString(String value) 
  {
    this.lowerValueDisplayString = value;
  }

  public void setType(String value) 
  {
    this.type = value;
  }

  public void setValue(Double value) 
  {
    this.value = value;
  }

  public String currency;
  public String displayString;
  public Double higherValue;
  public String higherValueDisplayString;
  public Double lowerValue;
  public String lowerValueDisplayString;
  public String type;
  public Double value;
}
