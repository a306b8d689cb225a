/*
 * Builds the pseudo-id token request from an installation id, an isolation zone and a list of
 * client id types. The installation id becomes a nested structure holding value, and the id types
 * become a list of strings. The isolation zone is written as a string or as an explicit null. A
 * null installation id or id-type list is instead left out entirely.
 */
package com.amazon.model.identity.service.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.amazon.CoralAndroidClient.Model.ListValue;
import com.amazon.CoralAndroidClient.Model.NullValue;
import com.amazon.CoralAndroidClient.Model.StringValue;
import com.amazon.CoralAndroidClient.Model.StructureValue;
import com.amazon.model.identity.service.GetPseudoIdTokenRequest;
import com.amazon.model.identity.service.InstallationId;

public class GetPseudoIdTokenRequestMarshaller 
	implements Marshaller 
{
	public ClientRequest marshal(ClientInput in)
	{
		GetPseudoIdTokenRequest request = (GetPseudoIdTokenRequest)in;
		StructureValue root = new StructureValue();
		
		ClientRequest out = 
				new ClientRequest(
					"com.amazon.model.identity.service.IdentityProcessService.GetPseudoIdToken",
					root);
		
		if (request != null)
		{
			InstallationId installationId = request.installationId;
			if (installationId != null)
			{
				StructureValue i = new StructureValue();
				root.mMap.put("installationId", i);
				// Inside the nested structure, a null value is still written as an explicit null,
				// so the key is present.
				if (installationId.value != null)
				{
					StringValue v = new StringValue(installationId.value);
					i.mMap.put("value", v);
				}
				else
				{
					NullValue v = new NullValue();
					i.mMap.put("value", v);
				}
			}
			if (request.getIsolationZone() != null)
			{
				StringValue i = new StringValue(request.getIsolationZone());
				root.mMap.put("isolationZone", i);
			}
			else
			{
				NullValue n = new NullValue();
				root.mMap.put("isolationZone", n);
			}
			
			if (request.getClientIdTypes() != null)
			{
			    ListValue i = new ListValue();
				root.mMap.put("clientIdTypes", i);
			    
				// Elements are added in iteration order without a null check. An empty collection
				// yields an empty list that is still sent.
				for (String j : request.getClientIdTypes())
				{
					StringValue str = new StringValue(null);
					str.setValue(j);
					i.mChildren.add(str);
				}
			}
		}
		return out;
	}
}
