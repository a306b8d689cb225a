/*
 * Converts a ListenersRequest into a ClientRequest for the Listeners operation. Isolation zones
 * are encoded as a list of strings, and originURL as either a string or an explicit null.
 */
package com.amazon.aascraperservice.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.amazon.CoralAndroidClient.Model.ListValue;
import com.amazon.CoralAndroidClient.Model.NullValue;
import com.amazon.CoralAndroidClient.Model.StringValue;
import com.amazon.CoralAndroidClient.Model.StructureValue;

public class ListenersRequestMarshaller implements Marshaller {
    
    @Override
    public ClientRequest marshal(final ClientInput input) {
        // Any other ClientInput type makes this cast throw ClassCastException. A null input passes
        // the cast and yields a request whose structure is empty.
        com.amazon.aascraperservice.ListenersRequest inputBody = (com.amazon.aascraperservice.ListenersRequest)input;
        StructureValue structureValue0 = new StructureValue();
        ClientRequest request = new ClientRequest("com.amazon.aascraperservice.AAScraperService.Listeners", structureValue0);
        
        if (inputBody != null) {
            if (inputBody.getIsolationZones() != null) {
                ListValue listValue1 = new ListValue();
                
                // The list goes into the map before it is filled; the map holds this same
                // ListValue, so the strings added below still reach the request.
                structureValue0.mMap.put("isolationZones", listValue1);
                for (String iterator2 : inputBody.getIsolationZones()) {
                    StringValue stringValue3 = new StringValue(null);
                    stringValue3.setValue(iterator2);
                    
                    listValue1.mChildren.add(stringValue3);
                }
            }
            if (inputBody.getOriginURL() != null) {
                StringValue stringValue1 = new StringValue(inputBody.getOriginURL());
                
                structureValue0.mMap.put("originURL", stringValue1);
            }
            else{
                // A null isolationZones is left out of the map entirely, but originURL is always
                // sent for a non-null input, as a NullValue when it is unset.
                NullValue stringValue1 = new NullValue();
                
                structureValue0.mMap.put("originURL", stringValue1);
            }
        }
        return request;
    }
}
