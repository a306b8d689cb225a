/*
 * Gathers what is known about one product: its ProductId, several prices, rating, reviews and
 * questions, offers, deals, coupons, shipping, badges and display text. It is a plain data holder
 * filled through setters or public fields, with no validation, defaults or derived values, so a
 * field left unset stays null. Equality and hashing cover all 28 fields and recurse into every
 * nested model. This makes them deep and costly for products with long review or price-history
 * lists.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ProductInfo implements ClientOutput, ClientInput 
{
  public static final int classNameHashCode = Arrays.hashCode(new Object[] { "com.amazon.bitproduct.model.ProductInfo" });

  public boolean equals(Object o) 
  {
    if (!(o instanceof ProductInfo)) {
      return false;
    }
    ProductInfo c = (ProductInfo)o;
    // priceHistory is compared first, so the nested history and its time-lapse list are walked
    // before a cheaper field such as title can end the check. A field added to the class must go
    // both here and in hashCode, or equal objects could hash differently.
    return (Objects.equals(this.priceHistory, c.priceHistory) && Objects.equals(this.savings, c.savings) && Objects.equals(this.numFullStars, c.numFullStars) && Objects.equals(this.offerSummary, c.offerSummary) && Objects.equals(this.categoryInfo, c.categoryInfo) && Objects.equals(this.reviews, c.reviews) && Objects.equals(this.badges, c.badges) && Objects.equals(this.totalReviewCount, c.totalReviewCount) && Objects.equals(this.listPrice, c.listPrice) && Objects.equals(this.imageUrl, c.imageUrl) && Objects.equals(this.deliveryRenderingInstruction, c.deliveryRenderingInstruction) && Objects.equals(this.description, c.description) && Objects.equals(this.couponInfo, c.couponInfo) && Objects.equals(this.hasStockOnHand, c.hasStockOnHand) && Objects.equals(this.isPrimeEligible, c.isPrimeEligible) && Objects.equals(this.variationalParentAsin, c.variationalParentAsin) && Objects.equals(this.thumbnailImageUrl, c.thumbnailImageUrl) && Objects.equals(this.dealInfo, c.dealInfo) && Objects.equals(this.productId, c.productId) && Objects.equals(this.questions, c.questions) && Objects.equals(this.title, c.title) && Objects.equals(this.displayAverageRating, c.displayAverageRating) && Objects.equals(this.buyingPrice, c.buyingPrice) && Objects.equals(this.manufacturer, c.manufacturer) && Objects.equals(this.totalQuestionCount, c.totalQuestionCount) && Objects.equals(this.hasHalfStar, c.hasHalfStar) && Objects.equals(this.merchantName, c.merchantName) && Objects.equals(this.shippingInfo, c.shippingInfo)); } 

  public int hashCode() 
  {
    // Arrays.hashCode starts at 1 and folds in each of the 29 values as result = 31*result +
    // elementHash. Field order therefore matters, and a null field adds 0 at its step.
    return Arrays.hashCode(new Object[] { Integer.valueOf(classNameHashCode), this.priceHistory, this.savings, this.numFullStars, this.offerSummary, this.categoryInfo, this.reviews, this.badges, this.totalReviewCount, this.listPrice, this.imageUrl, this.deliveryRenderingInstruction, this.description, this.couponInfo, this.hasStockOnHand, this.isPrimeEligible, this.variationalParentAsin, this.thumbnailImageUrl, this.dealInfo, this.productId, this.questions, this.title, this.displayAverageRating, this.buyingPrice, this.manufacturer, this.totalQuestionCount, this.hasHalfStar, this.merchantName, this.shippingInfo });
  }

  public void setBadges(List<Badge> value) 
  {
    this.badges = value;
  }

  public void setBuyingPrice(Price value) 
  {
    this.buyingPrice = value;
  }

  public void setCategoryInfo(CategoryInfo value) 
  {
    this.categoryInfo = value;
  }

  public void setCouponInfo(CouponInfo value) 
  {
    this.couponInfo = value;
  }

  public void setDealInfo(DealInfo value) 
  {
    this.dealInfo = value;
  }

  public void setDeliveryRenderingInstruction(String value) 
  {
    this.deliveryRenderingInstruction = value;
  }

  public void setDescription(String value) 
  {
    this.description = value;
  }

  public void setDisplayAverageRating(Float value) 
  {
    this.displayAverageRating = value;
  }

  /**
   * The class derives none of numFullStars, hasHalfStar and displayAverageRating from the others,
   * so each must be set separately.
   */
  public void setHasHalfStar(Boolean value) 
  {
    this.hasHalfStar = value;
  }

  public void setHasStockOnHand(Boolean value) 
  {
    this.hasStockOnHand = value;
  }

  public void setImageUrl(String value) 
  {
    this.imageUrl = value;
  }

  public void setIsPrimeEligible(Boolean value) 
  {
    this.isPrimeEligible = value;
  }

  public void setListPrice(Price value) 
  {
    this.listPrice = value;
  }

  public void setManufacturer(String value) 
  {
    this.manufacturer = value;
  }

  public void setMerchantName(String value) 
  {
    this.merchantName = value;
  }

  public void setNumFullStars(Integer value) 
  {
    this.numFullStars = value;
  }

  public void setOfferSummary(OfferSummary value) 
  {
    this.offerSummary = value;
  }

  public void setPriceHistory(PriceHistory value) 
  {
    this.priceHistory = value;
  }

  public void setProductId(ProductId value) 
  {
    this.productId = value;
  }

  /**
   * questions is a ProductQuestions wrapper that carries its own totalQuestions count alongside
   * the list.
   */
  public void setQuestions(ProductQuestions value) 
  {
    this.questions = value;
  }

  /**
   * The reviews list is kept by reference. List.equals compares in order, so the same reviews in a
   * different order make two products unequal.
   */
  public void setReviews(List<Review> value) 
  {
    this.reviews = value;
  }

  public void setSavings(Savings value) 
  {
    this.savings = value;
  }

  public void setShippingInfo(ShippingInfo value) 
  {
    this.shippingInfo = value;
  }

  public void setThumbnailImageUrl(String value) 
  {
    this.thumbnailImageUrl = value;
  }

  public void setTitle(String value) 
  {
    this.title = value;
  }

  /**
   * totalQuestionCount and totalReviewCount are stored apart from the questions and reviews, and
   * nothing here derives or checks one against the other.
   */
  public void setTotalQuestionCount(Integer value) 
  {
    this.totalQuestionCount = value;
  }

  public void setTotalReviewCount(Integer value) 
  {
    this.totalReviewCount = value;
  }

  public void setVariationalParentAsin(String value) 
  {
    this.variationalParentAsin = value;
  }

  public List<Badge> badges;
  public Price buyingPrice;
  public CategoryInfo categoryInfo;
  public CouponInfo couponInfo;
  public DealInfo dealInfo;
  public String deliveryRenderingInstruction;
  public String description;
  public Float displayAverageRating;
  public Boolean hasHalfStar;
  public Boolean hasStockOnHand;
  public String imageUrl;
  public Boolean isPrimeEligible;
  public Price listPrice;
  public String manufacturer;
  public String merchantName;
  public Integer numFullStars;
  public OfferSummary offerSummary;
  public PriceHistory priceHistory;
  /**
   * productId is only one of the 28 compared fields, so two objects with the same ProductId but a
   * different title are not equal.
   */
  public ProductId productId;
  public ProductQuestions questions;
  public List<Review> reviews;
  public Savings savings;
  public ShippingInfo shippingInfo;
  public String thumbnailImageUrl;
  public String title;
  public Integer totalQuestionCount;
  public Integer totalReviewCount;
  public String variationalParentAsin;
}
