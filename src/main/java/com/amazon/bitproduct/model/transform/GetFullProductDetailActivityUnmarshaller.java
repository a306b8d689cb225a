/*
 * Turns the JSON text of a product detail reply into a GetFullProductDetailResponse, and turns the
 * JSON text of an error reply into a typed exception. UnmarshalOutput walks the top-level
 * "productInfos" array and builds one ProductInfo for each element. For each known key it checks
 * has(), copies the value through a setter, and descends into nested objects such as price
 * history, offers, coupons, deals, product ids and questions. A key that is absent is skipped, so
 * its setter is never called and the model keeps whatever its constructor set. UnmarshalException
 * reads "__type" and "message" and returns either a ProductDetailServiceException or a
 * CoralUnknownException. Neither method keeps state between calls, and both wrap a JSONException
 * in a NativeException.
 */
package com.amazon.bitproduct.model.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Unmarshaller;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.CoralUnknownException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.bitproduct.model.Answer;
import com.amazon.bitproduct.model.Badge;
import com.amazon.bitproduct.model.CategoryInfo;
import com.amazon.bitproduct.model.CouponInfo;
import com.amazon.bitproduct.model.CouponLink;
import com.amazon.bitproduct.model.CouponMessage;
import com.amazon.bitproduct.model.DealInfo;
import com.amazon.bitproduct.model.GetFullProductDetailResponse;
import com.amazon.bitproduct.model.OfferSummary;
import com.amazon.bitproduct.model.Price;
import com.amazon.bitproduct.model.PriceBadge;
import com.amazon.bitproduct.model.PriceDataPoint;
import com.amazon.bitproduct.model.PriceHistory;
import com.amazon.bitproduct.model.PriceInfo;
import com.amazon.bitproduct.model.ProductDetailServiceException;
import com.amazon.bitproduct.model.ProductId;
import com.amazon.bitproduct.model.ProductInfo;
import com.amazon.bitproduct.model.ProductQuestions;
import com.amazon.bitproduct.model.Question;
import com.amazon.bitproduct.model.ResourceInclusions;
import com.amazon.bitproduct.model.Review;
import com.amazon.bitproduct.model.Savings;
import com.amazon.bitproduct.model.ShippingInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the client's Unmarshaller contract with two independent entry points, one for
 * successful output and one for error replies. The class has no fields, so one instance can serve
 * any number of calls, and each call builds entirely new model objects from its own input string.
 */
public class GetFullProductDetailActivityUnmarshaller implements Unmarshaller {

    /**
     * Parses the whole reply in one pass and returns the response only when every step succeeds. A
     * JSONException anywhere, even deep inside one product, leaves every loop, is caught at the
     * bottom and is rethrown as a NativeException, so the caller never receives a partly filled
     * response. An empty object {} yields a response with no product list set at all, while
     * {"productInfos": []} yields an empty list.
     */
    public ClientOutput UnmarshalOutput(String jsonString) throws NativeException {
        try {
            // Malformed text, or text whose top level is not a JSON object (a bare array, for
            // example), makes this constructor throw JSONException, which ends in the
            // NativeException below.
            JSONObject json = new JSONObject(jsonString);
            GetFullProductDetailResponse result = new GetFullProductDetailResponse();
            
            // This is the only top-level key the method reads; any other top-level keys in the
            // reply are ignored. When it is missing, setProductInfos is never called and the
            // response keeps its default product list.
            if (json.has("productInfos")) {
                JSONArray array = json.getJSONArray("productInfos");
                // The list is filled in array order, so the product at index 2 of the JSON array
                // ends up at index 2 of the result list, and the list size equals the array length
                // when parsing succeeds.
                ArrayList<ProductInfo> productInfos = new ArrayList<ProductInfo>();
                for (int i=0; i<array.length(); i++) {
                    // Each element is fetched as text and parsed again instead of being read with
                    // getJSONObject. On Android's org.json, getString turns a nested object into
                    // its JSON text, and new JSONObject parses that text back, so an element may
                    // be an embedded object or a string holding object text. An element whose text
                    // is not a JSON object fails in the constructor with JSONException. Every
                    // array of objects below uses the same fetch-then-parse steps.
                    String objectValue = array.getString(i);
                    JSONObject obj = new JSONObject(objectValue);
                    // One ProductInfo is built per element and added to the list only at the end
                    // of the loop body, after every key of this element has been handled. The
                    // order of the has() checks below, not the key order in the JSON, decides the
                    // order of the setter calls.
                    ProductInfo objectValueProductInfo = new ProductInfo();
                    
                    // The price history is the deepest block of the reply. It holds an average
                    // Price, three single PriceDataPoint objects (highest, median, lowest), a list
                    // of data points, two counters or timestamps, and a badge. Every part is
                    // optional. has() only checks that the key is present, so a key mapped to JSON
                    // null still enters its branch, and the getter then decides whether the value
                    // is accepted.
                    if (obj.has("priceHistory")) {
						JSONObject objectValueFromPriceHistory = obj.getJSONObject("priceHistory");
						PriceHistory objectValuePriceHistory = new PriceHistory();
						
						if (objectValueFromPriceHistory.has("averagePrice")) {
							// getJSONObject throws JSONException when the value under the key is
							// not an object. That aborts the entire reply, not just this field.
							JSONObject blockValueFromPriceHistory = objectValueFromPriceHistory.getJSONObject("averagePrice");
							// A Price is filled from up to eight keys: two range display strings,
							// a type, a display string, a currency and three numbers. The numbers
							// are read as text and parsed with Double.valueOf, so both 19.99 and
							// "19.99" in the JSON become 19.99. Text such as "n/a" raises
							// NumberFormatException, which is not a JSONException, so the catch at
							// the end of the method does not convert it.
							Price blockValuePrice = new Price();
						                
	                        if (blockValueFromPriceHistory.has("higherValueDisplayString")) {
	                            blockValuePrice.setHigherValueDisplayString(blockValueFromPriceHistory.getString("higherValueDisplayString"));
	                        }
	                    
	                        if (blockValueFromPriceHistory.has("lowerValueDisplayString")) {
	                            blockValuePrice.setLowerValueDisplayString(blockValueFromPriceHistory.getString("lowerValueDisplayString"));
	                        }
	                    
	                        // value, lowerValue and higherValue are parsed as three independent
	                        // numbers. The code never compares them, so whatever the reply sends,
	                        // for instance a lowerValue of 10.0 with a higherValue of 25.0, is
	                        // stored exactly as given.
	                        if (blockValueFromPriceHistory.has("value")) {
	                            blockValuePrice.setValue(Double.valueOf(blockValueFromPriceHistory.getString("value")));
	                        }
	                    
	                        // type and currency are copied as plain text and are not checked
	                        // against any list of allowed values here.
	                        if (blockValueFromPriceHistory.has("type")) {
	                            blockValuePrice.setType(blockValueFromPriceHistory.getString("type"));
	                        }
	                    
	                        if (blockValueFromPriceHistory.has("lowerValue")) {
	                            blockValuePrice.setLowerValue(Double.valueOf(blockValueFromPriceHistory.getString("lowerValue")));
	                        }
	                    
	                        if (blockValueFromPriceHistory.has("higherValue")) {
	                            blockValuePrice.setHigherValue(Double.valueOf(blockValueFromPriceHistory.getString("higherValue")));
	                        }
	                    
	                        if (blockValueFromPriceHistory.has("displayString")) {
	                            blockValuePrice.setDisplayString(blockValueFromPriceHistory.getString("displayString"));
	                        }
	                    
	                        if (blockValueFromPriceHistory.has("currency")) {
	                            blockValuePrice.setCurrency(blockValueFromPriceHistory.getString("currency"));
	                        }
	                    
	                        // The Price is attached only after all eight keys have been checked.
	                        // An "averagePrice" object containing none of them still produces a
	                        // Price with no setter called, and that Price is set on the history.
	                        objectValuePriceHistory.setAveragePrice(blockValuePrice);
                        }
                        
                        // The highest, median and lowest points share one shape: an optional
                        // timestamp, an optional list of promotion type strings and an optional
                        // nested Price. The three blocks repeat the same steps and differ only in
                        // the key read and the setter called at the end. A change to the data
                        // point format has to be made in all three and in the time-lapse loop
                        // further down.
                        if (objectValueFromPriceHistory.has("highestPricePoint")) {
                            JSONObject blockValueFromPriceHistory = objectValueFromPriceHistory.getJSONObject("highestPricePoint");
                            PriceDataPoint blockValuePriceDataPoint = new PriceDataPoint();
                            
							// Epoch milliseconds are read with getLong because they do not fit in
							// an int. A value such as 1,700,000,000,000 is far above the int limit
							// of 2,147,483,647.
							if (blockValueFromPriceHistory.has("timestampEpochMilli")) {
                                blockValuePriceDataPoint.setTimestampEpochMilli(blockValueFromPriceHistory.getLong("timestampEpochMilli"));
                            }
                        
                            // Promotion types are kept as plain strings in array order. An empty
                            // JSON array still calls the setter, with an empty list, rather than
                            // skipping it.
                            if (blockValueFromPriceHistory.has("promotionTypes")) {
                                JSONArray blockValueArray = blockValueFromPriceHistory.getJSONArray("promotionTypes");
                                ArrayList<String> blockValues = new ArrayList<String>();
                                for (int j=0; j<blockValueArray.length(); j++) {
                                    String blockValueNode = blockValueArray.getString(j);
                                    blockValues.add(blockValueNode);
                                }
                                blockValuePriceDataPoint.setPromotionTypes(blockValues);
                            }

							// The nested price uses the same eight-key Price layout. Its JSON
							// object gets a separately named variable because the data point's own
							// object is still in use in this block.
							if (blockValueFromPriceHistory.has("price")) {
								JSONObject blockValuePriceObject = blockValueFromPriceHistory.getJSONObject("price");
								Price blockValuePrice = new Price();
							                
		                        if (blockValuePriceObject.has("higherValueDisplayString")) {
		                            blockValuePrice.setHigherValueDisplayString(blockValuePriceObject.getString("higherValueDisplayString"));
		                        }
		                    
		                        if (blockValuePriceObject.has("lowerValueDisplayString")) {
		                            blockValuePrice.setLowerValueDisplayString(blockValuePriceObject.getString("lowerValueDisplayString"));
		                        }
		                    
		                        if (blockValuePriceObject.has("value")) {
		                            blockValuePrice.setValue(Double.valueOf(blockValuePriceObject.getString("value")));
		                        }
		                    
		                        if (blockValuePriceObject.has("type")) {
		                            blockValuePrice.setType(blockValuePriceObject.getString("type"));
		                        }
		                    
		                        if (blockValuePriceObject.has("lowerValue")) {
		                            blockValuePrice.setLowerValue(Double.valueOf(blockValuePriceObject.getString("lowerValue")));
		                        }
		                    
		                        if (blockValuePriceObject.has("higherValue")) {
		                            blockValuePrice.setHigherValue(Double.valueOf(blockValuePriceObject.getString("higherValue")));
		                        }
		                    
		                        if (blockValuePriceObject.has("displayString")) {
		                            blockValuePrice.setDisplayString(blockValuePriceObject.getString("displayString"));
		                        }
		                    
		                        if (blockValuePriceObject.has("currency")) {
		                            blockValuePrice.setCurrency(blockValuePriceObject.getString("currency"));
		                        }
		                    
		                        // The price is set on the data point only inside this branch. A
		                        // data point without "price" keeps whatever price its constructor
		                        // gave it.
		                        blockValuePriceDataPoint.setPrice(blockValuePrice);
                            }
                            
                            // The data point is attached even when none of its three keys were
                            // present, so a "highestPricePoint" of {} still calls
                            // setHighestPricePoint.
                            objectValuePriceHistory.setHighestPricePoint(blockValuePriceDataPoint);
                        }
                        
                        // Same steps as the highest point. The only differences are the key,
                        // "medianPricePoint", and the setter, setMedianPricePoint.
                        if (objectValueFromPriceHistory.has("medianPricePoint")) {
                            JSONObject blockValueFromPriceHistory = objectValueFromPriceHistory.getJSONObject("medianPricePoint");
                            PriceDataPoint blockValuePriceDataPoint = new PriceDataPoint();
                            
							if (blockValueFromPriceHistory.has("timestampEpochMilli")) {
                                // Read as long for the same range reason as the highest point's
                                // timestamp.
                                blockValuePriceDataPoint.setTimestampEpochMilli(blockValueFromPriceHistory.getLong("timestampEpochMilli"));
                            }
                        
                            if (blockValueFromPriceHistory.has("promotionTypes")) {
                                JSONArray blockValueArray = blockValueFromPriceHistory.getJSONArray("promotionTypes");
                                ArrayList<String> blockValues = new ArrayList<String>();
                                for (int j=0; j<blockValueArray.length(); j++) {
                                    String blockValueNode = blockValueArray.getString(j);
                                    blockValues.add(blockValueNode);
                                }
                                blockValuePriceDataPoint.setPromotionTypes(blockValues);
                            }

							// The same eight Price keys as every other price in the reply, parsed
							// into a new Price owned only by this median point.
							if (blockValueFromPriceHistory.has("price")) {
								JSONObject blockValuePriceObject = blockValueFromPriceHistory.getJSONObject("price");
								Price blockValuePrice = new Price();
							                
		                        if (blockValuePriceObject.has("higherValueDisplayString")) {
		                            blockValuePrice.setHigherValueDisplayString(blockValuePriceObject.getString("higherValueDisplayString"));
		                        }
		                    
		                        if (blockValuePriceObject.has("lowerValueDisplayString")) {
		                            blockValuePrice.setLowerValueDisplayString(blockValuePriceObject.getString("lowerValueDisplayString"));
		                        }
		                    
		                        if (blockValuePriceObject.has("value")) {
		                            blockValuePrice.setValue(Double.valueOf(blockValuePriceObject.getString("value")));
		                        }
		                    
		                        if (blockValuePriceObject.has("type")) {
		                            blockValuePrice.setType(blockValuePriceObject.getString("type"));
		                        }
		                    
		                        if (blockValuePriceObject.has("lowerValue")) {
		                            blockValuePrice.setLowerValue(Double.valueOf(blockValuePriceObject.getString("lowerValue")));
		                        }
		                    
		                        if (blockValuePriceObject.has("higherValue")) {
		                            blockValuePrice.setHigherValue(Double.valueOf(blockValuePriceObject.getString("higherValue")));
		                        }
		                    
		                        if (blockValuePriceObject.has("displayString")) {
		                            blockValuePrice.setDisplayString(blockValuePriceObject.getString("displayString"));
		                        }
		                    
		                        if (blockValuePriceObject.has("currency")) {
		                            blockValuePrice.setCurrency(blockValuePriceObject.getString("currency"));
		                        }
		                    
		                        blockValuePriceDataPoint.setPrice(blockValuePrice);
                            }
                            
                            // The median point is attached whether or not any of its inner keys
                            // were present.
                            objectValuePriceHistory.setMedianPricePoint(blockValuePriceDataPoint);
                        }
                        
                        // historyPeriodInDays is read with getInt. A JSON number with a fraction
                        // is converted to int, so 30.5 is stored as 30. A value that cannot be
                        // read as a number throws JSONException.
                        if (objectValueFromPriceHistory.has("historyPeriodInDays")) {
                            objectValuePriceHistory.setHistoryPeriodInDays(objectValueFromPriceHistory.getInt("historyPeriodInDays"));
                        }
                        
                        // Read with getLong for the same reason as the data point timestamps:
                        // millisecond counts exceed the int range.
                        if (objectValueFromPriceHistory.has("lastUpdatedTimestampEpochMilli")) {
                            objectValuePriceHistory.setLastUpdatedTimestampEpochMilli(objectValueFromPriceHistory.getLong("lastUpdatedTimestampEpochMilli"));
                        }
                        
                        // The time-lapse list holds full data points. Each entry is parsed again
                        // from its text and filled from the same three optional keys as the single
                        // points above.
                        if (objectValueFromPriceHistory.has("priceTimeLapseData")) {
                            JSONArray blockValueArray = objectValueFromPriceHistory.getJSONArray("priceTimeLapseData");
                            ArrayList<PriceDataPoint> blockValues = new ArrayList<PriceDataPoint>();
                            // This loop uses j because i still indexes the productInfos array. The
                            // promotion types loop nested inside therefore needs a third index, k.
                            for (int j=0; j<blockValueArray.length(); j++) {
                                String blockValueNode = blockValueArray.getString(j);
                                // Re-parsing the entry's text gives each data point its own
                                // JSONObject. An entry that is not an object fails here with
                                // JSONException.
                                JSONObject blockValueFromObjectFromPriceHistory = new JSONObject(blockValueNode);
                                PriceDataPoint blockValuePriceDataPoint = new PriceDataPoint();

								if (blockValueFromObjectFromPriceHistory.has("timestampEpochMilli")) {
	                                blockValuePriceDataPoint.setTimestampEpochMilli(blockValueFromObjectFromPriceHistory.getLong("timestampEpochMilli"));
	                            }
	                        
	                            // Same promotion-type handling as the single points, with
	                            // variables suffixed "fromObject" so they do not clash with the
	                            // enclosing list and array names.
	                            if (blockValueFromObjectFromPriceHistory.has("promotionTypes")) {
	                                JSONArray blockValueArrayfromObject = blockValueFromObjectFromPriceHistory.getJSONArray("promotionTypes");
	                                ArrayList<String> blockValuesfromObject = new ArrayList<String>();
	                                for (int k=0; k<blockValueArrayfromObject.length(); k++) {
	                                    String blockValueNodefromObject = blockValueArrayfromObject.getString(k);
	                                    blockValuesfromObject.add(blockValueNodefromObject);
	                                }
	                                blockValuePriceDataPoint.setPromotionTypes(blockValuesfromObject);
	                            }

								// Same eight-key Price parsing as the single points, applied once
								// per time-lapse entry.
								if (blockValueFromObjectFromPriceHistory.has("price")) {
									JSONObject blockValuePriceObject = blockValueFromObjectFromPriceHistory.getJSONObject("price");
									Price blockValuePrice = new Price();
								                
			                        if (blockValuePriceObject.has("higherValueDisplayString")) {
			                            blockValuePrice.setHigherValueDisplayString(blockValuePriceObject.getString("higherValueDisplayString"));
			                        }
			                    
			                        if (blockValuePriceObject.has("lowerValueDisplayString")) {
			                            blockValuePrice.setLowerValueDisplayString(blockValuePriceObject.getString("lowerValueDisplayString"));
			                        }
			                    
			                        if (blockValuePriceObject.has("value")) {
			                            blockValuePrice.setValue(Double.valueOf(blockValuePriceObject.getString("value")));
			                        }
			                    
			                        if (blockValuePriceObject.has("type")) {
			                            blockValuePrice.setType(blockValuePriceObject.getString("type"));
			                        }
			                    
			                        if (blockValuePriceObject.has("lowerValue")) {
			                            blockValuePrice.setLowerValue(Double.valueOf(blockValuePriceObject.getString("lowerValue")));
			                        }
			                    
			                        if (blockValuePriceObject.has("higherValue")) {
			                            blockValuePrice.setHigherValue(Double.valueOf(blockValuePriceObject.getString("higherValue")));
			                        }
			                    
			                        if (blockValuePriceObject.has("displayString")) {
			                            blockValuePrice.setDisplayString(blockValuePriceObject.getString("displayString"));
			                        }
			                    
			                        if (blockValuePriceObject.has("currency")) {
			                            blockValuePrice.setCurrency(blockValuePriceObject.getString("currency"));
			                        }
			                    
			                        blockValuePriceDataPoint.setPrice(blockValuePrice);
                                }
								
                                // Each data point is appended in the array's order. Nothing here
                                // sorts by timestamp or removes entries with equal timestamps.
                                blockValues.add(blockValuePriceDataPoint);
                            }
                            // The list is set only after every entry parsed. An empty array sets
                            // an empty list.
                            objectValuePriceHistory.setPriceTimeLapseData(blockValues);
                        }
                        
                        // Read with getLong and stored as given. It is not compared with the
                        // number of time-lapse entries parsed above.
                        if (objectValueFromPriceHistory.has("numberOfDataPointsInStore")) {
                            objectValuePriceHistory.setNumberOfDataPointsInStore(objectValueFromPriceHistory.getLong("numberOfDataPointsInStore"));
                        }
                        
                        // The price badge is a flat pair of optional strings. It is separate from
                        // the product-level "badges" array further down, which uses its own Badge
                        // type.
                        if (objectValueFromPriceHistory.has("priceBadge")) {
                            JSONObject blockValueFromPriceHistory = objectValueFromPriceHistory.getJSONObject("priceBadge");
                            PriceBadge blockValuePriceBadge = new PriceBadge();
                            
							if (blockValueFromPriceHistory.has("badgeType")) {
                                blockValuePriceBadge.setBadgeType(blockValueFromPriceHistory.getString("badgeType"));
                            }
                        
                            if (blockValueFromPriceHistory.has("displayString")) {
                                blockValuePriceBadge.setDisplayString(blockValueFromPriceHistory.getString("displayString"));
                            }

							objectValuePriceHistory.setPriceBadge(blockValuePriceBadge);
                        }
                        
                        // Same steps as the highest and median points; the result goes to
                        // setLowestPricePoint.
                        if (objectValueFromPriceHistory.has("lowestPricePoint")) {
                            JSONObject blockValueFromPriceHistory = objectValueFromPriceHistory.getJSONObject("lowestPricePoint");
                            PriceDataPoint blockValuePriceDataPoint = new PriceDataPoint();
                            
							if (blockValueFromPriceHistory.has("timestampEpochMilli")) {
                                // Epoch milliseconds again, read as long.
                                blockValuePriceDataPoint.setTimestampEpochMilli(blockValueFromPriceHistory.getLong("timestampEpochMilli"));
                            }
                        
                            if (blockValueFromPriceHistory.has("promotionTypes")) {
                                JSONArray blockValueArray = blockValueFromPriceHistory.getJSONArray("promotionTypes");
                                ArrayList<String> blockValues = new ArrayList<String>();
                                for (int j=0; j<blockValueArray.length(); j++) {
                                    String blockValueNode = blockValueArray.getString(j);
                                    blockValues.add(blockValueNode);
                                }
                                blockValuePriceDataPoint.setPromotionTypes(blockValues);
                            }

							// The lowest point's price is parsed with the same eight keys into a
							// new Price.
							if (blockValueFromPriceHistory.has("price")) {
								JSONObject blockValuePriceObject = blockValueFromPriceHistory.getJSONObject("price");
								Price blockValuePrice = new Price();
							                
		                        if (blockValuePriceObject.has("higherValueDisplayString")) {
		                            blockValuePrice.setHigherValueDisplayString(blockValuePriceObject.getString("higherValueDisplayString"));
		                        }
		                    
		                        if (blockValuePriceObject.has("lowerValueDisplayString")) {
		                            blockValuePrice.setLowerValueDisplayString(blockValuePriceObject.getString("lowerValueDisplayString"));
		                        }
		                    
		                        if (blockValuePriceObject.has("value")) {
		                            blockValuePrice.setValue(Double.valueOf(blockValuePriceObject.getString("value")));
		                        }
		                    
		                        if (blockValuePriceObject.has("type")) {
		                            blockValuePrice.setType(blockValuePriceObject.getString("type"));
		                        }
		                    
		                        if (blockValuePriceObject.has("lowerValue")) {
		                            blockValuePrice.setLowerValue(Double.valueOf(blockValuePriceObject.getString("lowerValue")));
		                        }
		                    
		                        if (blockValuePriceObject.has("higherValue")) {
		                            blockValuePrice.setHigherValue(Double.valueOf(blockValuePriceObject.getString("higherValue")));
		                        }
		                    
		                        if (blockValuePriceObject.has("displayString")) {
		                            blockValuePrice.setDisplayString(blockValuePriceObject.getString("displayString"));
		                        }
		                    
		                        if (blockValuePriceObject.has("currency")) {
		                            blockValuePrice.setCurrency(blockValuePriceObject.getString("currency"));
		                        }
		                    
		                        blockValuePriceDataPoint.setPrice(blockValuePrice);
                            }
                            
                            // Attached even if the lowest point object was empty.
                            objectValuePriceHistory.setLowestPricePoint(blockValuePriceDataPoint);
                        }
	                    
                        // The history is set on the product only after all its optional parts have
                        // been read, so a JSONException in any part leaves this product and the
                        // whole reply unfinished.
                        objectValueProductInfo.setPriceHistory(objectValuePriceHistory);
					}
					
					// Savings uses PriceInfo, a smaller type than Price, for its basis price and
					// amount. Only value and currency are read for each, and the other Price keys
					// are ignored even if the reply sends them.
					if (obj.has("savings")) {
                        JSONObject blockValue = obj.getJSONObject("savings");
                        Savings blockValueSavings = new Savings();

                        if (blockValue.has("displayString")) {
                            blockValueSavings.setDisplayString(blockValue.getString("displayString"));
                        }
                        
                        if (blockValue.has("basisPrice")) {
                        	JSONObject basisPriceValue = blockValue.getJSONObject("basisPrice");
                            PriceInfo basisPriceInfo = new PriceInfo();

                            if (basisPriceValue.has("value")) {
                            	// value goes through Double.valueOf on its text form, as in Price,
                            	// so 49.5 and "49.5" give the same result.
                            	basisPriceInfo.setValue(Double.valueOf(basisPriceValue.getString("value")));
                            }
                            
                            if (basisPriceValue.has("currency")) {
                            	basisPriceInfo.setCurrency(basisPriceValue.getString("currency"));
                            }

                        	// Basis price and amount are separate PriceInfo objects. The code does
                        	// not compute one from the other or from the percentage.
                        	blockValueSavings.setBasisPrice(basisPriceInfo);
                        }
                        
                        if (blockValue.has("amount")) {
                        	JSONObject amountValue = blockValue.getJSONObject("amount");
                            PriceInfo amountInfo = new PriceInfo();

                            if (amountValue.has("value")) {
                            	amountInfo.setValue(Double.valueOf(amountValue.getString("value")));
                            }
                            
                            if (amountValue.has("currency")) {
                            	amountInfo.setCurrency(amountValue.getString("currency"));
                            }

                        	blockValueSavings.setAmount(amountInfo);
                        }
                        
                        // percentage is read with getInt, so a reply value of 33.3 is stored as
                        // 33. It is kept as sent and not derived from the basis price and amount.
                        if (blockValue.has("percentage")) {
                            blockValueSavings.setPercentage(blockValue.getInt("percentage"));
                        }

                        objectValueProductInfo.setSavings(blockValueSavings);
                    }
					
					// numFullStars, the hasHalfStar flag read later and displayAverageRating are
					// each stored as sent. None of them is derived from the others here.
					if (obj.has("numFullStars")) {
                        objectValueProductInfo.setNumFullStars(obj.getInt("numFullStars"));
                    }
                    
                    // The offer summary carries two counts and four Price objects. The prices are
                    // parsed in this order: used regular price, new regular price, used price, new
                    // price. Each uses the same eight-key Price rules as elsewhere.
                    if (obj.has("offerSummary")) {
                        JSONObject blockValue = obj.getJSONObject("offerSummary");
                        OfferSummary blockValueOfferSummary = new OfferSummary();

                        if (blockValue.has("usedOfferCount")) {
                            // Offer counts are read with getInt and stored as sent. They are not
                            // checked against the prices, so a used price can be present with a
                            // count of 0.
                            blockValueOfferSummary.setUsedOfferCount(blockValue.getInt("usedOfferCount"));
                        }
                        
                        if (blockValue.has("usedRegularPrice")) {
                        	// Each of the four price objects gets its own local variable and its
                        	// own Price instance, so no Price is shared between fields.
                        	JSONObject usedRegularPriceValue = blockValue.getJSONObject("usedRegularPrice");
                            Price usedRegularPrice = new Price();

                            if (usedRegularPriceValue.has("higherValueDisplayString")) {
                            	usedRegularPrice.setHigherValueDisplayString(usedRegularPriceValue.getString("higherValueDisplayString"));
                            }
                            
                            if (usedRegularPriceValue.has("lowerValueDisplayString")) {
                            	usedRegularPrice.setLowerValueDisplayString(usedRegularPriceValue.getString("lowerValueDisplayString"));
                            }
                            
                            if (usedRegularPriceValue.has("value")) {
                            	usedRegularPrice.setValue(Double.valueOf(usedRegularPriceValue.getString("value")));
                            }
                            
                            if (usedRegularPriceValue.has("type")) {
                            	usedRegularPrice.setType(usedRegularPriceValue.getString("type"));
                            }
                            
                            if (usedRegularPriceValue.has("lowerValue")) {
                            	usedRegularPrice.setLowerValue(Double.valueOf(usedRegularPriceValue.getString("lowerValue")));
                            }
                            
                            if (usedRegularPriceValue.has("higherValue")) {
                            	usedRegularPrice.setHigherValue(Double.valueOf(usedRegularPriceValue.getString("higherValue")));
                            }
                            
                            if (usedRegularPriceValue.has("displayString")) {
                            	usedRegularPrice.setDisplayString(usedRegularPriceValue.getString("displayString"));
                            }
                            
                            if (usedRegularPriceValue.has("currency")) {
                            	usedRegularPrice.setCurrency(usedRegularPriceValue.getString("currency"));
                            }

                        	blockValueOfferSummary.setUsedRegularPrice(usedRegularPrice);
                        }
                        
                        if (blockValue.has("newOfferCount")) {
                            blockValueOfferSummary.setNewOfferCount(blockValue.getInt("newOfferCount"));
                        }
                        
                        // The new regular price follows the same eight-key layout; only the setter
                        // at the end differs.
                        if (blockValue.has("newRegularPrice")) {
                        	JSONObject newRegularPriceValue = blockValue.getJSONObject("newRegularPrice");
                            Price newRegularPrice = new Price();

                            if (newRegularPriceValue.has("higherValueDisplayString")) {
                            	newRegularPrice.setHigherValueDisplayString(newRegularPriceValue.getString("higherValueDisplayString"));
                            }
                            
                            if (newRegularPriceValue.has("lowerValueDisplayString")) {
                            	newRegularPrice.setLowerValueDisplayString(newRegularPriceValue.getString("lowerValueDisplayString"));
                            }
                            
                            if (newRegularPriceValue.has("value")) {
                            	newRegularPrice.setValue(Double.valueOf(newRegularPriceValue.getString("value")));
                            }
                            
                            if (newRegularPriceValue.has("type")) {
                            	newRegularPrice.setType(newRegularPriceValue.getString("type"));
                            }
                            
                            if (newRegularPriceValue.has("lowerValue")) {
                            	newRegularPrice.setLowerValue(Double.valueOf(newRegularPriceValue.getString("lowerValue")));
                            }
                            
                            if (newRegularPriceValue.has("higherValue")) {
                            	newRegularPrice.setHigherValue(Double.valueOf(newRegularPriceValue.getString("higherValue")));
                            }
                            
                            if (newRegularPriceValue.has("displayString")) {
                            	newRegularPrice.setDisplayString(newRegularPriceValue.getString("displayString"));
                            }
                            
                            if (newRegularPriceValue.has("currency")) {
                            	newRegularPrice.setCurrency(newRegularPriceValue.getString("currency"));
                            }

                        	blockValueOfferSummary.setNewRegularPrice(newRegularPrice);
                        }
                        
                        // The used price is parsed like the regular prices above and is not
                        // compared with them.
                        if (blockValue.has("usedPrice")) {
                        	JSONObject usedPriceValue = blockValue.getJSONObject("usedPrice");
                            Price usedPrice = new Price();

                            if (usedPriceValue.has("higherValueDisplayString")) {
                            	usedPrice.setHigherValueDisplayString(usedPriceValue.getString("higherValueDisplayString"));
                            }
                            
                            if (usedPriceValue.has("lowerValueDisplayString")) {
                            	usedPrice.setLowerValueDisplayString(usedPriceValue.getString("lowerValueDisplayString"));
                            }
                            
                            if (usedPriceValue.has("value")) {
                            	usedPrice.setValue(Double.valueOf(usedPriceValue.getString("value")));
                            }
                            
                            if (usedPriceValue.has("type")) {
                            	usedPrice.setType(usedPriceValue.getString("type"));
                            }
                            
                            if (usedPriceValue.has("lowerValue")) {
                            	usedPrice.setLowerValue(Double.valueOf(usedPriceValue.getString("lowerValue")));
                            }
                            
                            if (usedPriceValue.has("higherValue")) {
                            	usedPrice.setHigherValue(Double.valueOf(usedPriceValue.getString("higherValue")));
                            }
                            
                            if (usedPriceValue.has("displayString")) {
                            	usedPrice.setDisplayString(usedPriceValue.getString("displayString"));
                            }
                            
                            if (usedPriceValue.has("currency")) {
                            	usedPrice.setCurrency(usedPriceValue.getString("currency"));
                            }

                        	blockValueOfferSummary.setUsedPrice(usedPrice);
                        }
                        
                        // The new price is the last of the four offer prices. After it the whole
                        // summary is set on the product.
                        if (blockValue.has("newPrice")) {
                        	JSONObject newPriceValue = blockValue.getJSONObject("newPrice");
                            Price newPrice = new Price();

                            if (newPriceValue.has("higherValueDisplayString")) {
                            	newPrice.setHigherValueDisplayString(newPriceValue.getString("higherValueDisplayString"));
                            }
                            
                            if (newPriceValue.has("lowerValueDisplayString")) {
                            	newPrice.setLowerValueDisplayString(newPriceValue.getString("lowerValueDisplayString"));
                            }
                            
                            if (newPriceValue.has("value")) {
                            	newPrice.setValue(Double.valueOf(newPriceValue.getString("value")));
                            }
                            
                            if (newPriceValue.has("type")) {
                            	newPrice.setType(newPriceValue.getString("type"));
                            }
                            
                            if (newPriceValue.has("lowerValue")) {
                            	newPrice.setLowerValue(Double.valueOf(newPriceValue.getString("lowerValue")));
                            }
                            
                            if (newPriceValue.has("higherValue")) {
                            	newPrice.setHigherValue(Double.valueOf(newPriceValue.getString("higherValue")));
                            }
                            
                            if (newPriceValue.has("displayString")) {
                            	newPrice.setDisplayString(newPriceValue.getString("displayString"));
                            }
                            
                            if (newPriceValue.has("currency")) {
                            	newPrice.setCurrency(newPriceValue.getString("currency"));
                            }

                        	blockValueOfferSummary.setNewPrice(newPrice);
                        }

                        objectValueProductInfo.setOfferSummary(blockValueOfferSummary);
                    }

					// Category info holds two optional strings, product type and product group,
					// copied without any lookup or validation.
					if (obj.has("categoryInfo")) {
                        JSONObject blockValue = obj.getJSONObject("categoryInfo");
                        CategoryInfo blockValueCategoryInfo = new CategoryInfo();

                        if (blockValue.has("productType")) {
                            blockValueCategoryInfo.setProductType(blockValue.getString("productType"));
                        }
                        
                        if (blockValue.has("productGroup")) {
                            blockValueCategoryInfo.setProductGroup(blockValue.getString("productGroup"));
                        }

                        objectValueProductInfo.setCategoryInfo(blockValueCategoryInfo);
                    }

					// Reviews form an array of objects. Every entry becomes one Review, even an
					// entry with none of the known keys, so the list size equals the array length.
					if (obj.has("reviews")) {
                        JSONArray reviewArray = obj.getJSONArray("reviews");
                        ArrayList<Review> reviews = new ArrayList<Review>();
                        for (int j=0; j<reviewArray.length(); j++) {
                            String jsonText = reviewArray.getString(j);
                            JSONObject value = new JSONObject(jsonText);
                            Review review = new Review();

                            if (value.has("title")) {
                                review.setTitle(value.getString("title"));
                            }
                            
                            if (value.has("rating")) {
                                // rating goes through Double.valueOf on its text form, so 4 and
                                // "4" both become 4.0. Non-numeric text raises
                                // NumberFormatException rather than JSONException.
                                review.setRating(Double.valueOf(value.getString("rating")));
                            }
                            
                            if (value.has("authorName")) {
                            	review.setAuthorName(value.getString("authorName"));
                            }
                            
                            // The submission date is epoch milliseconds read as long. It is not
                            // formatted or converted into a date object here.
                            if (value.has("submissionDateEpochMillis")) {
                            	review.setSubmissionDateEpochMillis(value.getLong("submissionDateEpochMillis"));
                            }
                            
                            if (value.has("image")) {
                            	review.setImage(value.getString("image"));
                            }
                            
                            if (value.has("text")) {
                            	review.setText(value.getString("text"));
                            }

                            // Reviews are appended in array order and are not sorted by date or
                            // rating.
                            reviews.add(review);
                        }
                        objectValueProductInfo.setReviews(reviews);
                    }
                    
                    // Badges are parsed like reviews: each array entry is re-parsed from text and
                    // becomes one Badge in array order, whatever keys it carries.
                    if (obj.has("badges")) {
                        JSONArray badgeArray = obj.getJSONArray("badges");
                        ArrayList<Badge> badges = new ArrayList<Badge>();
                        for (int j=0; j<badgeArray.length(); j++) {
                            String jsonText = badgeArray.getString(j);
                            JSONObject value = new JSONObject(jsonText);
                            Badge badge = new Badge();

                            if (value.has("displayString")) {
                                badge.setDisplayString(value.getString("displayString"));
                            }
                            
                            if (value.has("rank")) {
                                // rank is read with getInt. Ranks are stored as sent; the list is
                                // not reordered by them.
                                badge.setRank(value.getInt("rank"));
                            }
                            
                            if (value.has("listUrlPath")) {
                            	badge.setListUrlPath(value.getString("listUrlPath"));
                            }
                            
                            if (value.has("badgeType")) {
                            	badge.setBadgeType(value.getString("badgeType"));
                            }
                            
                            if (value.has("storeName")) {
                            	badge.setStoreName(value.getString("storeName"));
                            }

                            badges.add(badge);
                        }
                        objectValueProductInfo.setBadges(badges);
                    }
                    
                    // totalReviewCount is stored apart from the reviews list. A reply can report
                    // 500 reviews while sending only a few entries, and both values are kept as
                    // given.
                    if (obj.has("totalReviewCount")) {
                        objectValueProductInfo.setTotalReviewCount(obj.getInt("totalReviewCount"));
                    }
                    
                    // The list price uses the full eight-key Price layout, the same one the buying
                    // price uses later. The two are kept in separate fields and never compared.
                    if (obj.has("listPrice")) {
                        JSONObject blockValue = obj.getJSONObject("listPrice");
                        Price price = new Price();

                        if (blockValue.has("higherValueDisplayString")) {
                            price.setHigherValueDisplayString(blockValue.getString("higherValueDisplayString"));
                        }
                    
                        if (blockValue.has("lowerValueDisplayString")) {
                            price.setLowerValueDisplayString(blockValue.getString("lowerValueDisplayString"));
                        }
                    
                        if (blockValue.has("value")) {
                            price.setValue(Double.valueOf(blockValue.getString("value")));
                        }
                    
                        if (blockValue.has("type")) {
                            price.setType(blockValue.getString("type"));
                        }
                    
                        if (blockValue.has("lowerValue")) {
                            price.setLowerValue(Double.valueOf(blockValue.getString("lowerValue")));
                        }
                    
                        if (blockValue.has("higherValue")) {
                            price.setHigherValue(Double.valueOf(blockValue.getString("higherValue")));
                        }
                    
                        if (blockValue.has("displayString")) {
                            price.setDisplayString(blockValue.getString("displayString"));
                        }
                    
                        if (blockValue.has("currency")) {
                            price.setCurrency(blockValue.getString("currency"));
                        }
                    
                        objectValueProductInfo.setListPrice(price);
                    }
                    
                    // The image URL and the text fields that follow are copied as strings without
                    // checking their format.
                    if (obj.has("imageUrl")) {
                        objectValueProductInfo.setImageUrl(obj.getString("imageUrl"));
                    }
	                    
                    if (obj.has("deliveryRenderingInstruction")) {
                        objectValueProductInfo.setDeliveryRenderingInstruction(obj.getString("deliveryRenderingInstruction"));
                    }
	                    
                    if (obj.has("description")) {
                        objectValueProductInfo.setDescription(obj.getString("description"));
                    }
                    
                    // Coupon info holds three CouponMessage objects (short, medium and long), a
                    // list of display style strings and a coupon id. Each message has an optional
                    // text, an optional list of CouponLink objects and an optional label.
                    if (obj.has("couponInfo")) {
						JSONObject objectValueFromCouponInfo = obj.getJSONObject("couponInfo");
						CouponInfo objectValueCouponInfo = new CouponInfo();
						
						if (objectValueFromCouponInfo.has("shortCouponMessage")) {
							JSONObject blockValueFromCouponInfo = objectValueFromCouponInfo.getJSONObject("shortCouponMessage");
							CouponMessage blockValueCouponMessage = new CouponMessage();
							
                            if (blockValueFromCouponInfo.has("message")) {
                                blockValueCouponMessage.setMessage(blockValueFromCouponInfo.getString("message"));
                            }
                        
                            // Each coupon link entry is re-parsed from text and keeps two optional
                            // strings, a relative URL and a text. Links are stored in array order.
                            if (blockValueFromCouponInfo.has("couponLinks")) {
                                JSONArray blockValueArray = blockValueFromCouponInfo.getJSONArray("couponLinks");
                                ArrayList<CouponLink> blockValues = new ArrayList<CouponLink>();
                                for (int j=0; j<blockValueArray.length(); j++) {
                                    String blockValueNode = blockValueArray.getString(j);
                                    JSONObject blockCouponLinkValue = new JSONObject(blockValueNode);
                                    CouponLink couponLink = new CouponLink();

                                    if (blockCouponLinkValue.has("relativeUrl")) {
                                        couponLink.setRelativeUrl(blockCouponLinkValue.getString("relativeUrl"));
                                    }
                    
                                    if (blockCouponLinkValue.has("text")) {
                                        couponLink.setText(blockCouponLinkValue.getString("text"));
                                    }
	                                    
                                    blockValues.add(couponLink);
                                }
                                blockValueCouponMessage.setCouponLinks(blockValues);
                            }
                            
                            if (blockValueFromCouponInfo.has("label")) {
                                blockValueCouponMessage.setLabel(blockValueFromCouponInfo.getString("label"));
                            }

							// The short message is set even when it contained none of the three
							// keys.
							objectValueCouponInfo.setShortCouponMessage(blockValueCouponMessage);
						}
						
						// The medium message repeats the short message's steps with a different
						// key and setter.
						if (objectValueFromCouponInfo.has("mediumCouponMessage")) {
							JSONObject blockValueFromCouponInfo = objectValueFromCouponInfo.getJSONObject("mediumCouponMessage");
							CouponMessage blockValueCouponMessage = new CouponMessage();
							
                            if (blockValueFromCouponInfo.has("message")) {
                                blockValueCouponMessage.setMessage(blockValueFromCouponInfo.getString("message"));
                            }
                        
                            if (blockValueFromCouponInfo.has("couponLinks")) {
                                JSONArray blockValueArray = blockValueFromCouponInfo.getJSONArray("couponLinks");
                                ArrayList<CouponLink> blockValues = new ArrayList<CouponLink>();
                                for (int j=0; j<blockValueArray.length(); j++) {
                                    String blockValueNode = blockValueArray.getString(j);
                                    JSONObject blockCouponLinkValue = new JSONObject(blockValueNode);
                                    CouponLink couponLink = new CouponLink();

                                    if (blockCouponLinkValue.has("relativeUrl")) {
                                        couponLink.setRelativeUrl(blockCouponLinkValue.getString("relativeUrl"));
                                    }
                    
                                    if (blockCouponLinkValue.has("text")) {
                                        couponLink.setText(blockCouponLinkValue.getString("text"));
                                    }
	                                    
                                    blockValues.add(couponLink);
                                }
                                blockValueCouponMessage.setCouponLinks(blockValues);
                            }
                            
                            if (blockValueFromCouponInfo.has("label")) {
                                blockValueCouponMessage.setLabel(blockValueFromCouponInfo.getString("label"));
                            }

							objectValueCouponInfo.setMediumCouponMessage(blockValueCouponMessage);
						}
						
						// The long message repeats the same steps once more and is stored through
						// setLongCouponMessage.
						if (objectValueFromCouponInfo.has("longCouponMessage")) {
							JSONObject blockValueFromCouponInfo = objectValueFromCouponInfo.getJSONObject("longCouponMessage");
							CouponMessage blockValueCouponMessage = new CouponMessage();
							
                            if (blockValueFromCouponInfo.has("message")) {
                                blockValueCouponMessage.setMessage(blockValueFromCouponInfo.getString("message"));
                            }
                        
                            if (blockValueFromCouponInfo.has("couponLinks")) {
                                JSONArray blockValueArray = blockValueFromCouponInfo.getJSONArray("couponLinks");
                                ArrayList<CouponLink> blockValues = new ArrayList<CouponLink>();
                                for (int j=0; j<blockValueArray.length(); j++) {
                                    String blockValueNode = blockValueArray.getString(j);
                                    JSONObject blockCouponLinkValue = new JSONObject(blockValueNode);
                                    CouponLink couponLink = new CouponLink();

                                    if (blockCouponLinkValue.has("relativeUrl")) {
                                        couponLink.setRelativeUrl(blockCouponLinkValue.getString("relativeUrl"));
                                    }
                    
                                    if (blockCouponLinkValue.has("text")) {
                                        couponLink.setText(blockCouponLinkValue.getString("text"));
                                    }
	                                    
                                    blockValues.add(couponLink);
                                }
                                blockValueCouponMessage.setCouponLinks(blockValues);
                            }
                            
                            if (blockValueFromCouponInfo.has("label")) {
                                blockValueCouponMessage.setLabel(blockValueFromCouponInfo.getString("label"));
                            }

							objectValueCouponInfo.setLongCouponMessage(blockValueCouponMessage);
						}
	                    
						// Display styles are plain strings kept in array order. An empty array
						// sets an empty list.
						if (objectValueFromCouponInfo.has("displayStyles")) {
                            JSONArray blockValueArray = objectValueFromCouponInfo.getJSONArray("displayStyles");
                            ArrayList<String> blockValues = new ArrayList<String>();
                            for (int j=0; j<blockValueArray.length(); j++) {
                                String blockValueNode = blockValueArray.getString(j);
                                blockValues.add(blockValueNode);
                            }
                            objectValueCouponInfo.setDisplayStyles(blockValues);
                        }
                        
                        
                        // The coupon id is read last and copied as text.
                        if (objectValueFromCouponInfo.has("couponId")) {
                            objectValueCouponInfo.setCouponId(objectValueFromCouponInfo.getString("couponId"));
                        }

						objectValueProductInfo.setCouponInfo(objectValueCouponInfo);
					}
					
      	                
                    // getBoolean accepts a JSON boolean and also the text "true" or "false"
                    // regardless of case. Any other value throws JSONException and aborts the
                    // reply.
                    if (obj.has("hasStockOnHand")) {
                        objectValueProductInfo.setHasStockOnHand(obj.getBoolean("hasStockOnHand"));
                    }
                    
                    // This product-level isPrimeEligible key and the one inside shippingInfo are
                    // read from different places and stored on different objects. The code does
                    // not reconcile them.
                    if (obj.has("isPrimeEligible")) {
                        objectValueProductInfo.setIsPrimeEligible(obj.getBoolean("isPrimeEligible"));
                    }
	                    
                    if (obj.has("variationalParentAsin")) {
                        objectValueProductInfo.setVariationalParentAsin(obj.getString("variationalParentAsin"));
                    }
	                    
                    if (obj.has("thumbnailImageUrl")) {
                        objectValueProductInfo.setThumbnailImageUrl(obj.getString("thumbnailImageUrl"));
                    }
                    
                    // Deal info holds six optional fields. The start and end times stay as text
                    // and are not parsed into date types, so any format the reply uses passes
                    // through unchanged.
                    if (obj.has("dealInfo")) {
                        JSONObject dealInfoResult = obj.getJSONObject("dealInfo");
                        DealInfo dealInfo = new DealInfo();
                        
						if (dealInfoResult.has("startTimeZDTString")) {
                            dealInfo.setStartTimeZDTString(dealInfoResult.getString("startTimeZDTString"));
                        }
	                    
                        if (dealInfoResult.has("endTimeZDTString")) {
                            dealInfo.setEndTimeZDTString(dealInfoResult.getString("endTimeZDTString"));
                        }
	                    
                        if (dealInfoResult.has("dealType")) {
                            dealInfo.setDealType(dealInfoResult.getString("dealType"));
                        }
	                    
                        if (dealInfoResult.has("dealStatus")) {
                            dealInfo.setDealStatus(dealInfoResult.getString("dealStatus"));
                        }
	                    
                        if (dealInfoResult.has("dealId")) {
                            dealInfo.setDealId(dealInfoResult.getString("dealId"));
                        }
	                    
                        if (dealInfoResult.has("percentClaimed")) {
                            // percentClaimed is read with getInt. It is not range-checked, so a
                            // value outside 0 to 100 is stored as sent.
                            dealInfo.setPercentClaimed(dealInfoResult.getInt("percentClaimed"));
                        }
	                    
                        objectValueProductInfo.setDealInfo(dealInfo);
                    }
                    
                    // The product id holds two strings and an optional nested object of resource
                    // inclusion flags.
                    if (obj.has("productId")) {
                        JSONObject productIdResult = obj.getJSONObject("productId");
                        ProductId productId = new ProductId();
                        
						if (productIdResult.has("asin")) {
                            productId.setAsin(productIdResult.getString("asin"));
                        }
	                    
                        if (productIdResult.has("marketplace")) {
                            productId.setMarketplace(productIdResult.getString("marketplace"));
                        }

	                    // Resource inclusions is an object of sixteen optional boolean flags
	                    // nested inside the product id. Each flag present in the reply is copied
	                    // and absent flags are left unset. The flags are only stored: this method
	                    // does not use them to choose which product keys to read, so every other
	                    // key is parsed whenever it is present.
	                    if (productIdResult.has("resourceInclusions")) {
		                    JSONObject resourceInclusionsResult = productIdResult.getJSONObject("resourceInclusions");
		                    ResourceInclusions resourceInclusions = new ResourceInclusions();
	
							if (resourceInclusionsResult.has("image")) {
		                        resourceInclusions.setImage(resourceInclusionsResult.getBoolean("image"));
		                    }
		                    
		                    if (resourceInclusionsResult.has("title")) {
		                        resourceInclusions.setTitle(resourceInclusionsResult.getBoolean("title"));
		                    }
		                    
		                    if (resourceInclusionsResult.has("manufacturer")) {
		                        resourceInclusions.setManufacturer(resourceInclusionsResult.getBoolean("manufacturer"));
		                    }
		                    
		                    if (resourceInclusionsResult.has("answers")) {
		                        resourceInclusions.setAnswers(resourceInclusionsResult.getBoolean("answers"));
		                    }
		                    
		                    if (resourceInclusionsResult.has("reviews")) {
		                        resourceInclusions.setReviews(resourceInclusionsResult.getBoolean("reviews"));
		                    }
		                    
		                    if (resourceInclusionsResult.has("price")) {
		                        resourceInclusions.setPrice(resourceInclusionsResult.getBoolean("price"));
		                    }
		                    
		                    if (resourceInclusionsResult.has("offerSummary")) {
		                        resourceInclusions.setOfferSummary(resourceInclusionsResult.getBoolean("offerSummary"));
		                    }
		                    
		                    if (resourceInclusionsResult.has("couponInfo")) {
		                        resourceInclusions.setCouponInfo(resourceInclusionsResult.getBoolean("couponInfo"));
		                    }
		                    
		                    if (resourceInclusionsResult.has("customerReviewsSummary")) {
		                        resourceInclusions.setCustomerReviewsSummary(resourceInclusionsResult.getBoolean("customerReviewsSummary"));
		                    }
		                    
		                    if (resourceInclusionsResult.has("dealInfo")) {
		                        resourceInclusions.setDealInfo(resourceInclusionsResult.getBoolean("dealInfo"));
		                    }
		                    
		                    if (resourceInclusionsResult.has("availability")) {
		                        resourceInclusions.setAvailability(resourceInclusionsResult.getBoolean("availability"));
		                    }
		                    
		                    if (resourceInclusionsResult.has("categoryInfo")) {
		                        resourceInclusions.setCategoryInfo(resourceInclusionsResult.getBoolean("categoryInfo"));
		                    }
		                    
		                    if (resourceInclusionsResult.has("merchantName")) {
		                        resourceInclusions.setMerchantName(resourceInclusionsResult.getBoolean("merchantName"));
		                    }
		                    
		                    if (resourceInclusionsResult.has("description")) {
		                        resourceInclusions.setDescription(resourceInclusionsResult.getBoolean("description"));
		                    }
		                    
		                    if (resourceInclusionsResult.has("deliveryRenderingInstruction")) {
		                        resourceInclusions.setDeliveryRenderingInstruction(resourceInclusionsResult.getBoolean("deliveryRenderingInstruction"));
		                    }
		                    
		                    if (resourceInclusionsResult.has("priceHistory")) {
		                        resourceInclusions.setPriceHistory(resourceInclusionsResult.getBoolean("priceHistory"));
		                    }

							// The flags object is set on the product id only when
							// "resourceInclusions" was present, and the product id is then set on
							// the product.
							productId.setResourceInclusions(resourceInclusions);
	                    }

						objectValueProductInfo.setProductId(productId);
                    }
                    
                    
					// The "questions" key holds an object, not an array. Its own "questions" array
					// and a "totalQuestions" count sit inside it, so the same key name appears at
					// two levels.
					if (obj.has("questions")) {
	                    JSONObject questionsValue = obj.getJSONObject("questions");
	                    ProductQuestions objectValueProductQuestions = new ProductQuestions();
	                    
	                    if (questionsValue.has("questions")) {
	                        JSONArray questionArray = questionsValue.getJSONArray("questions");
	                        ArrayList<Question> objectValues = new ArrayList<Question>();
	                        // Each question entry is re-parsed from text, and every entry becomes
	                        // one Question in array order.
	                        for (int j=0; j<questionArray.length(); j++) {
	                            String objectValueNode = questionArray.getString(j);
	                            JSONObject objectValueQuestion = new JSONObject(objectValueNode);
						        Question value = new Question();
	                            
	                            if (objectValueQuestion.has("text")) {
	                                value.setText(objectValueQuestion.getString("text"));
	                            }
	                            
	                            // answerList holds the answer objects, while the separate integer
	                            // "answers" key holds a count. Both are read and kept without
	                            // being checked against each other.
	                            if (objectValueQuestion.has("answerList")) {
	                                JSONArray arrayObject = objectValueQuestion.getJSONArray("answerList");
	                                ArrayList<Answer> answers = new ArrayList<Answer>();
	                                // This loop uses k because j still indexes the question array
	                                // around it.
	                                for (int k=0; k<arrayObject.length(); k++) {
	                                    String answerNode = arrayObject.getString(k);
	                                    JSONObject answerObject = new JSONObject(answerNode);
	                                    Answer answer = new Answer();
	            	                        
	                                    if (answerObject.has("text")) {
	                                        answer.setText(answerObject.getString("text"));
	                                    }
	                    
	                                    if (answerObject.has("actorName")) {
	                                        answer.setActorName(answerObject.getString("actorName"));
	                                    }
	                    
	                                    // submitDate is kept as text, unlike the review submission
	                                    // date, which is read as epoch milliseconds.
	                                    if (answerObject.has("submitDate")) {
	                                        answer.setSubmitDate(answerObject.getString("submitDate"));
	                                    }
	            	                    
	                                    answers.add(answer);
	                                }
	                                value.setAnswerList(answers);
	                            }
	                            
	                            if (objectValueQuestion.has("answers")) {
	                                value.setAnswers(objectValueQuestion.getInt("answers"));
	                            }
	                            
	                            objectValues.add(value);
	                        }
	                        objectValueProductQuestions.setQuestions(objectValues);
	                    }
	                    
	                    // totalQuestions is stored apart from the question list, and both are kept
	                    // as sent. The product-level totalQuestionCount key read further down is
	                    // also separate.
	                    if (questionsValue.has("totalQuestions")) {
	                        objectValueProductQuestions.setTotalQuestions(questionsValue.getInt("totalQuestions"));
	                    }
	                    
	                    objectValueProductInfo.setQuestions(objectValueProductQuestions);
	                }
	                
                    if (obj.has("title")) {
                        objectValueProductInfo.setTitle(obj.getString("title"));
                    }
	                    
                    if (obj.has("displayAverageRating")) {
                        // displayAverageRating is parsed with Float.valueOf on its text form, so
                        // 4.5 or "4.5" becomes 4.5f. It is the only float in the reply; every
                        // other fractional value uses Double.
                        objectValueProductInfo.setDisplayAverageRating(Float.valueOf(obj.getString("displayAverageRating")));
                    }
                    
                    // The buying price uses the same eight-key Price layout as the list price. It
                    // is stored separately and neither price is compared with savings.
                    if (obj.has("buyingPrice")) {
                        JSONObject blockValue = obj.getJSONObject("buyingPrice");
                        Price price = new Price();

                        if (blockValue.has("higherValueDisplayString")) {
                            price.setHigherValueDisplayString(blockValue.getString("higherValueDisplayString"));
                        }
                    
                        if (blockValue.has("lowerValueDisplayString")) {
                            price.setLowerValueDisplayString(blockValue.getString("lowerValueDisplayString"));
                        }
                    
                        if (blockValue.has("value")) {
                            price.setValue(Double.valueOf(blockValue.getString("value")));
                        }
                    
                        if (blockValue.has("type")) {
                            price.setType(blockValue.getString("type"));
                        }
                    
                        if (blockValue.has("lowerValue")) {
                            price.setLowerValue(Double.valueOf(blockValue.getString("lowerValue")));
                        }
                    
                        if (blockValue.has("higherValue")) {
                            price.setHigherValue(Double.valueOf(blockValue.getString("higherValue")));
                        }
                    
                        if (blockValue.has("displayString")) {
                            price.setDisplayString(blockValue.getString("displayString"));
                        }
                    
                        if (blockValue.has("currency")) {
                            price.setCurrency(blockValue.getString("currency"));
                        }
                    
                        objectValueProductInfo.setBuyingPrice(price);
                    }
                    
                    if (obj.has("manufacturer")) {
                        objectValueProductInfo.setManufacturer(obj.getString("manufacturer"));
                    }
	                    
                    if (obj.has("totalQuestionCount")) {
                        objectValueProductInfo.setTotalQuestionCount(obj.getInt("totalQuestionCount"));
                    }
	                    
                    // hasHalfStar goes through getBoolean, so it accepts true, false, or their
                    // text forms ignoring case.
                    if (obj.has("hasHalfStar")) {
                        objectValueProductInfo.setHasHalfStar(obj.getBoolean("hasHalfStar"));
                    }
	                    
                    if (obj.has("merchantName")) {
                        objectValueProductInfo.setMerchantName(obj.getString("merchantName"));
                    }
                    
                    // Shipping info holds two boolean flags and two Price objects, the preferred
                    // shipping cost and a threshold. Each is parsed only when its key is present.
                    if (obj.has("shippingInfo")) {
                        JSONObject shippingInfoResult = obj.getJSONObject("shippingInfo");
                        ShippingInfo shippingInfo = new ShippingInfo();
                        
						if (shippingInfoResult.has("isSuperSaverEligible")) {
                            shippingInfo.setIsSuperSaverEligible(shippingInfoResult.getBoolean("isSuperSaverEligible"));
                        }
	                    
                        // The preferred shipping cost is a full eight-key Price with its own
                        // instance.
                        if (shippingInfoResult.has("preferredShippingCost")) {
                            JSONObject blockValue = shippingInfoResult.getJSONObject("preferredShippingCost");
                            Price price = new Price();

                            if (blockValue.has("higherValueDisplayString")) {
                                price.setHigherValueDisplayString(blockValue.getString("higherValueDisplayString"));
                            }
                    
                            if (blockValue.has("lowerValueDisplayString")) {
                                price.setLowerValueDisplayString(blockValue.getString("lowerValueDisplayString"));
                            }
                    
                            if (blockValue.has("value")) {
                                price.setValue(Double.valueOf(blockValue.getString("value")));
                            }
                    
                            if (blockValue.has("type")) {
                                price.setType(blockValue.getString("type"));
                            }
                    
                            if (blockValue.has("lowerValue")) {
                                price.setLowerValue(Double.valueOf(blockValue.getString("lowerValue")));
                            }
                    
                            if (blockValue.has("higherValue")) {
                                price.setHigherValue(Double.valueOf(blockValue.getString("higherValue")));
                            }
                    
                            if (blockValue.has("displayString")) {
                                price.setDisplayString(blockValue.getString("displayString"));
                            }
                    
                            if (blockValue.has("currency")) {
                                price.setCurrency(blockValue.getString("currency"));
                            }                    
                            shippingInfo.setPreferredShippingCost(price);
                        }
                        
                        if (shippingInfoResult.has("isPrimeEligible")) {
                            shippingInfo.setIsPrimeEligible(shippingInfoResult.getBoolean("isPrimeEligible"));
                        }
	                    
                        // The threshold is parsed into a separate Price. Nothing here compares it
                        // with the product's prices.
                        if (shippingInfoResult.has("superSaverThreshold")) {
                            JSONObject blockValue = shippingInfoResult.getJSONObject("superSaverThreshold");
                            Price price = new Price();

                            if (blockValue.has("higherValueDisplayString")) {
                                price.setHigherValueDisplayString(blockValue.getString("higherValueDisplayString"));
                            }
                    
                            if (blockValue.has("lowerValueDisplayString")) {
                                price.setLowerValueDisplayString(blockValue.getString("lowerValueDisplayString"));
                            }
                    
                            if (blockValue.has("value")) {
                                price.setValue(Double.valueOf(blockValue.getString("value")));
                            }
                    
                            if (blockValue.has("type")) {
                                price.setType(blockValue.getString("type"));
                            }
                    
                            if (blockValue.has("lowerValue")) {
                                price.setLowerValue(Double.valueOf(blockValue.getString("lowerValue")));
                            }
                    
                            if (blockValue.has("higherValue")) {
                                price.setHigherValue(Double.valueOf(blockValue.getString("higherValue")));
                            }
                    
                            if (blockValue.has("displayString")) {
                                price.setDisplayString(blockValue.getString("displayString"));
                            }
                    
                            if (blockValue.has("currency")) {
                                price.setCurrency(blockValue.getString("currency"));
                            }                    
                            shippingInfo.setSuperSaverThreshold(price);
                        }
                        
                        // The shipping info is set even when none of its four keys were present.
                        objectValueProductInfo.setShippingInfo(shippingInfo);
                    }

                    // The product is appended only after all of its keys have been handled without
                    // a JSONException.
                    productInfos.add(objectValueProductInfo);
	            }

                // The list is set after the loop, so a failure on any element means no list is set
                // and the method throws instead.
                result.setProductInfos(productInfos);
            }

            // The response returned holds only the product list; nothing else from the reply is
            // copied onto it.
            return result;
        } catch (JSONException ex) {
            // Only JSONException is converted here, and it is kept as the cause of the
            // NativeException. Other runtime exceptions, such as NumberFormatException from
            // Double.valueOf, pass through unwrapped.
            throw new NativeException(ex);
        }
    }

    /**
     * Maps an error reply to an exception object that the method returns rather than throws. The
     * caller decides what to do with it. A NativeException is thrown only when the error body
     * itself cannot be read.
     */
    public CoralException UnmarshalException(String jsonString) throws NativeException {
        try {
            JSONObject json = new JSONObject(jsonString);
            // "__type" is required. If it is missing, getString throws JSONException, which
            // becomes a NativeException, so such an error body is reported as a parsing failure
            // rather than as a service error.
            String coralStatusCode = json.getString("__type");
            // The message defaults to the empty string, so the exception built below always
            // receives a non-null message even when the body has no "message" key.
            String message = "";
            if (json.has("message")) {
                message =  json.getString("message");
            }
            // Matching is by suffix only, so any prefix before the name is ignored. For example,
            // "some.namespace#ProductDetailServiceException" matches, and so does any other type
            // name that ends with the same text.
            if (coralStatusCode.endsWith("ProductDetailServiceException")) {
                return new ProductDetailServiceException(message);
            } else {
                // Unrecognised types keep both the raw status code and the whole JSON body, not
                // only the message, so no information from the reply is lost.
                return new CoralUnknownException(coralStatusCode, jsonString);
            }
        } catch (JSONException ex) {
            // The same wrapping as in UnmarshalOutput: a body that is not a JSON object, or one
            // that lacks "__type", ends here.
            throw new NativeException(ex);
        }
    }
}
