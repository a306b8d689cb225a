/*
 * Holds sixteen flags, one per item of product data, that a client sets through the setters and
 * that travel as both client input and output. Thirteen flags are primitive and start false. The
 * flags answers, priceHistory and reviews are Boolean, so they start null and can stay unset, and
 * only those three have getters. equals and hashCode compare the same sixteen fields, so a field
 * added later must go into both to keep equal objects hashing alike.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class ResourceInclusions
  implements ClientOutput, ClientInput
{
  /**
   * Arrays.hashCode of a one-element array gives 31 plus the name's String hash. Mixing it into
   * hashCode makes two model classes with the same field values unlikely to share a hash.
   */
  public static final int classNameHashCode = Arrays.hashCode(new Object[] { "com.amazon.bitproduct.model.ResourceInclusions" });
  /**
   * Null, false and true are three distinct states here: equals treats an unset answers as
   * different from one set to false.
   */
  public Boolean answers;
  public boolean availability;
  public boolean categoryInfo;
  public boolean couponInfo;
  public boolean customerReviewsSummary;
  public boolean dealInfo;
  public boolean deliveryRenderingInstruction;
  public boolean description;
  public boolean image;
  public boolean manufacturer;
  public boolean merchantName;
  public boolean offerSummary;
  public boolean price;
  public Boolean priceHistory;
  public Boolean reviews;
  public boolean title;
  
  /**
   * Uses instanceof, so a subclass instance can compare equal, and a null argument yields false.
   */
  public boolean equals(Object o)
  {
    if (!(o instanceof ResourceInclusions)) {
      return false;
    }
    ResourceInclusions other = (ResourceInclusions)o;
    // Primitives are boxed with Boolean.valueOf so one Objects.equals form serves all fields. For
    // the three Boolean fields two nulls match, but null against false does not. Example: two
    // fresh objects are equal, but calling setReviews(false) on one makes them unequal.
    if ((Objects.equals(Boolean.valueOf(this.image), Boolean.valueOf(other.image))) && (Objects.equals(Boolean.valueOf(this.title), Boolean.valueOf(other.title))) && (Objects.equals(Boolean.valueOf(this.manufacturer), Boolean.valueOf(other.manufacturer))) && (Objects.equals(this.answers, other.answers)) && (Objects.equals(this.reviews, other.reviews)) && (Objects.equals(Boolean.valueOf(this.price), Boolean.valueOf(other.price))) && (Objects.equals(Boolean.valueOf(this.offerSummary), Boolean.valueOf(other.offerSummary))) && (Objects.equals(Boolean.valueOf(this.couponInfo), Boolean.valueOf(other.couponInfo))) && (Objects.equals(Boolean.valueOf(this.customerReviewsSummary), Boolean.valueOf(other.customerReviewsSummary))) && (Objects.equals(Boolean.valueOf(this.dealInfo), Boolean.valueOf(other.dealInfo))) && (Objects.equals(Boolean.valueOf(this.availability), Boolean.valueOf(other.availability))) && (Objects.equals(Boolean.valueOf(this.categoryInfo), Boolean.valueOf(other.categoryInfo))) && (Objects.equals(Boolean.valueOf(this.merchantName), Boolean.valueOf(other.merchantName))) && (Objects.equals(Boolean.valueOf(this.description), Boolean.valueOf(other.description))) && (Objects.equals(Boolean.valueOf(this.deliveryRenderingInstruction), Boolean.valueOf(other.deliveryRenderingInstruction))) && (Objects.equals(this.priceHistory, other.priceHistory))) {
      return true;
    }
    return false;
  }
  
  /**
   * Returns null when the flag was never set, so unboxing the result into a boolean would throw
   * NullPointerException.
   */
  public Boolean isAnswers()
  {
    return this.answers;
  }
  
  public Boolean isPriceHistory()
  {
    return this.priceHistory;
  }
  
  public Boolean isReviews()
  {
    return this.reviews;
  }
  
  public int hashCode()
  {
    // Lists the fields in the same order as equals, after the class hash; a null Boolean
    // contributes 0 to Arrays.hashCode.
    return Arrays.hashCode(new Object[] { Integer.valueOf(classNameHashCode), Boolean.valueOf(this.image), Boolean.valueOf(this.title), Boolean.valueOf(this.manufacturer), this.answers, this.reviews, Boolean.valueOf(this.price), Boolean.valueOf(this.offerSummary), Boolean.valueOf(this.couponInfo), Boolean.valueOf(this.customerReviewsSummary), Boolean.valueOf(this.dealInfo), Boolean.valueOf(this.availability), Boolean.valueOf(this.categoryInfo), Boolean.valueOf(this.merchantName), Boolean.valueOf(this.description), Boolean.valueOf(this.deliveryRenderingInstruction), this.priceHistory });
  }
  
  public void setAnswers(Boolean answers)
  {
    this.answers = answers;
  }
  
  public void setAvailability(boolean availability)
  {
    this.availability = availability;
  }
  
  public void setCategoryInfo(boolean categoryInfo)
  {
    this.categoryInfo = categoryInfo;
  }
  
  public void setCouponInfo(boolean couponInfo)
  {
    this.couponInfo = couponInfo;
  }
  
  public void setCustomerReviewsSummary(boolean customerReviewsSummary)
  {
    this.customerReviewsSummary = customerReviewsSummary;
  }
  
  public void setDealInfo(boolean dealInfo)
  {
    this.dealInfo = dealInfo;
  }
  
  public void setDeliveryRenderingInstruction(boolean deliveryRenderingInstruction)
  {
    this.deliveryRenderingInstruction = deliveryRenderingInstruction;
  }
  
  public void setDescription(boolean description)
  {
    this.description = description;
  }
  
  public void setImage(boolean image)
  {
    this.image = image;
  }
  
  public void setManufacturer(boolean manufacturer)
  {
    this.manufacturer = manufacturer;
  }
  
  public void setMerchantName(boolean merchantName)
  {
    this.merchantName = merchantName;
  }
  
  public void setOfferSummary(boolean offerSummary)
  {
    this.offerSummary = offerSummary;
  }
  
  public void setPrice(boolean price)
  {
    this.price = price;
  }
  
  public void setPriceHistory(Boolean priceHistory)
  {
    this.priceHistory = priceHistory;
  }
  
  public void setReviews(Boolean reviews)
  {
    this.reviews = reviews;
  }
  
  public void setTitle(boolean title)
  {
    this.title = title;
  }
}
