/*
 * Builds the wire request for the ReportEvents operation from a ReportEventsRequest, writing
 * timestamp, events and token into a root StructureValue keyed by field name. The root is handed
 * to ClientRequest first and filled afterwards. A null input returns a request whose root has no
 * entries.
 */
package com.amazon.aadatabusservice.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.amazon.CoralAndroidClient.Model.ListValue;
import com.amazon.CoralAndroidClient.Model.LongValue;
import com.amazon.CoralAndroidClient.Model.NullValue;
import com.amazon.CoralAndroidClient.Model.StringValue;
import com.amazon.CoralAndroidClient.Model.StructureValue;
import com.amazon.CoralAndroidClient.Model.Value;
import com.amazon.aadatabusservice.Event;
import com.amazon.aadatabusservice.ReportEventsRequest;

public class ReportEventsRequestMarshaller implements Marshaller {
    @Override
    public ClientRequest marshal(ClientInput object) {

        // Any other ClientInput type throws ClassCastException here, while null passes the cast
        // and is handled by the check below.
        ReportEventsRequest request = (ReportEventsRequest) object;
        StructureValue rootObject = new StructureValue();
        ClientRequest coralRequest =
                new ClientRequest("com.amazon.aadatabusservice.AADataBusService.ReportEvents",
                rootObject);
        if (request != null) {
            Value localValue;
            // The timestamp is written whenever the request is non-null; there is no null form for
            // it.
            localValue = new LongValue(request.timestamp);
            rootObject.mMap.put("timestamp", localValue);

            // A null events list omits the "events" key entirely, while an empty list writes an
            // empty ListValue.
            if (request.getEvents() != null) {
                ListValue listValue = new ListValue();
                rootObject.mMap.put("events", listValue);

                for (Event x : request.getEvents()) {
                    StructureValue element = new StructureValue();

                    // A null eventId or eventBody is written as an explicit NullValue, so every
                    // event element carries both keys.
                    if (x.getEventId() != null) {
                        localValue = new StringValue(x.getEventId());
                        element.mMap.put("eventId", localValue);
                    } else {
                        localValue = new NullValue();
                        element.mMap.put("eventId", localValue);
                    }


                    if (x.getEventBody() != null) {
                        localValue = new StringValue(x.getEventBody());
                        element.mMap.put("eventBody", localValue);
                    } else {
                        localValue = new NullValue();
                        element.mMap.put("eventBody", localValue);
                    }


                    listValue.mChildren.add(element);
                }
            }


            // The token key is always present for a non-null request, written as NullValue when
            // the token is null.
            if (request.getToken() != null) {
                localValue = new StringValue(request.getToken());
                rootObject.mMap.put("token", localValue);
            } else {
                localValue = new NullValue();
                rootObject.mMap.put("token", localValue);
            }

        }
        return coralRequest;

    }
}
