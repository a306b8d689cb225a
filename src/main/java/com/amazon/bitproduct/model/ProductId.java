/*
 * Identifies a product by an asin string, a marketplace string and a ResourceInclusions value. All
 * three take part in equals and hashCode, so two ids with the same asin and marketplace but
 * different resource inclusions are not equal.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class ProductId implements ClientOutput, ClientInput 
{
  public static final int classNameHashCode = Arrays.hashCode(new Object[] { "com.amazon.bitproduct.model.ProductId" });

  public boolean equals(Object o) 
  {
    if (!(o instanceof ProductId)) {
      return false;
    }
    ProductId c = (ProductId)o;
    return (Objects.equals(this.asin, c.asin) && Objects.equals(this.marketplace, c.marketplace) && Objects.equals(this.resourceInclusions, c.resourceInclusions)); } 

  public int hashCode() 
  {
    // The fields are mutable, so an id used as a hash map key must not be changed while it is in
    // the map, or lookups will miss it.
    return Arrays.hashCode(new Object[] { Integer.valueOf(classNameHashCode), this.asin, this.marketplace, this.resourceInclusions });
  }

  public void setAsin(String value) 
  {
    this.asin = value;
  }

  public void setMarketplace(String value) 
  {
    this.marketplace = value;
  }

  public void setResourceInclusions(ResourceInclusions value) 
  {
    this.resourceInclusions = value;
  }

  public String asin;
  public String marketplace;
  public ResourceInclusions resourceInclusions;
}
