/*
 * Turns the JSON text of a GetPercivalContents reply into model objects. UnmarshalException maps
 * an error body to an exception object, and UnmarshalOutput walks a success body from the top
 * down, building a response of content entries, their items and each item's product details. Both
 * methods parse a fresh JSONObject from their string argument, keep no state between calls, and
 * wrap any JSONException in a NativeException. Apart from the error's "__type" key, a key is read
 * only after has() confirms it, so a missing key leaves its setter uncalled. A present value that
 * cannot be read as the expected kind aborts the whole parse. Each nested object is filled
 * completely before it is attached to its parent.
 */
package com.amazon.percival.model.transform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON Unmarshaller for the GetPercivalContents Activity 
 */
public class GetPercivalContentsActivityUnmarshaller implements com.amazon.CoralAndroidClient.ClientBase.Unmarshaller {
    /**
     * Builds and returns an exception object from an error body rather than throwing it, so the
     * caller decides when to raise it. Only malformed input makes the method itself throw, and
     * then only as a NativeException. The type is chosen from the body's "__type" key, and the
     * optional "message" key supplies the text for the known exception type.
     */
    @Override
    public com.amazon.CoralAndroidClient.Exception.CoralException UnmarshalException(String s) throws com.amazon.CoralAndroidClient.Exception.NativeException {
        try {
            // Parsing here rejects text that is not a JSON object, such as an empty string or a
            // bare array, with JSONException; the catch below turns that into a NativeException.
            JSONObject error = new JSONObject(s);
            // Unlike every other key in this class, "__type" is read without a has() check, so an
            // error body that lacks it throws JSONException and ends up as a NativeException
            // instead of an exception object.
            String type = error.getString("__type");
            // The message starts as the empty string so that a body without "message" still yields
            // a service exception with non-null text. For example,
            // {"__type":"PercivalServiceException"} produces one whose message is "".
            String message = "";
            if (error.has("message"))
                message = error.getString("message");
            // The match is on the end of the type string, not on equality, so a qualified name
            // still selects the service exception. For example,
            // "some.namespace#PercivalServiceException" ends with the required suffix and matches,
            // while "PercivalServiceExceptionV2" does not and falls through to the unknown branch.
            if (type.endsWith("PercivalServiceException")) {
                return new com.amazon.percival.model.PercivalServiceException(message);
            } else {
                // Any other type becomes an unknown exception that carries the type string and the
                // whole raw body s, not the extracted message, so callers can still inspect fields
                // this method does not read.
                return new com.amazon.CoralAndroidClient.Exception.CoralUnknownException(type, s);
            }
        } catch (JSONException e) {
            // Only JSONException is caught. The original exception is passed to the
            // NativeException constructor, so parse failures surface through the same checked
            // exception type that the method signature declares.
            throw new com.amazon.CoralAndroidClient.Exception.NativeException(e);
        }
    }

	/**
	 * Converts a success body into a GetPercivalContentsResponse. The response is built even when
	 * the body has neither known top-level key, in which case it comes back with no setter called.
	 * Every nested structure is copied by hand, level by level: content list, items, product info,
	 * prices, offers, coupons, deals, questions and shipping. A runtime exception such as
	 * NumberFormatException from the numeric conversions below is not a JSONException, so it is
	 * not caught here and reaches the caller unchanged.
	 */
	@Override
	public com.amazon.CoralAndroidClient.ClientBase.ClientOutput UnmarshalOutput(String s) throws com.amazon.CoralAndroidClient.Exception.NativeException {
		try {
            // The whole body is parsed once up front. Every later read works on this tree or on
            // objects parsed from its elements, so malformed text fails here before any response
            // object is filled.
            JSONObject json = new JSONObject(s);
            // The response starts empty and only gains fields whose keys are present. If
            // "percivalContentList" is missing, setPercivalContentList is never called, whereas an
            // empty JSON array leads to an empty list being set.
            com.amazon.percival.model.GetPercivalContentsResponse result = new com.amazon.percival.model.GetPercivalContentsResponse();
            if (json.has("percivalContentList")) {
                // getJSONArray throws JSONException if the key holds something other than an
                // array, for instance an object or a string, which aborts the whole unmarshal.
                JSONArray JSONArray2 = json.getJSONArray("percivalContentList");
                // An ArrayList keeps the order of the JSON array, so the content entries come out
                // in the same order the server sent them; index 0 of the array becomes element 0
                // of the list.
                java.util.List<com.amazon.percival.model.PercivalContent> ArrayList3 = new java.util.ArrayList<com.amazon.percival.model.PercivalContent>();
                for (int i4 = 0; i4 < JSONArray2.length(); i4++) {
                    // Each element is fetched as text and that text is parsed again into a new
                    // JSONObject. An element that is not a JSON object, such as a number or a
                    // plain string, fails this second parse with JSONException.
                    JSONObject JSONObject6 = new JSONObject(JSONArray2.getString(i4));
                    // One content entry is filled per array element. Its optional fields are
                    // checked one by one, and the finished entry is only appended to the list
                    // after all of them are read.
                    com.amazon.percival.model.PercivalContent PercivalContent7 = new com.amazon.percival.model.PercivalContent();
                    if (JSONObject6.has("id")) {
                        PercivalContent7.setId(JSONObject6.getString("id"));
                    }
                    // The item list nests the deepest structure in the reply; each item may carry
                    // a productInfo object that itself contains prices, offers, coupons, reviews
                    // and more.
                    if (JSONObject6.has("itemList")) {
                        JSONArray JSONArray8 = JSONObject6.getJSONArray("itemList");
                        // A fresh list is created per content entry, so items never leak between
                        // entries even though the loop variables inside are reused on each pass.
                        java.util.List<com.amazon.percival.model.Item> ArrayList9 = new java.util.ArrayList<com.amazon.percival.model.Item>();
                        for (int i10 = 0; i10 < JSONArray8.length(); i10++) {
                            // Items use the same text-then-reparse step as content entries, so a
                            // non-object element in "itemList" aborts parsing with JSONException.
                            JSONObject JSONObject12 = new JSONObject(JSONArray8.getString(i10));
                            // A new item is created for each array element and is added to the
                            // list only at the end of its block, after every optional field has
                            // been checked.
                            com.amazon.percival.model.Item Item13 = new com.amazon.percival.model.Item();
                            if (JSONObject12.has("content")) {
                                Item13.setContent(JSONObject12.getString("content"));
                            }
                            // Product info is read with getJSONObject, so a "productInfo" value
                            // that is a string or an array instead of an object throws
                            // JSONException rather than being skipped.
                            if (JSONObject12.has("productInfo")) {
                                JSONObject JSONObject14 = JSONObject12.getJSONObject("productInfo");
                                // This object collects all product-level data. Its nested parts
                                // (price history, savings, offer summary, category, reviews,
                                // badges, coupons, deal, id, questions, shipping) are each built
                                // separately and attached through their own setter.
                                com.amazon.bitproduct.model.ProductInfo ProductInfo15 = new com.amazon.bitproduct.model.ProductInfo();
                                // Price history groups several price points, a time-lapse series
                                // and summary counters. Each one is optional and is attached only
                                // when its key exists.
                                if (JSONObject14.has("priceHistory")) {
                                    JSONObject JSONObject16 = JSONObject14.getJSONObject("priceHistory");
                                    com.amazon.bitproduct.model.PriceHistory PriceHistory17 = new com.amazon.bitproduct.model.PriceHistory();
                                    // A Price object has eight optional keys: three display
                                    // strings, type, currency, and three numeric values. The same
                                    // eight are read in the same order wherever a Price appears in
                                    // this method.
                                    if (JSONObject16.has("averagePrice")) {
                                        JSONObject JSONObject18 = JSONObject16.getJSONObject("averagePrice");
                                        com.amazon.bitproduct.model.Price Price19 = new com.amazon.bitproduct.model.Price();
                                        // The display strings are copied verbatim with no
                                        // formatting applied, so what the server renders, for
                                        // example a range's upper bound, is what the model holds.
                                        if (JSONObject18.has("higherValueDisplayString")) {
                                            Price19.setHigherValueDisplayString(JSONObject18.getString("higherValueDisplayString"));
                                        }
                                        if (JSONObject18.has("lowerValueDisplayString")) {
                                            Price19.setLowerValueDisplayString(JSONObject18.getString("lowerValueDisplayString"));
                                        }
                                        // The numeric value is read as text and converted with
                                        // Double.valueOf. For example, text "19.99" becomes 19.99.
                                        // Text that is not a number, such as "abc", throws
                                        // NumberFormatException, which this method does not catch.
                                        if (JSONObject18.has("value")) {
                                           Price19.setValue(java.lang.Double.valueOf(JSONObject18.getString("value")));
                                        }
                                        if (JSONObject18.has("type")) {
                                            Price19.setType(JSONObject18.getString("type"));
                                        }
                                        // lowerValue and higherValue go through the same
                                        // text-to-double conversion as value. Nothing here checks
                                        // that lowerValue does not exceed higherValue; the pair is
                                        // stored exactly as given.
                                        if (JSONObject18.has("lowerValue")) {
                                           Price19.setLowerValue(java.lang.Double.valueOf(JSONObject18.getString("lowerValue")));
                                        }
                                        if (JSONObject18.has("higherValue")) {
                                           Price19.setHigherValue(java.lang.Double.valueOf(JSONObject18.getString("higherValue")));
                                        }
                                        if (JSONObject18.has("displayString")) {
                                            Price19.setDisplayString(JSONObject18.getString("displayString"));
                                        }
                                        // Currency is kept as an opaque string; no validation or
                                        // conversion between currencies happens during
                                        // unmarshalling.
                                        if (JSONObject18.has("currency")) {
                                            Price19.setCurrency(JSONObject18.getString("currency"));
                                        }
                                        // The average price is attached only after all eight of
                                        // its optional keys have been examined, so the history
                                        // never holds a half-filled price from this step.
                                        PriceHistory17.setAveragePrice(Price19);
                                    }
                                    // A PriceDataPoint combines a timestamp, a list of promotion
                                    // type strings and a nested Price. The same three keys are
                                    // read for the highest, median and lowest points and for each
                                    // time-lapse entry.
                                    if (JSONObject16.has("highestPricePoint")) {
                                        JSONObject JSONObject20 = JSONObject16.getJSONObject("highestPricePoint");
                                        com.amazon.bitproduct.model.PriceDataPoint PriceDataPoint21 = new com.amazon.bitproduct.model.PriceDataPoint();
                                        // The timestamp is read as a long because epoch
                                        // milliseconds exceed the int range. For example,
                                        // 1500000000000 ms is far above the int maximum of
                                        // 2147483647.
                                        if (JSONObject20.has("timestampEpochMilli")) {
                                           PriceDataPoint21.setTimestampEpochMilli(JSONObject20.getLong("timestampEpochMilli"));
                                        }
                                        // Promotion types are a plain array of strings. Each
                                        // element is taken with getString in array order, and an
                                        // empty array yields an empty list rather than leaving the
                                        // field unset.
                                        if (JSONObject20.has("promotionTypes")) {
                                            JSONArray JSONArray22 = JSONObject20.getJSONArray("promotionTypes");
                                            java.util.List<java.lang.String> ArrayList23 = new java.util.ArrayList<java.lang.String>();
                                            for (int i24 = 0; i24 < JSONArray22.length(); i24++) {
                                                ArrayList23.add(JSONArray22.getString(i24));
                                            }
                                            PriceDataPoint21.setPromotionTypes(ArrayList23);
                                        }
                                        // The point's own price uses the same eight-key Price
                                        // layout as the average price above. It is attached to the
                                        // data point once all its keys are read.
                                        if (JSONObject20.has("price")) {
                                            JSONObject JSONObject25 = JSONObject20.getJSONObject("price");
                                            com.amazon.bitproduct.model.Price Price26 = new com.amazon.bitproduct.model.Price();
                                            if (JSONObject25.has("higherValueDisplayString")) {
                                                Price26.setHigherValueDisplayString(JSONObject25.getString("higherValueDisplayString"));
                                            }
                                            if (JSONObject25.has("lowerValueDisplayString")) {
                                                Price26.setLowerValueDisplayString(JSONObject25.getString("lowerValueDisplayString"));
                                            }
                                            if (JSONObject25.has("value")) {
                                               // As with the average price, the numeric string is
                                               // parsed with Double.valueOf, so a non-numeric value
                                               // escapes as NumberFormatException rather than
                                               // NativeException.
                                               Price26.setValue(java.lang.Double.valueOf(JSONObject25.getString("value")));
                                            }
                                            if (JSONObject25.has("type")) {
                                                Price26.setType(JSONObject25.getString("type"));
                                            }
                                            if (JSONObject25.has("lowerValue")) {
                                               Price26.setLowerValue(java.lang.Double.valueOf(JSONObject25.getString("lowerValue")));
                                            }
                                            if (JSONObject25.has("higherValue")) {
                                               Price26.setHigherValue(java.lang.Double.valueOf(JSONObject25.getString("higherValue")));
                                            }
                                            if (JSONObject25.has("displayString")) {
                                                Price26.setDisplayString(JSONObject25.getString("displayString"));
                                            }
                                            if (JSONObject25.has("currency")) {
                                                Price26.setCurrency(JSONObject25.getString("currency"));
                                            }
                                            // The price is set on the data point before the point
                                            // is attached to the history, matching the
                                            // inner-before-outer order used throughout this
                                            // method.
                                            PriceDataPoint21.setPrice(Price26);
                                        }
                                        // The highest point is attached even if none of its three
                                        // keys were present, giving an empty data point whenever
                                        // the key exists with an empty object {}.
                                        PriceHistory17.setHighestPricePoint(PriceDataPoint21);
                                    }
                                    // The median point follows exactly the same layout as the
                                    // highest point: timestamp, promotion types, then a nested
                                    // price.
                                    if (JSONObject16.has("medianPricePoint")) {
                                        JSONObject JSONObject27 = JSONObject16.getJSONObject("medianPricePoint");
                                        com.amazon.bitproduct.model.PriceDataPoint PriceDataPoint28 = new com.amazon.bitproduct.model.PriceDataPoint();
                                        if (JSONObject27.has("timestampEpochMilli")) {
                                           // The long read here protects millisecond timestamps
                                           // from the int overflow described for the highest
                                           // point.
                                           PriceDataPoint28.setTimestampEpochMilli(JSONObject27.getLong("timestampEpochMilli"));
                                        }
                                        if (JSONObject27.has("promotionTypes")) {
                                            JSONArray JSONArray29 = JSONObject27.getJSONArray("promotionTypes");
                                            // A new list is made for the median point so that
                                            // promotion types from different points never share
                                            // one list instance.
                                            java.util.List<java.lang.String> ArrayList30 = new java.util.ArrayList<java.lang.String>();
                                            for (int i31 = 0; i31 < JSONArray29.length(); i31++) {
                                                ArrayList30.add(JSONArray29.getString(i31));
                                            }
                                            PriceDataPoint28.setPromotionTypes(ArrayList30);
                                        }
                                        if (JSONObject27.has("price")) {
                                            JSONObject JSONObject32 = JSONObject27.getJSONObject("price");
                                            com.amazon.bitproduct.model.Price Price33 = new com.amazon.bitproduct.model.Price();
                                            if (JSONObject32.has("higherValueDisplayString")) {
                                                Price33.setHigherValueDisplayString(JSONObject32.getString("higherValueDisplayString"));
                                            }
                                            if (JSONObject32.has("lowerValueDisplayString")) {
                                                Price33.setLowerValueDisplayString(JSONObject32.getString("lowerValueDisplayString"));
                                            }
                                            if (JSONObject32.has("value")) {
                                               // Numeric conversion for the median price follows
                                               // the same Double.valueOf rule as the other price
                                               // blocks.
                                               Price33.setValue(java.lang.Double.valueOf(JSONObject32.getString("value")));
                                            }
                                            if (JSONObject32.has("type")) {
                                                Price33.setType(JSONObject32.getString("type"));
                                            }
                                            if (JSONObject32.has("lowerValue")) {
                                               Price33.setLowerValue(java.lang.Double.valueOf(JSONObject32.getString("lowerValue")));
                                            }
                                            if (JSONObject32.has("higherValue")) {
                                               Price33.setHigherValue(java.lang.Double.valueOf(JSONObject32.getString("higherValue")));
                                            }
                                            if (JSONObject32.has("displayString")) {
                                                Price33.setDisplayString(JSONObject32.getString("displayString"));
                                            }
                                            if (JSONObject32.has("currency")) {
                                                Price33.setCurrency(JSONObject32.getString("currency"));
                                            }
                                            PriceDataPoint28.setPrice(Price33);
                                        }
                                        // Only once all parts of the median point are filled is it
                                        // set on the history, and only when the "medianPricePoint"
                                        // key was present.
                                        PriceHistory17.setMedianPricePoint(PriceDataPoint28);
                                    }
                                    // The history period is read with getInt, so the value must be
                                    // readable as an integer, or JSONException aborts the parse.
                                    if (JSONObject16.has("historyPeriodInDays")) {
                                       PriceHistory17.setHistoryPeriodInDays(JSONObject16.getInt("historyPeriodInDays"));
                                    }
                                    // The last-update time is another epoch-millisecond value and
                                    // so is read with getLong, like the data point timestamps.
                                    if (JSONObject16.has("lastUpdatedTimestampEpochMilli")) {
                                       PriceHistory17.setLastUpdatedTimestampEpochMilli(JSONObject16.getLong("lastUpdatedTimestampEpochMilli"));
                                    }
                                    // The time-lapse series is an array of data points rather than
                                    // a single one. Each element is parsed like the highest point
                                    // and appended in array order, so index i of the JSON becomes
                                    // index i of the list.
                                    if (JSONObject16.has("priceTimeLapseData")) {
                                        JSONArray JSONArray34 = JSONObject16.getJSONArray("priceTimeLapseData");
                                        java.util.List<com.amazon.bitproduct.model.PriceDataPoint> ArrayList35 = new java.util.ArrayList<com.amazon.bitproduct.model.PriceDataPoint>();
                                        for (int i36 = 0; i36 < JSONArray34.length(); i36++) {
                                            // Each series element is re-parsed from its text. A
                                            // single malformed element throws JSONException and
                                            // discards the whole response, not just that point.
                                            JSONObject JSONObject38 = new JSONObject(JSONArray34.getString(i36));
                                            com.amazon.bitproduct.model.PriceDataPoint PriceDataPoint39 = new com.amazon.bitproduct.model.PriceDataPoint();
                                            if (JSONObject38.has("timestampEpochMilli")) {
                                               // Each point in the series carries its own
                                               // timestamp, read as a long for the same overflow
                                               // reason as the single points.
                                               PriceDataPoint39.setTimestampEpochMilli(JSONObject38.getLong("timestampEpochMilli"));
                                            }
                                            if (JSONObject38.has("promotionTypes")) {
                                                JSONArray JSONArray40 = JSONObject38.getJSONArray("promotionTypes");
                                                // Promotion types are collected per point in the
                                                // series, each into its own new list.
                                                java.util.List<java.lang.String> ArrayList41 = new java.util.ArrayList<java.lang.String>();
                                                for (int i42 = 0; i42 < JSONArray40.length(); i42++) {
                                                    ArrayList41.add(JSONArray40.getString(i42));
                                                }
                                                PriceDataPoint39.setPromotionTypes(ArrayList41);
                                            }
                                            if (JSONObject38.has("price")) {
                                                JSONObject JSONObject43 = JSONObject38.getJSONObject("price");
                                                com.amazon.bitproduct.model.Price Price44 = new com.amazon.bitproduct.model.Price();
                                                if (JSONObject43.has("higherValueDisplayString")) {
                                                    Price44.setHigherValueDisplayString(JSONObject43.getString("higherValueDisplayString"));
                                                }
                                                if (JSONObject43.has("lowerValueDisplayString")) {
                                                    Price44.setLowerValueDisplayString(JSONObject43.getString("lowerValueDisplayString"));
                                                }
                                                if (JSONObject43.has("value")) {
                                                   // Series prices use the same text-to-double
                                                   // conversion, so one bad numeric string anywhere in
                                                   // the series aborts parsing.
                                                   Price44.setValue(java.lang.Double.valueOf(JSONObject43.getString("value")));
                                                }
                                                if (JSONObject43.has("type")) {
                                                    Price44.setType(JSONObject43.getString("type"));
                                                }
                                                if (JSONObject43.has("lowerValue")) {
                                                   Price44.setLowerValue(java.lang.Double.valueOf(JSONObject43.getString("lowerValue")));
                                                }
                                                if (JSONObject43.has("higherValue")) {
                                                   Price44.setHigherValue(java.lang.Double.valueOf(JSONObject43.getString("higherValue")));
                                                }
                                                if (JSONObject43.has("displayString")) {
                                                    Price44.setDisplayString(JSONObject43.getString("displayString"));
                                                }
                                                if (JSONObject43.has("currency")) {
                                                    Price44.setCurrency(JSONObject43.getString("currency"));
                                                }
                                                PriceDataPoint39.setPrice(Price44);
                                            }
                                            // The point is appended only after its timestamp,
                                            // promotion types and price have been handled, so
                                            // partially read points never enter the list.
                                            ArrayList35.add(PriceDataPoint39);
                                        }
                                        // The series list is set even when the JSON array was
                                        // empty, which distinguishes an empty series from a
                                        // missing "priceTimeLapseData" key.
                                        PriceHistory17.setPriceTimeLapseData(ArrayList35);
                                    }
                                    // The count of data points is read as a long, not an int,
                                    // matching the setter's type and allowing counts above
                                    // 2147483647.
                                    if (JSONObject16.has("numberOfDataPointsInStore")) {
                                       PriceHistory17.setNumberOfDataPointsInStore(JSONObject16.getLong("numberOfDataPointsInStore"));
                                    }
                                    // A price badge holds only two strings, a badge type and a
                                    // display string; neither is checked against any fixed set of
                                    // values.
                                    if (JSONObject16.has("priceBadge")) {
                                        JSONObject JSONObject45 = JSONObject16.getJSONObject("priceBadge");
                                        com.amazon.bitproduct.model.PriceBadge PriceBadge46 = new com.amazon.bitproduct.model.PriceBadge();
                                        if (JSONObject45.has("badgeType")) {
                                            PriceBadge46.setBadgeType(JSONObject45.getString("badgeType"));
                                        }
                                        if (JSONObject45.has("displayString")) {
                                            PriceBadge46.setDisplayString(JSONObject45.getString("displayString"));
                                        }
                                        PriceHistory17.setPriceBadge(PriceBadge46);
                                    }
                                    // The lowest point closes the price history and uses the same
                                    // three-key data point layout as the highest and median
                                    // points.
                                    if (JSONObject16.has("lowestPricePoint")) {
                                        JSONObject JSONObject47 = JSONObject16.getJSONObject("lowestPricePoint");
                                        com.amazon.bitproduct.model.PriceDataPoint PriceDataPoint48 = new com.amazon.bitproduct.model.PriceDataPoint();
                                        if (JSONObject47.has("timestampEpochMilli")) {
                                           // Like the other timestamps, the lowest point's time is
                                           // read with getLong to hold epoch milliseconds without
                                           // overflow.
                                           PriceDataPoint48.setTimestampEpochMilli(JSONObject47.getLong("timestampEpochMilli"));
                                        }
                                        if (JSONObject47.has("promotionTypes")) {
                                            JSONArray JSONArray49 = JSONObject47.getJSONArray("promotionTypes");
                                            java.util.List<java.lang.String> ArrayList50 = new java.util.ArrayList<java.lang.String>();
                                            for (int i51 = 0; i51 < JSONArray49.length(); i51++) {
                                                ArrayList50.add(JSONArray49.getString(i51));
                                            }
                                            PriceDataPoint48.setPromotionTypes(ArrayList50);
                                        }
                                        if (JSONObject47.has("price")) {
                                            JSONObject JSONObject52 = JSONObject47.getJSONObject("price");
                                            com.amazon.bitproduct.model.Price Price53 = new com.amazon.bitproduct.model.Price();
                                            if (JSONObject52.has("higherValueDisplayString")) {
                                                Price53.setHigherValueDisplayString(JSONObject52.getString("higherValueDisplayString"));
                                            }
                                            if (JSONObject52.has("lowerValueDisplayString")) {
                                                Price53.setLowerValueDisplayString(JSONObject52.getString("lowerValueDisplayString"));
                                            }
                                            if (JSONObject52.has("value")) {
                                               // The lowest price's numeric fields go through
                                               // Double.valueOf like every other Price block in
                                               // this method.
                                               Price53.setValue(java.lang.Double.valueOf(JSONObject52.getString("value")));
                                            }
                                            if (JSONObject52.has("type")) {
                                                Price53.setType(JSONObject52.getString("type"));
                                            }
                                            if (JSONObject52.has("lowerValue")) {
                                               Price53.setLowerValue(java.lang.Double.valueOf(JSONObject52.getString("lowerValue")));
                                            }
                                            if (JSONObject52.has("higherValue")) {
                                               Price53.setHigherValue(java.lang.Double.valueOf(JSONObject52.getString("higherValue")));
                                            }
                                            if (JSONObject52.has("displayString")) {
                                                Price53.setDisplayString(JSONObject52.getString("displayString"));
                                            }
                                            if (JSONObject52.has("currency")) {
                                                Price53.setCurrency(JSONObject52.getString("currency"));
                                            }
                                            PriceDataPoint48.setPrice(Price53);
                                        }
                                        // The lowest point is attached last among the history's
                                        // parts; the order of these setter calls does not matter
                                        // because each writes a separate field.
                                        PriceHistory17.setLowestPricePoint(PriceDataPoint48);
                                    }
                                    // The finished history is set on the product info only when
                                    // the "priceHistory" key was present; otherwise that field is
                                    // never touched.
                                    ProductInfo15.setPriceHistory(PriceHistory17);
                                }
                                // Savings combine a display string, two amounts and a percentage.
                                // The amounts use the smaller PriceInfo type, which has only a
                                // value and a currency, not the eight-key Price.
                                if (JSONObject14.has("savings")) {
                                    JSONObject JSONObject54 = JSONObject14.getJSONObject("savings");
                                    com.amazon.bitproduct.model.Savings Savings55 = new com.amazon.bitproduct.model.Savings();
                                    if (JSONObject54.has("displayString")) {
                                        Savings55.setDisplayString(JSONObject54.getString("displayString"));
                                    }
                                    // The basis price is a PriceInfo, so only "value" and
                                    // "currency" are read; display strings or range values in that
                                    // object are ignored.
                                    if (JSONObject54.has("basisPrice")) {
                                        JSONObject JSONObject56 = JSONObject54.getJSONObject("basisPrice");
                                        com.amazon.bitproduct.model.PriceInfo PriceInfo57 = new com.amazon.bitproduct.model.PriceInfo();
                                        if (JSONObject56.has("value")) {
                                           // The basis value is converted from text with
                                           // Double.valueOf; for example, "49.99" becomes 49.99.
                                           PriceInfo57.setValue(java.lang.Double.valueOf(JSONObject56.getString("value")));
                                        }
                                        if (JSONObject56.has("currency")) {
                                            PriceInfo57.setCurrency(JSONObject56.getString("currency"));
                                        }
                                        Savings55.setBasisPrice(PriceInfo57);
                                    }
                                    // The savings amount has the same two-key PriceInfo shape as
                                    // the basis price and is parsed the same way.
                                    if (JSONObject54.has("amount")) {
                                        JSONObject JSONObject58 = JSONObject54.getJSONObject("amount");
                                        com.amazon.bitproduct.model.PriceInfo PriceInfo59 = new com.amazon.bitproduct.model.PriceInfo();
                                        if (JSONObject58.has("value")) {
                                           PriceInfo59.setValue(java.lang.Double.valueOf(JSONObject58.getString("value")));
                                        }
                                        if (JSONObject58.has("currency")) {
                                            PriceInfo59.setCurrency(JSONObject58.getString("currency"));
                                        }
                                        Savings55.setAmount(PriceInfo59);
                                    }
                                    // The percentage is read with getInt. Nothing here checks it
                                    // against the basis price and amount; for a basis of 50.0 and
                                    // an amount of 10.0 the server's value is stored as given,
                                    // whatever it is.
                                    if (JSONObject54.has("percentage")) {
                                       Savings55.setPercentage(JSONObject54.getInt("percentage"));
                                    }
                                    ProductInfo15.setSavings(Savings55);
                                }
                                // The star count is stored as an int. Together with hasHalfStar,
                                // read further down, it describes the rating display; the two are
                                // read independently.
                                if (JSONObject14.has("numFullStars")) {
                                   ProductInfo15.setNumFullStars(JSONObject14.getInt("numFullStars"));
                                }
                                // The offer summary holds counts and up to four prices, for used
                                // and new offers, each with a regular and a current price, each
                                // using the full eight-key Price layout.
                                if (JSONObject14.has("offerSummary")) {
                                    JSONObject JSONObject60 = JSONObject14.getJSONObject("offerSummary");
                                    com.amazon.bitproduct.model.OfferSummary OfferSummary61 = new com.amazon.bitproduct.model.OfferSummary();
                                    // The used offer count is an int read directly, with no check
                                    // that it agrees with the presence of a used price.
                                    if (JSONObject60.has("usedOfferCount")) {
                                       OfferSummary61.setUsedOfferCount(JSONObject60.getInt("usedOfferCount"));
                                    }
                                    // The used regular price is built with the same eight-key
                                    // Price reading as the price history entries.
                                    if (JSONObject60.has("usedRegularPrice")) {
                                        JSONObject JSONObject62 = JSONObject60.getJSONObject("usedRegularPrice");
                                        com.amazon.bitproduct.model.Price Price63 = new com.amazon.bitproduct.model.Price();
                                        if (JSONObject62.has("higherValueDisplayString")) {
                                            Price63.setHigherValueDisplayString(JSONObject62.getString("higherValueDisplayString"));
                                        }
                                        if (JSONObject62.has("lowerValueDisplayString")) {
                                            Price63.setLowerValueDisplayString(JSONObject62.getString("lowerValueDisplayString"));
                                        }
                                        if (JSONObject62.has("value")) {
                                           Price63.setValue(java.lang.Double.valueOf(JSONObject62.getString("value")));
                                        }
                                        if (JSONObject62.has("type")) {
                                            Price63.setType(JSONObject62.getString("type"));
                                        }
                                        if (JSONObject62.has("lowerValue")) {
                                           Price63.setLowerValue(java.lang.Double.valueOf(JSONObject62.getString("lowerValue")));
                                        }
                                        if (JSONObject62.has("higherValue")) {
                                           Price63.setHigherValue(java.lang.Double.valueOf(JSONObject62.getString("higherValue")));
                                        }
                                        if (JSONObject62.has("displayString")) {
                                            Price63.setDisplayString(JSONObject62.getString("displayString"));
                                        }
                                        if (JSONObject62.has("currency")) {
                                            Price63.setCurrency(JSONObject62.getString("currency"));
                                        }
                                        OfferSummary61.setUsedRegularPrice(Price63);
                                    }
                                    // The new offer count mirrors the used offer count and is
                                    // stored independently of the new prices.
                                    if (JSONObject60.has("newOfferCount")) {
                                       OfferSummary61.setNewOfferCount(JSONObject60.getInt("newOfferCount"));
                                    }
                                    // The new regular price is filled field by field like every
                                    // other Price and then attached to the offer summary.
                                    if (JSONObject60.has("newRegularPrice")) {
                                        JSONObject JSONObject64 = JSONObject60.getJSONObject("newRegularPrice");
                                        com.amazon.bitproduct.model.Price Price65 = new com.amazon.bitproduct.model.Price();
                                        if (JSONObject64.has("higherValueDisplayString")) {
                                            Price65.setHigherValueDisplayString(JSONObject64.getString("higherValueDisplayString"));
                                        }
                                        if (JSONObject64.has("lowerValueDisplayString")) {
                                            Price65.setLowerValueDisplayString(JSONObject64.getString("lowerValueDisplayString"));
                                        }
                                        if (JSONObject64.has("value")) {
                                           Price65.setValue(java.lang.Double.valueOf(JSONObject64.getString("value")));
                                        }
                                        if (JSONObject64.has("type")) {
                                            Price65.setType(JSONObject64.getString("type"));
                                        }
                                        if (JSONObject64.has("lowerValue")) {
                                           Price65.setLowerValue(java.lang.Double.valueOf(JSONObject64.getString("lowerValue")));
                                        }
                                        if (JSONObject64.has("higherValue")) {
                                           Price65.setHigherValue(java.lang.Double.valueOf(JSONObject64.getString("higherValue")));
                                        }
                                        if (JSONObject64.has("displayString")) {
                                            Price65.setDisplayString(JSONObject64.getString("displayString"));
                                        }
                                        if (JSONObject64.has("currency")) {
                                            Price65.setCurrency(JSONObject64.getString("currency"));
                                        }
                                        OfferSummary61.setNewRegularPrice(Price65);
                                    }
                                    // The current used price, as distinct from the used regular
                                    // price above, is parsed with the same Price layout.
                                    if (JSONObject60.has("usedPrice")) {
                                        JSONObject JSONObject66 = JSONObject60.getJSONObject("usedPrice");
                                        com.amazon.bitproduct.model.Price Price67 = new com.amazon.bitproduct.model.Price();
                                        if (JSONObject66.has("higherValueDisplayString")) {
                                            Price67.setHigherValueDisplayString(JSONObject66.getString("higherValueDisplayString"));
                                        }
                                        if (JSONObject66.has("lowerValueDisplayString")) {
                                            Price67.setLowerValueDisplayString(JSONObject66.getString("lowerValueDisplayString"));
                                        }
                                        if (JSONObject66.has("value")) {
                                           Price67.setValue(java.lang.Double.valueOf(JSONObject66.getString("value")));
                                        }
                                        if (JSONObject66.has("type")) {
                                            Price67.setType(JSONObject66.getString("type"));
                                        }
                                        if (JSONObject66.has("lowerValue")) {
                                           Price67.setLowerValue(java.lang.Double.valueOf(JSONObject66.getString("lowerValue")));
                                        }
                                        if (JSONObject66.has("higherValue")) {
                                           Price67.setHigherValue(java.lang.Double.valueOf(JSONObject66.getString("higherValue")));
                                        }
                                        if (JSONObject66.has("displayString")) {
                                            Price67.setDisplayString(JSONObject66.getString("displayString"));
                                        }
                                        if (JSONObject66.has("currency")) {
                                            Price67.setCurrency(JSONObject66.getString("currency"));
                                        }
                                        OfferSummary61.setUsedPrice(Price67);
                                    }
                                    // The current new price completes the four offer prices; each
                                    // of the four is optional and independent of the others.
                                    if (JSONObject60.has("newPrice")) {
                                        JSONObject JSONObject68 = JSONObject60.getJSONObject("newPrice");
                                        com.amazon.bitproduct.model.Price Price69 = new com.amazon.bitproduct.model.Price();
                                        if (JSONObject68.has("higherValueDisplayString")) {
                                            Price69.setHigherValueDisplayString(JSONObject68.getString("higherValueDisplayString"));
                                        }
                                        if (JSONObject68.has("lowerValueDisplayString")) {
                                            Price69.setLowerValueDisplayString(JSONObject68.getString("lowerValueDisplayString"));
                                        }
                                        if (JSONObject68.has("value")) {
                                           Price69.setValue(java.lang.Double.valueOf(JSONObject68.getString("value")));
                                        }
                                        if (JSONObject68.has("type")) {
                                            Price69.setType(JSONObject68.getString("type"));
                                        }
                                        if (JSONObject68.has("lowerValue")) {
                                           Price69.setLowerValue(java.lang.Double.valueOf(JSONObject68.getString("lowerValue")));
                                        }
                                        if (JSONObject68.has("higherValue")) {
                                           Price69.setHigherValue(java.lang.Double.valueOf(JSONObject68.getString("higherValue")));
                                        }
                                        if (JSONObject68.has("displayString")) {
                                            Price69.setDisplayString(JSONObject68.getString("displayString"));
                                        }
                                        if (JSONObject68.has("currency")) {
                                            Price69.setCurrency(JSONObject68.getString("currency"));
                                        }
                                        OfferSummary61.setNewPrice(Price69);
                                    }
                                    // The summary is attached whenever "offerSummary" exists, even
                                    // if it carried none of the six known keys.
                                    ProductInfo15.setOfferSummary(OfferSummary61);
                                }
                                // Category info holds two strings, a product type and a product
                                // group, copied as given.
                                if (JSONObject14.has("categoryInfo")) {
                                    JSONObject JSONObject70 = JSONObject14.getJSONObject("categoryInfo");
                                    com.amazon.bitproduct.model.CategoryInfo CategoryInfo71 = new com.amazon.bitproduct.model.CategoryInfo();
                                    if (JSONObject70.has("productType")) {
                                        CategoryInfo71.setProductType(JSONObject70.getString("productType"));
                                    }
                                    if (JSONObject70.has("productGroup")) {
                                        CategoryInfo71.setProductGroup(JSONObject70.getString("productGroup"));
                                    }
                                    ProductInfo15.setCategoryInfo(CategoryInfo71);
                                }
                                // Reviews are an array of objects, each re-parsed from its text,
                                // turned into a Review and appended in array order.
                                if (JSONObject14.has("reviews")) {
                                    JSONArray JSONArray72 = JSONObject14.getJSONArray("reviews");
                                    java.util.List<com.amazon.bitproduct.model.Review> ArrayList73 = new java.util.ArrayList<com.amazon.bitproduct.model.Review>();
                                    for (int i74 = 0; i74 < JSONArray72.length(); i74++) {
                                        JSONObject JSONObject76 = new JSONObject(JSONArray72.getString(i74));
                                        com.amazon.bitproduct.model.Review Review77 = new com.amazon.bitproduct.model.Review();
                                        if (JSONObject76.has("title")) {
                                            Review77.setTitle(JSONObject76.getString("title"));
                                        }
                                        if (JSONObject76.has("rating")) {
                                           // The rating is read as text and converted with
                                           // Double.valueOf, so "4.5" becomes 4.5, while a
                                           // non-numeric rating escapes as NumberFormatException.
                                           Review77.setRating(java.lang.Double.valueOf(JSONObject76.getString("rating")));
                                        }
                                        if (JSONObject76.has("authorName")) {
                                            Review77.setAuthorName(JSONObject76.getString("authorName"));
                                        }
                                        if (JSONObject76.has("submissionDateEpochMillis")) {
                                           // The submission date is an epoch-millisecond value
                                           // read as a long, unlike answer submit dates further
                                           // down, which are kept as strings.
                                           Review77.setSubmissionDateEpochMillis(JSONObject76.getLong("submissionDateEpochMillis"));
                                        }
                                        if (JSONObject76.has("image")) {
                                            Review77.setImage(JSONObject76.getString("image"));
                                        }
                                        if (JSONObject76.has("text")) {
                                            Review77.setText(JSONObject76.getString("text"));
                                        }
                                        // Each review is added only after all six of its optional
                                        // keys are checked, in the order they appear in the array.
                                        ArrayList73.add(Review77);
                                    }
                                    // The review list is set even if empty, so an empty "reviews"
                                    // array is kept distinct from a missing key.
                                    ProductInfo15.setReviews(ArrayList73);
                                }
                                // Badges follow the same array-to-list pattern as reviews; each
                                // element becomes one Badge in array order.
                                if (JSONObject14.has("badges")) {
                                    JSONArray JSONArray78 = JSONObject14.getJSONArray("badges");
                                    java.util.List<com.amazon.bitproduct.model.Badge> ArrayList79 = new java.util.ArrayList<com.amazon.bitproduct.model.Badge>();
                                    for (int i80 = 0; i80 < JSONArray78.length(); i80++) {
                                        JSONObject JSONObject82 = new JSONObject(JSONArray78.getString(i80));
                                        com.amazon.bitproduct.model.Badge Badge83 = new com.amazon.bitproduct.model.Badge();
                                        if (JSONObject82.has("displayString")) {
                                            Badge83.setDisplayString(JSONObject82.getString("displayString"));
                                        }
                                        if (JSONObject82.has("rank")) {
                                           // The badge rank is an int. The list is not sorted by
                                           // it, so list order is the JSON order, not rank order.
                                           Badge83.setRank(JSONObject82.getInt("rank"));
                                        }
                                        if (JSONObject82.has("listUrlPath")) {
                                            Badge83.setListUrlPath(JSONObject82.getString("listUrlPath"));
                                        }
                                        if (JSONObject82.has("badgeType")) {
                                            Badge83.setBadgeType(JSONObject82.getString("badgeType"));
                                        }
                                        if (JSONObject82.has("storeName")) {
                                            Badge83.setStoreName(JSONObject82.getString("storeName"));
                                        }
                                        ArrayList79.add(Badge83);
                                    }
                                    ProductInfo15.setBadges(ArrayList79);
                                }
                                // The total review count is read separately from the reviews array
                                // and is not compared with the array's length; for example, a
                                // count of 120 can come with only 3 reviews in the array.
                                if (JSONObject14.has("totalReviewCount")) {
                                   ProductInfo15.setTotalReviewCount(JSONObject14.getInt("totalReviewCount"));
                                }
                                // The list price is another full eight-key Price, parsed the same
                                // way as the offer and history prices.
                                if (JSONObject14.has("listPrice")) {
                                    JSONObject JSONObject84 = JSONObject14.getJSONObject("listPrice");
                                    com.amazon.bitproduct.model.Price Price85 = new com.amazon.bitproduct.model.Price();
                                    if (JSONObject84.has("higherValueDisplayString")) {
                                        Price85.setHigherValueDisplayString(JSONObject84.getString("higherValueDisplayString"));
                                    }
                                    if (JSONObject84.has("lowerValueDisplayString")) {
                                        Price85.setLowerValueDisplayString(JSONObject84.getString("lowerValueDisplayString"));
                                    }
                                    if (JSONObject84.has("value")) {
                                       Price85.setValue(java.lang.Double.valueOf(JSONObject84.getString("value")));
                                    }
                                    if (JSONObject84.has("type")) {
                                        Price85.setType(JSONObject84.getString("type"));
                                    }
                                    if (JSONObject84.has("lowerValue")) {
                                       Price85.setLowerValue(java.lang.Double.valueOf(JSONObject84.getString("lowerValue")));
                                    }
                                    if (JSONObject84.has("higherValue")) {
                                       Price85.setHigherValue(java.lang.Double.valueOf(JSONObject84.getString("higherValue")));
                                    }
                                    if (JSONObject84.has("displayString")) {
                                        Price85.setDisplayString(JSONObject84.getString("displayString"));
                                    }
                                    if (JSONObject84.has("currency")) {
                                        Price85.setCurrency(JSONObject84.getString("currency"));
                                    }
                                    ProductInfo15.setListPrice(Price85);
                                }
                                // Image URL, delivery rendering instruction and description are
                                // plain strings copied without validation or decoding.
                                if (JSONObject14.has("imageUrl")) {
                                    ProductInfo15.setImageUrl(JSONObject14.getString("imageUrl"));
                                }
                                if (JSONObject14.has("deliveryRenderingInstruction")) {
                                    ProductInfo15.setDeliveryRenderingInstruction(JSONObject14.getString("deliveryRenderingInstruction"));
                                }
                                if (JSONObject14.has("description")) {
                                    ProductInfo15.setDescription(JSONObject14.getString("description"));
                                }
                                // Coupon info carries three message variants (short, medium, long)
                                // with identical layouts, plus a list of display styles and a
                                // coupon id.
                                if (JSONObject14.has("couponInfo")) {
                                    JSONObject JSONObject86 = JSONObject14.getJSONObject("couponInfo");
                                    com.amazon.bitproduct.model.CouponInfo CouponInfo87 = new com.amazon.bitproduct.model.CouponInfo();
                                    // Each coupon message holds a message string, a list of links
                                    // and a label. The short, medium and long variants are parsed
                                    // by three identical blocks.
                                    if (JSONObject86.has("shortCouponMessage")) {
                                        JSONObject JSONObject88 = JSONObject86.getJSONObject("shortCouponMessage");
                                        com.amazon.bitproduct.model.CouponMessage CouponMessage89 = new com.amazon.bitproduct.model.CouponMessage();
                                        if (JSONObject88.has("message")) {
                                            CouponMessage89.setMessage(JSONObject88.getString("message"));
                                        }
                                        // Coupon links are an array of objects, each re-parsed
                                        // from text into a CouponLink holding a relative URL and
                                        // link text, kept in array order.
                                        if (JSONObject88.has("couponLinks")) {
                                            JSONArray JSONArray90 = JSONObject88.getJSONArray("couponLinks");
                                            java.util.List<com.amazon.bitproduct.model.CouponLink> ArrayList91 = new java.util.ArrayList<com.amazon.bitproduct.model.CouponLink>();
                                            for (int i92 = 0; i92 < JSONArray90.length(); i92++) {
                                                JSONObject JSONObject94 = new JSONObject(JSONArray90.getString(i92));
                                                com.amazon.bitproduct.model.CouponLink CouponLink95 = new com.amazon.bitproduct.model.CouponLink();
                                                if (JSONObject94.has("relativeUrl")) {
                                                    CouponLink95.setRelativeUrl(JSONObject94.getString("relativeUrl"));
                                                }
                                                if (JSONObject94.has("text")) {
                                                    CouponLink95.setText(JSONObject94.getString("text"));
                                                }
                                                ArrayList91.add(CouponLink95);
                                            }
                                            // The links list is set only when "couponLinks"
                                            // exists, and then even if empty.
                                            CouponMessage89.setCouponLinks(ArrayList91);
                                        }
                                        if (JSONObject88.has("label")) {
                                            CouponMessage89.setLabel(JSONObject88.getString("label"));
                                        }
                                        CouponInfo87.setShortCouponMessage(CouponMessage89);
                                    }
                                    // The medium message uses the same three keys and link
                                    // handling as the short message, with its own new list.
                                    if (JSONObject86.has("mediumCouponMessage")) {
                                        JSONObject JSONObject96 = JSONObject86.getJSONObject("mediumCouponMessage");
                                        com.amazon.bitproduct.model.CouponMessage CouponMessage97 = new com.amazon.bitproduct.model.CouponMessage();
                                        if (JSONObject96.has("message")) {
                                            CouponMessage97.setMessage(JSONObject96.getString("message"));
                                        }
                                        if (JSONObject96.has("couponLinks")) {
                                            JSONArray JSONArray98 = JSONObject96.getJSONArray("couponLinks");
                                            java.util.List<com.amazon.bitproduct.model.CouponLink> ArrayList99 = new java.util.ArrayList<com.amazon.bitproduct.model.CouponLink>();
                                            for (int i100 = 0; i100 < JSONArray98.length(); i100++) {
                                                JSONObject JSONObject102 = new JSONObject(JSONArray98.getString(i100));
                                                com.amazon.bitproduct.model.CouponLink CouponLink103 = new com.amazon.bitproduct.model.CouponLink();
                                                if (JSONObject102.has("relativeUrl")) {
                                                    CouponLink103.setRelativeUrl(JSONObject102.getString("relativeUrl"));
                                                }
                                                if (JSONObject102.has("text")) {
                                                    CouponLink103.setText(JSONObject102.getString("text"));
                                                }
                                                ArrayList99.add(CouponLink103);
                                            }
                                            CouponMessage97.setCouponLinks(ArrayList99);
                                        }
                                        if (JSONObject96.has("label")) {
                                            CouponMessage97.setLabel(JSONObject96.getString("label"));
                                        }
                                        CouponInfo87.setMediumCouponMessage(CouponMessage97);
                                    }
                                    // The long message repeats the same layout once more; a
                                    // failure in any of the three variants aborts the entire
                                    // parse.
                                    if (JSONObject86.has("longCouponMessage")) {
                                        JSONObject JSONObject104 = JSONObject86.getJSONObject("longCouponMessage");
                                        com.amazon.bitproduct.model.CouponMessage CouponMessage105 = new com.amazon.bitproduct.model.CouponMessage();
                                        if (JSONObject104.has("message")) {
                                            CouponMessage105.setMessage(JSONObject104.getString("message"));
                                        }
                                        if (JSONObject104.has("couponLinks")) {
                                            JSONArray JSONArray106 = JSONObject104.getJSONArray("couponLinks");
                                            java.util.List<com.amazon.bitproduct.model.CouponLink> ArrayList107 = new java.util.ArrayList<com.amazon.bitproduct.model.CouponLink>();
                                            for (int i108 = 0; i108 < JSONArray106.length(); i108++) {
                                                JSONObject JSONObject110 = new JSONObject(JSONArray106.getString(i108));
                                                com.amazon.bitproduct.model.CouponLink CouponLink111 = new com.amazon.bitproduct.model.CouponLink();
                                                if (JSONObject110.has("relativeUrl")) {
                                                    CouponLink111.setRelativeUrl(JSONObject110.getString("relativeUrl"));
                                                }
                                                if (JSONObject110.has("text")) {
                                                    CouponLink111.setText(JSONObject110.getString("text"));
                                                }
                                                ArrayList107.add(CouponLink111);
                                            }
                                            CouponMessage105.setCouponLinks(ArrayList107);
                                        }
                                        if (JSONObject104.has("label")) {
                                            CouponMessage105.setLabel(JSONObject104.getString("label"));
                                        }
                                        CouponInfo87.setLongCouponMessage(CouponMessage105);
                                    }
                                    // Display styles are a plain string array copied element by
                                    // element into a list in array order.
                                    if (JSONObject86.has("displayStyles")) {
                                        JSONArray JSONArray112 = JSONObject86.getJSONArray("displayStyles");
                                        java.util.List<java.lang.String> ArrayList113 = new java.util.ArrayList<java.lang.String>();
                                        for (int i114 = 0; i114 < JSONArray112.length(); i114++) {
                                            ArrayList113.add(JSONArray112.getString(i114));
                                        }
                                        CouponInfo87.setDisplayStyles(ArrayList113);
                                    }
                                    // The coupon id is read as a string and used as-is.
                                    if (JSONObject86.has("couponId")) {
                                        CouponInfo87.setCouponId(JSONObject86.getString("couponId"));
                                    }
                                    ProductInfo15.setCouponInfo(CouponInfo87);
                                }
                                // Stock and eligibility flags are read with getBoolean, which
                                // throws JSONException when the value cannot be read as a boolean.
                                if (JSONObject14.has("hasStockOnHand")) {
                                   ProductInfo15.setHasStockOnHand(JSONObject14.getBoolean("hasStockOnHand"));
                                }
                                // This product-level eligibility flag is separate from the flag of
                                // the same name inside shippingInfo; both are read and stored
                                // independently.
                                if (JSONObject14.has("isPrimeEligible")) {
                                   ProductInfo15.setIsPrimeEligible(JSONObject14.getBoolean("isPrimeEligible"));
                                }
                                // The parent identifier is copied as a plain string with no check
                                // of its format.
                                if (JSONObject14.has("variationalParentAsin")) {
                                    ProductInfo15.setVariationalParentAsin(JSONObject14.getString("variationalParentAsin"));
                                }
                                if (JSONObject14.has("thumbnailImageUrl")) {
                                    ProductInfo15.setThumbnailImageUrl(JSONObject14.getString("thumbnailImageUrl"));
                                }
                                // Deal info consists of strings for start time, end time, type,
                                // status and id, plus an int for percent claimed.
                                if (JSONObject14.has("dealInfo")) {
                                    JSONObject JSONObject115 = JSONObject14.getJSONObject("dealInfo");
                                    com.amazon.bitproduct.model.DealInfo DealInfo116 = new com.amazon.bitproduct.model.DealInfo();
                                    // Start and end times are kept as strings; no date parsing
                                    // happens here, so a bad date format does not fail
                                    // unmarshalling.
                                    if (JSONObject115.has("startTimeZDTString")) {
                                        DealInfo116.setStartTimeZDTString(JSONObject115.getString("startTimeZDTString"));
                                    }
                                    if (JSONObject115.has("endTimeZDTString")) {
                                        DealInfo116.setEndTimeZDTString(JSONObject115.getString("endTimeZDTString"));
                                    }
                                    if (JSONObject115.has("dealType")) {
                                        DealInfo116.setDealType(JSONObject115.getString("dealType"));
                                    }
                                    if (JSONObject115.has("dealStatus")) {
                                        DealInfo116.setDealStatus(JSONObject115.getString("dealStatus"));
                                    }
                                    if (JSONObject115.has("dealId")) {
                                        DealInfo116.setDealId(JSONObject115.getString("dealId"));
                                    }
                                    if (JSONObject115.has("percentClaimed")) {
                                       // Percent claimed is read with getInt. No range check is
                                       // made, so a value outside 0 to 100 would be stored
                                       // unchanged.
                                       DealInfo116.setPercentClaimed(JSONObject115.getInt("percentClaimed"));
                                    }
                                    ProductInfo15.setDealInfo(DealInfo116);
                                }
                                // The product id groups two strings with an optional object of
                                // boolean inclusion flags.
                                if (JSONObject14.has("productId")) {
                                    JSONObject JSONObject117 = JSONObject14.getJSONObject("productId");
                                    com.amazon.bitproduct.model.ProductId ProductId118 = new com.amazon.bitproduct.model.ProductId();
                                    if (JSONObject117.has("asin")) {
                                        ProductId118.setAsin(JSONObject117.getString("asin"));
                                    }
                                    if (JSONObject117.has("marketplace")) {
                                        ProductId118.setMarketplace(JSONObject117.getString("marketplace"));
                                    }
                                    // Resource inclusions are sixteen optional booleans, one per
                                    // kind of product data. Each is read with getBoolean only when
                                    // its key is present, and an absent key leaves its flag unset.
                                    if (JSONObject117.has("resourceInclusions")) {
                                        JSONObject JSONObject119 = JSONObject117.getJSONObject("resourceInclusions");
                                        com.amazon.bitproduct.model.ResourceInclusions ResourceInclusions120 = new com.amazon.bitproduct.model.ResourceInclusions();
                                        if (JSONObject119.has("image")) {
                                           ResourceInclusions120.setImage(JSONObject119.getBoolean("image"));
                                        }
                                        if (JSONObject119.has("title")) {
                                           ResourceInclusions120.setTitle(JSONObject119.getBoolean("title"));
                                        }
                                        if (JSONObject119.has("manufacturer")) {
                                           ResourceInclusions120.setManufacturer(JSONObject119.getBoolean("manufacturer"));
                                        }
                                        if (JSONObject119.has("answers")) {
                                           ResourceInclusions120.setAnswers(JSONObject119.getBoolean("answers"));
                                        }
                                        if (JSONObject119.has("reviews")) {
                                           ResourceInclusions120.setReviews(JSONObject119.getBoolean("reviews"));
                                        }
                                        if (JSONObject119.has("price")) {
                                           ResourceInclusions120.setPrice(JSONObject119.getBoolean("price"));
                                        }
                                        if (JSONObject119.has("offerSummary")) {
                                           ResourceInclusions120.setOfferSummary(JSONObject119.getBoolean("offerSummary"));
                                        }
                                        if (JSONObject119.has("couponInfo")) {
                                           ResourceInclusions120.setCouponInfo(JSONObject119.getBoolean("couponInfo"));
                                        }
                                        if (JSONObject119.has("customerReviewsSummary")) {
                                           ResourceInclusions120.setCustomerReviewsSummary(JSONObject119.getBoolean("customerReviewsSummary"));
                                        }
                                        if (JSONObject119.has("dealInfo")) {
                                           ResourceInclusions120.setDealInfo(JSONObject119.getBoolean("dealInfo"));
                                        }
                                        if (JSONObject119.has("availability")) {
                                           ResourceInclusions120.setAvailability(JSONObject119.getBoolean("availability"));
                                        }
                                        if (JSONObject119.has("categoryInfo")) {
                                           ResourceInclusions120.setCategoryInfo(JSONObject119.getBoolean("categoryInfo"));
                                        }
                                        if (JSONObject119.has("merchantName")) {
                                           ResourceInclusions120.setMerchantName(JSONObject119.getBoolean("merchantName"));
                                        }
                                        if (JSONObject119.has("description")) {
                                           ResourceInclusions120.setDescription(JSONObject119.getBoolean("description"));
                                        }
                                        if (JSONObject119.has("deliveryRenderingInstruction")) {
                                           ResourceInclusions120.setDeliveryRenderingInstruction(JSONObject119.getBoolean("deliveryRenderingInstruction"));
                                        }
                                        if (JSONObject119.has("priceHistory")) {
                                           ResourceInclusions120.setPriceHistory(JSONObject119.getBoolean("priceHistory"));
                                        }
                                        // The inclusion flags are attached to the product id, not
                                        // directly to the product info.
                                        ProductId118.setResourceInclusions(ResourceInclusions120);
                                    }
                                    ProductInfo15.setProductId(ProductId118);
                                }
                                // The "questions" key is read twice at two levels: the outer one
                                // is an object, and the inner one, read next, is the array of
                                // questions inside it.
                                if (JSONObject14.has("questions")) {
                                    JSONObject JSONObject121 = JSONObject14.getJSONObject("questions");
                                    com.amazon.bitproduct.model.ProductQuestions ProductQuestions122 = new com.amazon.bitproduct.model.ProductQuestions();
                                    // Inside the questions object, "questions" must be an array;
                                    // each element becomes a Question in array order.
                                    if (JSONObject121.has("questions")) {
                                        JSONArray JSONArray123 = JSONObject121.getJSONArray("questions");
                                        java.util.List<com.amazon.bitproduct.model.Question> ArrayList124 = new java.util.ArrayList<com.amazon.bitproduct.model.Question>();
                                        for (int i125 = 0; i125 < JSONArray123.length(); i125++) {
                                            JSONObject JSONObject127 = new JSONObject(JSONArray123.getString(i125));
                                            com.amazon.bitproduct.model.Question Question128 = new com.amazon.bitproduct.model.Question();
                                            if (JSONObject127.has("text")) {
                                                Question128.setText(JSONObject127.getString("text"));
                                            }
                                            // Answers to a question come as an array of objects,
                                            // each parsed into an Answer holding text, actor name
                                            // and submit date.
                                            if (JSONObject127.has("answerList")) {
                                                JSONArray JSONArray129 = JSONObject127.getJSONArray("answerList");
                                                java.util.List<com.amazon.bitproduct.model.Answer> ArrayList130 = new java.util.ArrayList<com.amazon.bitproduct.model.Answer>();
                                                for (int i131 = 0; i131 < JSONArray129.length(); i131++) {
                                                    JSONObject JSONObject133 = new JSONObject(JSONArray129.getString(i131));
                                                    com.amazon.bitproduct.model.Answer Answer134 = new com.amazon.bitproduct.model.Answer();
                                                    if (JSONObject133.has("text")) {
                                                        Answer134.setText(JSONObject133.getString("text"));
                                                    }
                                                    if (JSONObject133.has("actorName")) {
                                                        Answer134.setActorName(JSONObject133.getString("actorName"));
                                                    }
                                                    if (JSONObject133.has("submitDate")) {
                                                        // The answer's submit date stays a string, unlike
                                                        // review submission dates, which are read as
                                                        // epoch-millisecond longs.
                                                        Answer134.setSubmitDate(JSONObject133.getString("submitDate"));
                                                    }
                                                    ArrayList130.add(Answer134);
                                                }
                                                // The answer list is attached to its question before
                                                // the question is added to the outer list.
                                                Question128.setAnswerList(ArrayList130);
                                            }
                                            // "answers" is an int count stored separately from the
                                            // answer list; it is not derived from or checked
                                            // against the list's size.
                                            if (JSONObject127.has("answers")) {
                                               Question128.setAnswers(JSONObject127.getInt("answers"));
                                            }
                                            ArrayList124.add(Question128);
                                        }
                                        ProductQuestions122.setQuestions(ArrayList124);
                                    }
                                    if (JSONObject121.has("totalQuestions")) {
                                       // The total question count is read on its own and may
                                       // exceed the number of questions actually returned.
                                       ProductQuestions122.setTotalQuestions(JSONObject121.getInt("totalQuestions"));
                                    }
                                    ProductInfo15.setQuestions(ProductQuestions122);
                                }
                                if (JSONObject14.has("title")) {
                                    ProductInfo15.setTitle(JSONObject14.getString("title"));
                                }
                                if (JSONObject14.has("displayAverageRating")) {
                                   // The average rating is read as text and converted with
                                   // Float.valueOf, giving single precision; for example, "4.3"
                                   // becomes 4.3f.
                                   ProductInfo15.setDisplayAverageRating(java.lang.Float.valueOf(JSONObject14.getString("displayAverageRating")));
                                }
                                // The buying price is one more full eight-key Price parsed with
                                // the same Double.valueOf conversions.
                                if (JSONObject14.has("buyingPrice")) {
                                    JSONObject JSONObject135 = JSONObject14.getJSONObject("buyingPrice");
                                    com.amazon.bitproduct.model.Price Price136 = new com.amazon.bitproduct.model.Price();
                                    if (JSONObject135.has("higherValueDisplayString")) {
                                        Price136.setHigherValueDisplayString(JSONObject135.getString("higherValueDisplayString"));
                                    }
                                    if (JSONObject135.has("lowerValueDisplayString")) {
                                        Price136.setLowerValueDisplayString(JSONObject135.getString("lowerValueDisplayString"));
                                    }
                                    if (JSONObject135.has("value")) {
                                       Price136.setValue(java.lang.Double.valueOf(JSONObject135.getString("value")));
                                    }
                                    if (JSONObject135.has("type")) {
                                        Price136.setType(JSONObject135.getString("type"));
                                    }
                                    if (JSONObject135.has("lowerValue")) {
                                       Price136.setLowerValue(java.lang.Double.valueOf(JSONObject135.getString("lowerValue")));
                                    }
                                    if (JSONObject135.has("higherValue")) {
                                       Price136.setHigherValue(java.lang.Double.valueOf(JSONObject135.getString("higherValue")));
                                    }
                                    if (JSONObject135.has("displayString")) {
                                        Price136.setDisplayString(JSONObject135.getString("displayString"));
                                    }
                                    if (JSONObject135.has("currency")) {
                                        Price136.setCurrency(JSONObject135.getString("currency"));
                                    }
                                    ProductInfo15.setBuyingPrice(Price136);
                                }
                                if (JSONObject14.has("manufacturer")) {
                                    ProductInfo15.setManufacturer(JSONObject14.getString("manufacturer"));
                                }
                                if (JSONObject14.has("totalQuestionCount")) {
                                   ProductInfo15.setTotalQuestionCount(JSONObject14.getInt("totalQuestionCount"));
                                }
                                // The half-star flag is a boolean read with getBoolean and is
                                // stored independently of the full-star count.
                                if (JSONObject14.has("hasHalfStar")) {
                                   ProductInfo15.setHasHalfStar(JSONObject14.getBoolean("hasHalfStar"));
                                }
                                if (JSONObject14.has("merchantName")) {
                                    ProductInfo15.setMerchantName(JSONObject14.getString("merchantName"));
                                }
                                // Shipping info holds two booleans and two full Price objects: a
                                // preferred shipping cost and a threshold.
                                if (JSONObject14.has("shippingInfo")) {
                                    JSONObject JSONObject137 = JSONObject14.getJSONObject("shippingInfo");
                                    com.amazon.bitproduct.model.ShippingInfo ShippingInfo138 = new com.amazon.bitproduct.model.ShippingInfo();
                                    if (JSONObject137.has("isSuperSaverEligible")) {
                                       ShippingInfo138.setIsSuperSaverEligible(JSONObject137.getBoolean("isSuperSaverEligible"));
                                    }
                                    // The preferred shipping cost uses the same eight-key Price
                                    // parsing as every other Price in this method.
                                    if (JSONObject137.has("preferredShippingCost")) {
                                        JSONObject JSONObject139 = JSONObject137.getJSONObject("preferredShippingCost");
                                        com.amazon.bitproduct.model.Price Price140 = new com.amazon.bitproduct.model.Price();
                                        if (JSONObject139.has("higherValueDisplayString")) {
                                            Price140.setHigherValueDisplayString(JSONObject139.getString("higherValueDisplayString"));
                                        }
                                        if (JSONObject139.has("lowerValueDisplayString")) {
                                            Price140.setLowerValueDisplayString(JSONObject139.getString("lowerValueDisplayString"));
                                        }
                                        if (JSONObject139.has("value")) {
                                           Price140.setValue(java.lang.Double.valueOf(JSONObject139.getString("value")));
                                        }
                                        if (JSONObject139.has("type")) {
                                            Price140.setType(JSONObject139.getString("type"));
                                        }
                                        if (JSONObject139.has("lowerValue")) {
                                           Price140.setLowerValue(java.lang.Double.valueOf(JSONObject139.getString("lowerValue")));
                                        }
                                        if (JSONObject139.has("higherValue")) {
                                           Price140.setHigherValue(java.lang.Double.valueOf(JSONObject139.getString("higherValue")));
                                        }
                                        if (JSONObject139.has("displayString")) {
                                            Price140.setDisplayString(JSONObject139.getString("displayString"));
                                        }
                                        if (JSONObject139.has("currency")) {
                                            Price140.setCurrency(JSONObject139.getString("currency"));
                                        }
                                        ShippingInfo138.setPreferredShippingCost(Price140);
                                    }
                                    // This eligibility flag belongs to shipping info and is stored
                                    // separately from the product-level flag read earlier.
                                    if (JSONObject137.has("isPrimeEligible")) {
                                       ShippingInfo138.setIsPrimeEligible(JSONObject137.getBoolean("isPrimeEligible"));
                                    }
                                    // The threshold is parsed as a full Price, and its numeric
                                    // strings go through Double.valueOf like the rest.
                                    if (JSONObject137.has("superSaverThreshold")) {
                                        JSONObject JSONObject141 = JSONObject137.getJSONObject("superSaverThreshold");
                                        com.amazon.bitproduct.model.Price Price142 = new com.amazon.bitproduct.model.Price();
                                        if (JSONObject141.has("higherValueDisplayString")) {
                                            Price142.setHigherValueDisplayString(JSONObject141.getString("higherValueDisplayString"));
                                        }
                                        if (JSONObject141.has("lowerValueDisplayString")) {
                                            Price142.setLowerValueDisplayString(JSONObject141.getString("lowerValueDisplayString"));
                                        }
                                        if (JSONObject141.has("value")) {
                                           Price142.setValue(java.lang.Double.valueOf(JSONObject141.getString("value")));
                                        }
                                        if (JSONObject141.has("type")) {
                                            Price142.setType(JSONObject141.getString("type"));
                                        }
                                        if (JSONObject141.has("lowerValue")) {
                                           Price142.setLowerValue(java.lang.Double.valueOf(JSONObject141.getString("lowerValue")));
                                        }
                                        if (JSONObject141.has("higherValue")) {
                                           Price142.setHigherValue(java.lang.Double.valueOf(JSONObject141.getString("higherValue")));
                                        }
                                        if (JSONObject141.has("displayString")) {
                                            Price142.setDisplayString(JSONObject141.getString("displayString"));
                                        }
                                        if (JSONObject141.has("currency")) {
                                            Price142.setCurrency(JSONObject141.getString("currency"));
                                        }
                                        ShippingInfo138.setSuperSaverThreshold(Price142);
                                    }
                                    // Shipping info is attached last among the product info parts,
                                    // after both of its prices are complete.
                                    ProductInfo15.setShippingInfo(ShippingInfo138);
                                }
                                // The product info is set on the item only when "productInfo" was
                                // present, after every nested part has been built.
                                Item13.setProductInfo(ProductInfo15);
                            }
                            // The item type is a plain string; it does not change how any other
                            // key of the item is read.
                            if (JSONObject12.has("type")) {
                                Item13.setType(JSONObject12.getString("type"));
                            }
                            // Map-valued keys are copied entry by entry into a HashMap. Each value
                            // is read with getString, so only flat string values fit, a nested
                            // object is flattened to its text, and the JSON key order is not kept.
                            if (JSONObject12.has("metadataMap")) {
                                JSONObject JSONObject143 = JSONObject12.getJSONObject("metadataMap");
                                java.util.Map<java.lang.String, java.lang.String> HashMap144 = new java.util.HashMap<java.lang.String, java.lang.String>();
                                java.util.Iterator localIterator = JSONObject143.keys();
                                while (localIterator.hasNext()) {
                                    // The iterator is raw, so each key is cast to String; keys()
                                    // in org.json yields only string names, so the cast matches
                                    // what it returns.
                                    String string = (String) localIterator.next();
                                    HashMap144.put(string, JSONObject143.getString(string));
                                }
                                Item13.setMetadataMap(HashMap144);
                            }
                            // The link parameter map is copied with the same key loop as the
                            // metadata map into its own HashMap.
                            if (JSONObject12.has("itemLinkParameterMap")) {
                                JSONObject JSONObject145 = JSONObject12.getJSONObject("itemLinkParameterMap");
                                java.util.Map<java.lang.String, java.lang.String> HashMap146 = new java.util.HashMap<java.lang.String, java.lang.String>();
                                java.util.Iterator localIterator = JSONObject145.keys();
                                while (localIterator.hasNext()) {
                                    String string = (String) localIterator.next();
                                    HashMap146.put(string, JSONObject145.getString(string));
                                }
                                Item13.setItemLinkParameterMap(HashMap146);
                            }
                            // The item is appended only after all of its fields, including the
                            // large product info, have been read.
                            ArrayList9.add(Item13);
                        }
                        // The item list is set even when "itemList" is an empty array, so an entry
                        // with no items differs from one without the key.
                        PercivalContent7.setItemList(ArrayList9);
                    }
                    // Template type, subtitle, reftag and title are plain strings copied as given.
                    if (JSONObject6.has("templateType")) {
                        PercivalContent7.setTemplateType(JSONObject6.getString("templateType"));
                    }
                    if (JSONObject6.has("subtitle")) {
                        PercivalContent7.setSubtitle(JSONObject6.getString("subtitle"));
                    }
                    // Content entries have their own metadata map, separate from the per-item maps
                    // and the top-level map; all three are filled by the same key-copy loop.
                    if (JSONObject6.has("metadataMap")) {
                        JSONObject JSONObject147 = JSONObject6.getJSONObject("metadataMap");
                        java.util.Map<java.lang.String, java.lang.String> HashMap148 = new java.util.HashMap<java.lang.String, java.lang.String>();
                        java.util.Iterator localIterator = JSONObject147.keys();
                        while (localIterator.hasNext()) {
                            String string = (String) localIterator.next();
                            HashMap148.put(string, JSONObject147.getString(string));
                        }
                        PercivalContent7.setMetadataMap(HashMap148);
                    }
                    if (JSONObject6.has("reftag")) {
                        PercivalContent7.setReftag(JSONObject6.getString("reftag"));
                    }
                    if (JSONObject6.has("title")) {
                        PercivalContent7.setTitle(JSONObject6.getString("title"));
                    }
                    // The content link parameter map is copied with the same loop, and every value
                    // is read as a string.
                    if (JSONObject6.has("contentLinkParameterMap")) {
                        JSONObject JSONObject149 = JSONObject6.getJSONObject("contentLinkParameterMap");
                        java.util.Map<java.lang.String, java.lang.String> HashMap150 = new java.util.HashMap<java.lang.String, java.lang.String>();
                        java.util.Iterator localIterator = JSONObject149.keys();
                        while (localIterator.hasNext()) {
                            String string = (String) localIterator.next();
                            HashMap150.put(string, JSONObject149.getString(string));
                        }
                        PercivalContent7.setContentLinkParameterMap(HashMap150);
                    }
                    // A content entry enters the result list only once every optional key of that
                    // entry has been processed.
                    ArrayList3.add(PercivalContent7);
                }
                // The content list is set after the loop, so the response holds either the full
                // list or, on any exception, nothing at all, since the partially built result is
                // dropped.
                result.setPercivalContentList(ArrayList3);
            }
            // The top-level metadata map is read independently of the content list, so a body with
            // only "metadataMap" still produces a response with that field set.
            if (json.has("metadataMap")) {
                JSONObject JSONObject151 = json.getJSONObject("metadataMap");
                java.util.Map<java.lang.String, java.lang.String> HashMap152 = new java.util.HashMap<java.lang.String, java.lang.String>();
                java.util.Iterator localIterator = JSONObject151.keys();
                while (localIterator.hasNext()) {
                    String string = (String) localIterator.next();
                    HashMap152.put(string, JSONObject151.getString(string));
                }
                result.setMetadataMap(HashMap152);
            }
            // The response is returned as a ClientOutput; callers receive it through the interface
            // type and would cast it to the response class to read its fields.
            return result;
        } catch (JSONException e) {
            // A JSONException from any level of the nested parse is wrapped here, so a single bad
            // value deep inside one item discards the whole response.
            throw new com.amazon.CoralAndroidClient.Exception.NativeException(e);
        }
    }
}
