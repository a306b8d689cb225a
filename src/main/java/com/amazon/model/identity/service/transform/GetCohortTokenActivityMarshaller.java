/*
 * Builds the cohort-token request, which carries no parameters: the input is ignored and an empty
 * structure is sent to the named operation.
 */
package com.amazon.model.identity.service.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.amazon.CoralAndroidClient.Model.StructureValue;

public class GetCohortTokenActivityMarshaller 
	implements Marshaller<ClientInput> 
{
	public ClientRequest marshal(ClientInput in)
	{
		// Any input, null included, gives this same empty request.
		StructureValue root = new StructureValue();
		ClientRequest out = 
				new ClientRequest(
					"com.amazon.model.identity.service.IdentityProcessService.GetCohortToken",
					root);
		return out;
	}
}
