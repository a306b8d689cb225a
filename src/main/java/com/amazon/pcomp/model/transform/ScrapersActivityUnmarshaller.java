/*
 * Converts a JSON response body into a ScrapersResult, whose only section is a list of
 * ScraperSpecification objects. Each specification holds string fields, a list of name/value
 * hints, a single constraint and a list of constraints. Each level is parsed into a fresh model
 * object or list and passed to its parent's setter. A field is set only when its key is present,
 * so an absent key leaves that field unset. Error bodies go through UnmarshalException, which
 * builds an unknown-type exception from "__type" and the whole body. In both methods a
 * JSONException at any depth is rethrown as NativeException.
 */
package com.amazon.pcomp.model.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Unmarshaller;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.CoralUnknownException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.pcomp.model.RequestHint;
import com.amazon.pcomp.model.ScraperConstraint;
import com.amazon.pcomp.model.ScraperSpecification;
import com.amazon.pcomp.model.ScrapersResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrapersActivityUnmarshaller implements Unmarshaller
{
    /**
     * The single catch covers every nested level, so one bad hint or constraint fails the whole
     * response and no partial result is returned.
     */
    public ClientOutput UnmarshalOutput(String responseBody)
        throws NativeException
    {
        try {
            JSONObject root = new JSONObject(responseBody);
            ScrapersResult output = new ScrapersResult();

            // Without this key the result carries no specification list at all, while an empty
            // array yields an empty list.
            if (root.has("scraperSpecifications")) {
                JSONArray scraperSpecifications = root.getJSONArray("scraperSpecifications");
                List<ScraperSpecification> scraperSpecificationsList = new ArrayList<ScraperSpecification>();

                for (int i = 0; i < scraperSpecifications.length(); i++) {
                    // Each specification element is read with getString and then parsed again as a
                    // JSON object. Hint elements and constraint-list elements below are handled
                    // the same way.
                    JSONObject iter = new JSONObject(scraperSpecifications.getString(i));
                    ScraperSpecification iterValue = new ScraperSpecification();

                    if (iter.has("scraperSource")) {
                        iterValue.setScraperSource(iter.getString("scraperSource"));
                    }

                    if (iter.has("scraper")) {
                        iterValue.setScraper(iter.getString("scraper"));
                    }

                    // Hints keep array order. A hint missing "name" or "value" still gets added,
                    // with that field left unset.
                    if (iter.has("hints")) {
                        JSONArray iterhints = iter.getJSONArray("hints");
                        List<RequestHint> iterhintsList = new ArrayList<RequestHint>();

                        for (int j = 0; j < iterhints.length(); j++) {
                            JSONObject hintsIter = new JSONObject(iterhints.getString(j));
                            RequestHint hintsIterValue = new RequestHint();

                            if (hintsIter.has("name")) {
                                hintsIterValue.setName(hintsIter.getString("name"));
                            }

                            if (hintsIter.has("value")) {
                                hintsIterValue.setValue(hintsIter.getString("value"));
                            }

                            iterhintsList.add(hintsIterValue);
                        }

                        iterValue.setHints(iterhintsList);
                    }

                    // scraperConstraint (a single object) and scraperConstraints (an array) are
                    // separate keys. Each is copied when present, and both are read with the same
                    // three fields.
                    if (iter.has("scraperConstraint")) {
                        JSONObject iterscraperConstraint = iter.getJSONObject("scraperConstraint");
                        ScraperConstraint iterscraperConstraintValue = new ScraperConstraint();

                        if (iterscraperConstraint.has("pattern")) {
                            iterscraperConstraintValue.setPattern(iterscraperConstraint.getString("pattern"));
                        }

                        if (iterscraperConstraint.has("type")) {
                            iterscraperConstraintValue.setType(iterscraperConstraint.getString("type"));
                        }

                        // getBoolean reads the flag only when the key exists. Otherwise the
                        // constraint keeps whatever default a new ScraperConstraint has.
                        if (iterscraperConstraint.has("hasConstraint")) {
                            iterscraperConstraintValue.setHasConstraint(iterscraperConstraint.getBoolean("hasConstraint"));
                        }

                        iterValue.setScraperConstraint(iterscraperConstraintValue);
                    }

                    // The elements are added in array order. For example, a two-element array
                    // yields a list of two ScraperConstraint objects whose indexes match the JSON.
                    if (iter.has("scraperConstraints")) {
                        JSONArray iterscraperConstraints = iter.getJSONArray("scraperConstraints");
                        List<ScraperConstraint> iterscraperConstraintsList = new ArrayList<ScraperConstraint>();

                        for (int l = 0; l < iterscraperConstraints.length(); l++) {
                            JSONObject scIter = new JSONObject(iterscraperConstraints.getString(l));
                            ScraperConstraint scIterValue = new ScraperConstraint();

                            if (scIter.has("pattern")) {
                                scIterValue.setPattern(scIter.getString("pattern"));
                            }

                            if (scIter.has("type")) {
                                scIterValue.setType(scIter.getString("type"));
                            }

                            if (scIter.has("hasConstraint")) {
                                scIterValue.setHasConstraint(scIter.getBoolean("hasConstraint"));
                            }

                            iterscraperConstraintsList.add(scIterValue);
                        }

                        iterValue.setScraperConstraints(iterscraperConstraintsList);
                    }

                    // contentType, scraperType and attributeSource are plain optional strings, and
                    // each is copied independently.
                    if (iter.has("contentType")) {
                        iterValue.setContentType(iter.getString("contentType"));
                    }

                    if (iter.has("scraperType")) {
                        iterValue.setScraperType(iter.getString("scraperType"));
                    }

                    if (iter.has("attributeSource")) {
                        iterValue.setAttributeSource(iter.getString("attributeSource"));
                    }

                    // Specifications are appended in response order, so position i in the result
                    // matches element i of the array.
                    scraperSpecificationsList.add(iterValue);
                }

                output.setScraperSpecifications(scraperSpecificationsList);
            }

            return output;
        } catch (JSONException e) {
            throw new NativeException(e);
        }
    }

    /**
     * Handles error bodies in the same way as the other unmarshaller. "__type" is required, and
     * the full body text is passed to the exception.
     */
    public CoralException UnmarshalException(String responseBody)
        throws NativeException
    {
        try {
            CoralException exception;

            JSONObject root = new JSONObject(responseBody);
            // A missing "__type" makes getString throw, which is rethrown as NativeException.
            String type = root.getString("__type");
            String message = null;

            if (root.has("message")) {
                message = root.getString("message");
            }

            exception = new CoralUnknownException(type, responseBody);
            return exception;
        } catch (JSONException e) {
            throw new NativeException(e);
        }
    }
}
