/*
 * Converts a SupportedRequest into a ClientRequest for the Supported operation, sending only
 * isolationZones as a list of strings.
 */
package com.amazon.aascraperservice.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.amazon.CoralAndroidClient.Model.ListValue;
import com.amazon.CoralAndroidClient.Model.StringValue;
import com.amazon.CoralAndroidClient.Model.StructureValue;

public class SupportedRequestMarshaller implements Marshaller {
    
    @Override
    public ClientRequest marshal(final ClientInput input) {
        // A null input passes the cast and produces a request with an empty structure; any other
        // ClientInput type throws ClassCastException.
        com.amazon.aascraperservice.SupportedRequest inputBody = (com.amazon.aascraperservice.SupportedRequest)input;
        StructureValue structureValue0 = new StructureValue();
        ClientRequest request = new ClientRequest("com.amazon.aascraperservice.AAScraperService.Supported", structureValue0);
        
        if (inputBody != null) {
            // When isolationZones is null the key is omitted, and no NullValue is written in its
            // place.
            if (inputBody.getIsolationZones() != null) {
                ListValue listValue1 = new ListValue();
                
                structureValue0.mMap.put("isolationZones", listValue1);
                for (String iterator2 : inputBody.getIsolationZones()) {
                    // Each zone becomes one StringValue, and the list order matches the request.
                    StringValue stringValue3 = new StringValue(null);
                    stringValue3.setValue(iterator2);
                    
                    listValue1.mChildren.add(stringValue3);
                }
            }
        }
        return request;
    }
}
