/*
 * Builds the request for the associate-tag call by naming the target operation and filling a
 * structure with the request's four string fields. When a request is given, each field is written
 * either as a string value or as an explicit null value. The sent structure therefore has the same
 * keys whatever the caller set.
 */
package com.amazon.model.identity.service.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.amazon.CoralAndroidClient.Model.NullValue;
import com.amazon.CoralAndroidClient.Model.StringValue;
import com.amazon.CoralAndroidClient.Model.StructureValue;
import com.amazon.model.identity.service.GetAssociateTagRequest;

public class GetAssociateTagRequestMarshaller 
	implements Marshaller 
{
	public ClientRequest marshal(ClientInput in)
	{
		// A null input passes the cast and yields a request with an empty structure. Any other
		// input type throws ClassCastException.
		GetAssociateTagRequest request = (GetAssociateTagRequest)in;
		StructureValue root = new StructureValue();
		
		ClientRequest out = 
				new ClientRequest(
					"com.amazon.model.identity.service.IdentityProcessService.GetAssociateTag",
					root);
		
		if (request != null)
		{
			if (request.getCountryCode() != null)
			{
				StringValue i = new StringValue(request.getCountryCode());
				root.mMap.put("countryCode", i);
			}
			else
			{
				// Writing a null value instead of skipping the key keeps countryCode present in
				// the body. The other three fields follow the same rule.
				NullValue n = new NullValue();
				root.mMap.put("countryCode", n);
			}
			
			if (request.getPartnerId() != null)
			{
				StringValue i = new StringValue(request.getPartnerId());
				root.mMap.put("partnerId", i);
			}
			else
			{
				NullValue n = new NullValue();
				root.mMap.put("partnerId", n);
			}
			
			if (request.getBrowser() != null)
			{
				StringValue i = new StringValue(request.getBrowser());
				root.mMap.put("browser", i);
			}
			else
			{
				NullValue n = new NullValue();
				root.mMap.put("browser", n);
			}
			
			if (request.getProgramCode() != null)
			{
				StringValue i = new StringValue(request.getProgramCode());
				root.mMap.put("programCode", i);
			}
			else
			{
				NullValue n = new NullValue();
				root.mMap.put("programCode", n);
			}
		}
		return out;
	}
}
