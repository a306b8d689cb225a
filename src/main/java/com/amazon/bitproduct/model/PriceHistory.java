/*
 * Summarizes a product's price history: an average Price, the highest, lowest and median
 * PriceDataPoint, the time-lapse list of data points, a PriceBadge, and counts and timestamps for
 * the period. Equality and hashing walk all nine fields and recurse into the nested Price,
 * PriceDataPoint and PriceBadge objects and into every list element. Comparing two histories
 * therefore takes time that grows with the length of priceTimeLapseData.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class PriceHistory implements ClientOutput, ClientInput 
{
  public static final int classNameHashCode = Arrays.hashCode(new Object[] { "com.amazon.bitproduct.model.PriceHistory" });

  public boolean equals(Object o) 
  {
    if (!(o instanceof PriceHistory)) {
      return false;
    }
    PriceHistory c = (PriceHistory)o;
    // The && chain stops at the first field that differs, so a mismatch in any of the first five
    // fields skips the element-by-element scan of priceTimeLapseData.
    return (Objects.equals(this.averagePrice, c.averagePrice) && Objects.equals(this.highestPricePoint, c.highestPricePoint) && Objects.equals(this.medianPricePoint, c.medianPricePoint) && Objects.equals(this.historyPeriodInDays, c.historyPeriodInDays) && Objects.equals(this.lastUpdatedTimestampEpochMilli, c.lastUpdatedTimestampEpochMilli) && Objects.equals(this.priceTimeLapseData, c.priceTimeLapseData) && Objects.equals(this.numberOfDataPointsInStore, c.numberOfDataPointsInStore) && Objects.equals(this.priceBadge, c.priceBadge) && Objects.equals(this.lowestPricePoint, c.lowestPricePoint)); } 

  public int hashCode() 
  {
    return Arrays.hashCode(new Object[] { Integer.valueOf(classNameHashCode), this.averagePrice, this.highestPricePoint, this.medianPricePoint, this.historyPeriodInDays, this.lastUpdatedTimestampEpochMilli, this.priceTimeLapseData, this.numberOfDataPointsInStore, this.priceBadge, this.lowestPricePoint });
  }

  public void setAveragePrice(Price value) 
  {
    this.averagePrice = value;
  }

  public void setHighestPricePoint(PriceDataPoint value) 
  {
    this.highestPricePoint = value;
  }

  public void setHistoryPeriodInDays(Integer value) 
  {
    this.historyPeriodInDays = value;
  }

  public void setLastUpdatedTimestampEpochMilli(Long value) 
  {
    this.lastUpdatedTimestampEpochMilli = value;
  }

  public void setLowestPricePoint(PriceDataPoint value) 
  {
    this.lowestPricePoint = value;
  }

  public void setMedianPricePoint(PriceDataPoint value) 
  {
    this.medianPricePoint = value;
  }

  public void setNumberOfDataPointsInStore(Long value) 
  {
    this.numberOfDataPointsInStore = value;
  }

  public void setPriceBadge(PriceBadge value) 
  {
    this.priceBadge = value;
  }

  public void setPriceTimeLapseData(List<PriceDataPoint> value) 
  {
    // Stored by reference without a copy. Nothing here ties numberOfDataPointsInStore to the size
    // of this list.
    this.priceTimeLapseData = value;
  }

  public Price averagePrice;
  public PriceDataPoint highestPricePoint;
  public Integer historyPeriodInDays;
  public Long lastUpdatedTimestampEpochMilli;
  public PriceDataPoint lowestPricePoint;
  public PriceDataPoint medianPricePoint;
  public Long numberOfDataPointsInStore;
  public PriceBadge priceBadge;
  public List<PriceDataPoint> priceTimeLapseData;
}
