/*
 * Builds the client request for the service's Scrapers operation from a ScrapersQuery, copying
 * marketplace, content origin and hints into a structure of typed values. A null string field is
 * sent as an explicit null value rather than being left out, while a null hints list is omitted.
 */
package com.amazon.pcomp.model.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.amazon.CoralAndroidClient.Model.ListValue;
import com.amazon.CoralAndroidClient.Model.NullValue;
import com.amazon.CoralAndroidClient.Model.StringValue;
import com.amazon.CoralAndroidClient.Model.StructureValue;
import com.amazon.pcomp.model.RequestHint;
import com.amazon.pcomp.model.ScrapersQuery;

public class ScrapersQueryMarshaller implements Marshaller<ScrapersQuery>
{
    /**
     * A null query still yields a request, with an empty body structure.
     */
    public ClientRequest marshal(ScrapersQuery marshalledObject)
    {
        StructureValue requestBody = new StructureValue();
        ClientRequest request = new ClientRequest("com.amazon.pcomp.model.BITProductCompassService.Scrapers", requestBody);

        if (marshalledObject != null) {
            // Marketplace and contentOrigin always appear in the body of a non-null query. For
            // example, a query with marketplace "x" and no content origin sends marketplace as a
            // string and contentOrigin as null.
            if (marshalledObject.getMarketplace() != null) {
                requestBody.put("marketplace", new StringValue(marshalledObject.getMarketplace()));
            } else {
                requestBody.put("marketplace", new NullValue());
            }

            if (marshalledObject.getContentOrigin() != null) {
                requestBody.put("contentOrigin", new StringValue(marshalledObject.getContentOrigin()));
            } else {
                requestBody.put("contentOrigin", new NullValue());
            }

            // Unlike the string fields, a null hints list is left out of the body rather than sent
            // as null. An empty list sends an empty list value.
            if (marshalledObject.getHints() != null) {
                ListValue hintsObject = new ListValue();
                requestBody.put("hints", hintsObject);
    
                // Each hint becomes a structure with both "name" and "value" keys, in list order.
                // A missing name or value is sent as null, so the two keys are always present.
                for (RequestHint hintsObjectElement: marshalledObject.getHints()) {
                    StructureValue hintsObjectStructureValue = new StructureValue();
    
                    if (hintsObjectElement.getName() != null) {
                        hintsObjectStructureValue.put("name", new StringValue(hintsObjectElement.getName()));
                    } else {
                        hintsObjectStructureValue.put("name", new NullValue());
                    }
    
                    if (hintsObjectElement.getValue() != null) {
                        hintsObjectStructureValue.put("value", new StringValue(hintsObjectElement.getValue()));
                    } else {
                        hintsObjectStructureValue.put("value", new NullValue());
                    }

                    hintsObject.add(hintsObjectStructureValue);
                }
            }
        }

        return request;
    }
}
