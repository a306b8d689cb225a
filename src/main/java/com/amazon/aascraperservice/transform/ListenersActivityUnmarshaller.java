/*
 * Turns the JSON body of a Listeners call into a ListenersResponse, or an error body into a
 * CoralException. UnmarshalOutput walks the tree top-down. Each listener is built from an optional
 * expression specification, a list of scraper specifications with their constraints and clean-up
 * rules, and a location space made of included and excluded maps from keys to string lists. A
 * field is copied only when its key is present, and an absent key leaves that field as the wire
 * object was constructed. Any JSONException raised in either method is rethrown as
 * NativeException, so malformed or mistyped input produces no partial result.
 */
package com.amazon.aascraperservice.transform;

import com.amazon.CoralAndroidClient.ClientBase.Unmarshaller;
import com.amazon.aascraperservice.CleanUpRuleStructure;
import com.amazon.aascraperservice.ExpressionSpecificationWireType;
import com.amazon.aascraperservice.ListenerSpecificationWireType;
import com.amazon.aascraperservice.ListenersResponse;
import com.amazon.aascraperservice.LocationSpaceWireType;
import com.amazon.aascraperservice.ScraperContentConstraint;
import com.amazon.aascraperservice.ScraperSpecificationWireType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so each result depends only on the body string passed in.
 */
public class ListenersActivityUnmarshaller implements Unmarshaller {
    
    /**
     * Parses an error body and returns, rather than throws, a CoralUnknownException built from the
     * "__type" value and the full raw body. The "__type" key is required: a body such as
     * {"message":"x"} makes getString throw, and the caller gets a NativeException instead.
     */
    @Override
    public com.amazon.CoralAndroidClient.Exception.CoralException UnmarshalException(final String body) 
            throws com.amazon.CoralAndroidClient.Exception.NativeException {
        try {
            
            JSONObject json = new JSONObject(body);
            
            String typeName = json.getString("__type");
            
            String message = json.has("message") ? json.getString("message") : null;
            return new com.amazon.CoralAndroidClient.Exception.CoralUnknownException(typeName, body);
            
        } catch (final JSONException e) {
            throw new com.amazon.CoralAndroidClient.Exception.NativeException(e);
        }
    }
    
    
    /**
     * Builds a ListenersResponse from a success body. An empty object "{}" gives a response whose
     * listeners field is never assigned, while {"listeners":[]} assigns an empty list.
     */
    @Override
    public com.amazon.CoralAndroidClient.ClientBase.ClientOutput UnmarshalOutput(final String body)
            throws com.amazon.CoralAndroidClient.Exception.NativeException {
        try {
            ListenersResponse result;  
            JSONObject jsonBody = new JSONObject(body);
            result = new ListenersResponse();
            // The array order is kept, so listeners[i] in the JSON becomes element i of the result
            // list.
            if (jsonBody.has("listeners") ){
                JSONArray lListeners = jsonBody.getJSONArray("listeners");
                ArrayList<ListenerSpecificationWireType> listeners = new ArrayList<ListenerSpecificationWireType>();
                for (int i=0; i < lListeners.length(); i++) {
                    // Each element is read with getString and parsed again with new JSONObject,
                    // giving an independent object per listener. An element that does not parse as
                    // a JSON object throws JSONException and aborts the whole call.
                    JSONObject jsonBody2 = new JSONObject(lListeners.getString(i));
                    ListenerSpecificationWireType listener2 = new ListenerSpecificationWireType();
                    if (jsonBody2.has("expressionSpecification")) {
                        JSONObject jsonBody3 = jsonBody2.getJSONObject("expressionSpecification");
                        ExpressionSpecificationWireType expressionSpecification = new ExpressionSpecificationWireType();
                        if (jsonBody3.has("targetExpressionType")) {
                            // Every scalar here, including maxElements and searchDepth, is read
                            // through getString and stored as a String; no numeric conversion
                            // happens in this class.
                            expressionSpecification.targetExpressionType = jsonBody3.getString("targetExpressionType");
                        }
                        if (jsonBody3.has("searchAlgorithm")) {
                            expressionSpecification.searchAlgorithm = jsonBody3.getString("searchAlgorithm");
                        }
                        if (jsonBody3.has("maxElements")) {
                            expressionSpecification.maxElements = jsonBody3.getString("maxElements");
                        }
                        if (jsonBody3.has("searchDepth")) {
                            expressionSpecification.searchDepth = jsonBody3.getString("searchDepth");
                        }
                        if (jsonBody3.has("expressionSpecificationType")) {
                            expressionSpecification.expressionSpecificationType = jsonBody3.getString("expressionSpecificationType");
                        }
                        // The replacement indices stay strings, in the order they appear in the
                        // array.
                        if (jsonBody3.has("replacementIndices")) {
                            JSONArray lReplacementIndices = jsonBody3.getJSONArray("replacementIndices");
                            ArrayList<String> replacementIndices = new ArrayList<String>();
                            for (int i3=0; i3 < lReplacementIndices.length(); i3++) {
                                replacementIndices.add(lReplacementIndices.getString(i3));
                            }
                            expressionSpecification.replacementIndices = replacementIndices;
                        }
                        if (jsonBody3.has("targetExpression")) {
                            expressionSpecification.targetExpression = jsonBody3.getString("targetExpression");
                        }
                        // The specification is attached only when its key exists; otherwise
                        // listener2.expressionSpecification keeps its constructed value.
                        listener2.expressionSpecification = expressionSpecification;
                    }
                    if (jsonBody2.has("expressionType")) {
                        listener2.expressionType = jsonBody2.getString("expressionType");
                    }
                    // Scraper specifications are decoded one level deeper using the same
                    // getString-and-reparse pattern as the listeners.
                    if (jsonBody2.has("scraperSpecifications")) {
                        JSONArray lScraperSpecifications = jsonBody2.getJSONArray("scraperSpecifications");
                        ArrayList<ScraperSpecificationWireType> scraperSpecifications = new ArrayList<ScraperSpecificationWireType>();
                        // The loop indexes i, i2, i3, i4 and i5 follow nesting depth. The two i4
                        // loops below, for constraint and cleanUpRules, run in separate block
                        // scopes and do not interfere.
                        for (int i2=0; i2 < lScraperSpecifications.length(); i2++) {
                            // This jsonBody3 is a separate local in a different block from the
                            // expressionSpecification object above.
                            JSONObject jsonBody3 = new JSONObject(lScraperSpecifications.getString(i2));
                            ScraperSpecificationWireType scraperSpecification2 = new ScraperSpecificationWireType();
                            if (jsonBody3.has("isolationZones")) {
                                JSONArray lIsolationZones = jsonBody3.getJSONArray("isolationZones");
                                ArrayList<String> isolationZones = new ArrayList<String>();
                                for (int i4=0; i4 < lIsolationZones.length(); i4++) {
                                    isolationZones.add(lIsolationZones.getString(i4));
                                }
                                scraperSpecification2.isolationZones = isolationZones;
                            }
                            if (jsonBody3.has("scraperSource")) {
                                scraperSpecification2.scraperSource = jsonBody3.getString("scraperSource");
                            }
                            if (jsonBody3.has("attributeSource")) {
                                scraperSpecification2.attributeSource = jsonBody3.getString("attributeSource");
                            }
                            // Each constraint element becomes one ScraperContentConstraint. For
                            // example, {"constraint":[{"type":"t"}]} yields a single constraint
                            // with type "t" and its expression left unset.
                            if (jsonBody3.has("constraint")) {
                                JSONArray lConstraint = jsonBody3.getJSONArray("constraint");
                                ArrayList<ScraperContentConstraint> constraint2 = new ArrayList<ScraperContentConstraint>();
                                for (int i4=0; i4 < lConstraint.length(); i4++) {
                                    JSONObject jsonBody4 = new JSONObject(lConstraint.getString(i4));
                                    ScraperContentConstraint constraint3 = new ScraperContentConstraint();
                                    if (jsonBody4.has("expression")) {
                                        constraint3.expression = jsonBody4.getString("expression");
                                    }
                                    if (jsonBody4.has("type")) {
                                        constraint3.type = jsonBody4.getString("type");
                                    }
                                    constraint2.add(constraint3);
                                }
                                scraperSpecification2.constraint = constraint2;
                            }
                            // Each clean-up rule pairs a rule string with a captureGroup, and both
                            // are kept as strings.
                            if (jsonBody3.has("cleanUpRules")) {
                                JSONArray lCleanUpRules = jsonBody3.getJSONArray("cleanUpRules");
                                ArrayList<CleanUpRuleStructure> cleanUpRules = new ArrayList<CleanUpRuleStructure>();
                                for (int i4=0; i4 < lCleanUpRules.length(); i4++) {
                                    JSONObject jsonBody4 = new JSONObject(lCleanUpRules.getString(i4));
                                    CleanUpRuleStructure cleanUpRules2 = new CleanUpRuleStructure();
                                    if (jsonBody4.has("cleanUpRule")) {
                                        cleanUpRules2.cleanUpRule = jsonBody4.getString("cleanUpRule");
                                    }
                                    if (jsonBody4.has("captureGroup")) {
                                        cleanUpRules2.captureGroup = jsonBody4.getString("captureGroup");
                                    }
                                    cleanUpRules.add(cleanUpRules2);
                                }
                                scraperSpecification2.cleanUpRules = cleanUpRules;
                            }
                            if (jsonBody3.has("contentType")) {
                                scraperSpecification2.contentType = jsonBody3.getString("contentType");
                            }
                            if (jsonBody3.has("expressionType")) {
                                scraperSpecification2.expressionType = jsonBody3.getString("expressionType");
                            }
                            if (jsonBody3.has("signature")) {
                                scraperSpecification2.signature = jsonBody3.getString("signature");
                            }
                            // This is the scraper specification's own expression, distinct from
                            // the listener-level expression read further down.
                            if (jsonBody3.has("expression")) {
                                scraperSpecification2.expression = jsonBody3.getString("expression");
                            }
                            scraperSpecifications.add(scraperSpecification2);
                        }
                        listener2.scraperSpecifications = scraperSpecifications;
                    }
                    if (jsonBody2.has("listenerId")) {
                        listener2.listenerId = jsonBody2.getString("listenerId");
                    }
                    if (jsonBody2.has("expression")) {
                        listener2.expression = jsonBody2.getString("expression");
                    }
                    // The location space holds two optional maps, included and excluded, and each
                    // is decoded the same way.
                    if (jsonBody2.has("locationSpace")) {
                        JSONObject jsonBody3 = jsonBody2.getJSONObject("locationSpace");
                        LocationSpaceWireType locationSpace2 = new LocationSpaceWireType();
                        if (jsonBody3.has("included")) {
                            JSONObject jsonBody4 = jsonBody3.getJSONObject("included");
                            // A HashMap is used, so the iteration order of the JSON keys is not
                            // preserved in the result.
                            Map<String, List<String>> included = new HashMap<String, List<String>>();
                            
                            // For example, {"included":{"k":["x","y"]}} yields the map k -> [x,
                            // y]. Every value must be an array; otherwise getJSONArray throws and
                            // the whole response fails.
                            Iterator<String> it4 = jsonBody4.keys();
                            while (it4.hasNext()) {
                                String key42 = it4.next();
                                JSONArray value42 = jsonBody4.getJSONArray(key42);
                                
                                ArrayList<String> included2 = new ArrayList<String>();
                                for (int i5=0; i5 < value42.length(); i5++) {
                                    included2.add(value42.getString(i5));
                                }
                                included.put(key42, included2);
                            }
                            locationSpace2.included = included;
                        }
                        // This mirrors the included block above, with the result stored in the
                        // excluded map.
                        if (jsonBody3.has("excluded")) {
                            JSONObject jsonBody4 = jsonBody3.getJSONObject("excluded");
                            Map<String, List<String>> excluded = new HashMap<String, List<String>>();
                            
                            Iterator<String> it4 = jsonBody4.keys();
                            while (it4.hasNext()) {
                                String key42 = it4.next();
                                JSONArray value42 = jsonBody4.getJSONArray(key42);
                                
                                ArrayList<String> excluded2 = new ArrayList<String>();
                                for (int i5=0; i5 < value42.length(); i5++) {
                                    excluded2.add(value42.getString(i5));
                                }
                                excluded.put(key42, excluded2);
                            }
                            locationSpace2.excluded = excluded;
                        }
                        listener2.locationSpace = locationSpace2;
                    }
                    if (jsonBody2.has("eventType")) {
                        listener2.eventType = jsonBody2.getString("eventType");
                    }
                    // Every listener is added, even one with no recognised keys: an empty object
                    // becomes a listener with all fields untouched.
                    listeners.add(listener2);
                }
                result.listeners = listeners;
            }
            return result;
        } catch (final JSONException e) {
            throw new com.amazon.CoralAndroidClient.Exception.NativeException(e);
        }
    }
}
