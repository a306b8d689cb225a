/*
 * Turns JSON response bodies from the report-events call into either a typed service exception or
 * a ReportEventsResponse. For error bodies, the "__type" field is matched by suffix against four
 * exception classes, and anything else becomes CoralUnknownException. For success bodies, the
 * optional "eventErrors" array becomes a list of EventError objects. On both paths, any JSON parse
 * failure is wrapped in NativeException.
 */
package com.amazon.aadatabusservice.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Unmarshaller;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.CoralUnknownException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.aadatabusservice.DataBusTokenNotFoundException;
import com.amazon.aadatabusservice.DependencyException;
import com.amazon.aadatabusservice.EventError;
import com.amazon.aadatabusservice.InternalServiceException;
import com.amazon.aadatabusservice.InvalidRequestException;
import com.amazon.aadatabusservice.ReportEventsResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unmarshaller for the ReportEvents activity
 *
 */
public class ReportEventsActivityUnmarshaller implements Unmarshaller {

    /**
     * Unmarshalls common CoralException objects.
     *
     * @param responseString the JSON string for the HTTP response
     * @return the CoralException object
     */
    @Override
    public CoralException UnmarshalException(String responseString)
            throws NativeException {

        try {
            JSONObject errorJson = new JSONObject(responseString);
            // getString throws JSONException when "__type" is absent, so such an error body
            // surfaces as NativeException rather than as an unknown exception.
            String type = errorJson.getString("__type");
            // Defaults to an empty string, so an error body without "message" still yields an
            // exception with a non-null message.
            String message = "";
            if (errorJson.has("message")) {
                message = errorJson.getString("message");
            }

            // Matching by suffix ignores any prefix on the type name: for example,
            // "some.namespace#DependencyException" maps to DependencyException. None of the four
            // suffixes ends with another, so the order of these checks does not change the result.
            if (type.endsWith("DependencyException")) {
                return new DependencyException(message);
            }

            if (type.endsWith("InternalServiceException")) {
                return new InternalServiceException(message);
            }

            if (type.endsWith("InvalidRequestException")) {
                return new InvalidRequestException(message);
            }
            
            if (type.endsWith("DataBusTokenNotFoundException")) {
                return new DataBusTokenNotFoundException(message);
            }

            // Types that match none of the suffixes keep both the type name and the full raw body
            // for the caller.
            return new CoralUnknownException(type, responseString);

        } catch (JSONException e) {
            throw new NativeException(e);
        }
    }


    @Override
    public ClientOutput UnmarshalOutput(String responseString)
            throws NativeException {

        try {
            JSONObject rootObject = new JSONObject(responseString);

            ReportEventsResponse response = new ReportEventsResponse();


            // When the key is missing, eventErrors is left null. When it is present, even an empty
            // array yields a non-null list.
            if (rootObject.has("eventErrors")) {
                JSONArray eventErrorsJson = rootObject.getJSONArray("eventErrors");
                ArrayList<EventError> eventErrorList = new ArrayList<>();
                for (int i = 0; i < eventErrorsJson.length(); i++) {
                    // Each element is read as a string and parsed into its own JSONObject. An
                    // element that fails to parse throws JSONException, which aborts the whole
                    // response as NativeException.
                    JSONObject element = new JSONObject(eventErrorsJson.getString(i));
                    EventError eventError = new EventError();

                    // Each field is copied only when its key is present. Absent keys leave that
                    // field as the newly created EventError had it.
                    if (element.has("errorCode")) {
                        eventError.errorCode = element.getString("errorCode");
                    }

                    if (element.has("errorMessage")) {
                        eventError.errorMessage = element.getString("errorMessage");
                    }

                    if (element.has("eventId")) {
                        eventError.eventId = element.getString("eventId");
                    }

                    eventErrorList.add(eventError);
                }
                response.eventErrors = eventErrorList;
            }

            return response;

        } catch (JSONException e) {
            throw new NativeException(e);
        }
    }
}
