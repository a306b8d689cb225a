package com.amazon.weblab.mobile.service;

import android.net.Uri;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;

import java.util.Collection;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO Abstraction of Weblab Trigger Service Call.
 */
public class TriggersServiceRequest extends ServiceRequest {

    public Collection<TreatmentAssignment> mTriggers;

    /**
     * Initialization of TriggersServiceRequest
     *
     * @param attributes Attributes of the client.
     * @param info Information of the session.
     * @param customer information of the customer.
     * @param triggers Weblabs to be triggered.
     * @throws IllegalArgumentException If attributes, info or triggers is null, or triggers is empty.
     */
    public TriggersServiceRequest(final IMobileWeblabClientAttributes attributes,
            final SessionInfo info, final CustomerInfo customer,
            final Collection<TreatmentAssignment> triggers) {
        // The base constructor runs first, so its attribute checks fail before triggers are
        // examined.
        super(attributes, info, customer);

        if (triggers == null) {
            throw new IllegalArgumentException("triggers can't null.");
        }

        if (triggers.isEmpty()) {
            throw new IllegalArgumentException("triggers can't be empty.");
        }

        // The collection is kept by reference, so later changes are seen when the payload is
        // built.
        this.mTriggers = triggers;
    }

    @Override
    public void appendParamToUrl(final Uri.Builder builder) {
        super.appendParamToUrl(builder);
        // Runs after the query parameters are appended, adding the path segment to the builder.
        builder.appendEncodedPath("triggers/v2");
    }

    @Override
    @SneakyThrows
    public String constructPayload() {

        try {
            final JSONArray triggers = new JSONArray();
            for (TreatmentAssignment assignment : mTriggers) {
                final JSONObject requestObject = new JSONObject();
                requestObject.put("Weblab", assignment.mWeblab);
                requestObject.put("Treatment",
                        assignment.getTreatment());
                requestObject.put("AllocationVersion",
                        assignment.getVersion());

                triggers.put(requestObject);
            }

            final JSONObject objBody = new JSONObject();
            objBody.put("Triggers", triggers);
            return objBody.toString();
        } catch (final JSONException e) {
            // SneakyThrows lets this checked exception escape despite the unchecked signature.
            throw new MobileWeblabException("Cannot generate JSON object.", e);
        }
    }

    @Override
    public Map<String, String> getHttpHeaders() {
        // merge the content type header into the map
        final Map<String, String> httpHeaders = super.getHttpHeaders();
        // A POST body is sent, so the content type is added on top of the base accept and client
        // id headers.
        httpHeaders.put("content-type",
                "application/json");
        return httpHeaders;
    }
}
