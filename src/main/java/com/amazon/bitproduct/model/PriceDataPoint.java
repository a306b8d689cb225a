/*
 * Ties one Price to a timestamp in epoch milliseconds and a list of promotion type strings.
 * Equality uses the nested Price's own equals and compares the list element by element in order.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class PriceDataPoint implements ClientOutput, ClientInput 
{
  public static final int classNameHashCode = Arrays.hashCode(new Object[] { "com.amazon.bitproduct.model.PriceDataPoint" });

  public boolean equals(Object o) 
  {
    if (!(o instanceof PriceDataPoint)) {
      return false;
    }
    PriceDataPoint c = (PriceDataPoint)o;
    return (Objects.equals(this.timestampEpochMilli, c.timestampEpochMilli) && Objects.equals(this.promotionTypes, c.promotionTypes) && Objects.equals(this.price, c.price)); } 

  public int hashCode() 
  {
    return Arrays.hashCode(new Object[] { Integer.valueOf(classNameHashCode), this.timestampEpochMilli, this.promotionTypes, this.price });
  }

  public void setPrice(Price value) 
  {
    this.price = value;
  }

  public void setPromotionTypes(List<String> value) 
  {
    // The list is stored by reference without a copy, so later changes to the caller's list appear
    // here and change hashCode.
    this.promotionTypes = value;
  }

  public void setTimestampEpochMilli(Long value) 
  {
    this.timestampEpochMilli = value;
  }

  public Price price;
  public List<String> promotionTypes;
  public Long timestampEpochMilli;
}
