/*
 * Builds the registration request from the forceRegister flag plus a nested specification
 * structure. The specification carries the same twelve fields the registration reply decoder
 * reads. Each string field is written either as a string value or as an explicit null value, while
 * the two timestamps and the flag are written without a null check. A null request gives an empty
 * structure, and a null specification leaves the specification key out.
 */
package com.amazon.model.identity.service.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.amazon.CoralAndroidClient.Model.BooleanValue;
import com.amazon.CoralAndroidClient.Model.LongValue;
import com.amazon.CoralAndroidClient.Model.NullValue;
import com.amazon.CoralAndroidClient.Model.StringValue;
import com.amazon.CoralAndroidClient.Model.StructureValue;
import com.amazon.model.identity.service.InstallationSpecification;
import com.amazon.model.identity.service.RegisterInstallationRequest;

public class RegisterInstallationRequestMarshaller 
	implements Marshaller 
{
	public ClientRequest marshal(ClientInput in)
	{
		// The cast throws ClassCastException for any input of another type.
		RegisterInstallationRequest request = (RegisterInstallationRequest)in;
		StructureValue root = new StructureValue();
		
		ClientRequest out = 
				new ClientRequest(
					"com.amazon.model.identity.service.IdentityProcessService.RegisterInstallation",
					root);
		
		if (request != null)
		{
			// forceRegister is written first and does not depend on the specification being set.
			BooleanValue i = new BooleanValue(request.forceRegister);
			root.mMap.put("forceRegister", i);
			InstallationSpecification specification = request.specification;
			// A null specification sends only forceRegister.
			if (specification != null)
			{
				StructureValue v = new StructureValue();
				// The nested structure is attached before it is filled; its map is then filled in
				// place through v.
				root.mMap.put("specification", v);
				if (specification.marketplaceId != null)
				{
					StringValue c = new StringValue(specification.marketplaceId);
					v.mMap.put("marketplaceId", c);
				}
				else
				{
					// A null marketplaceId becomes an explicit null, so the key is still sent.
					// Every string field below follows the same pattern.
					NullValue c = new NullValue();
					v.mMap.put("marketplaceId", c);
				}
				if (specification.partnerId != null)
				{
					StringValue c = new StringValue(specification.partnerId);
					v.mMap.put("partnerId", c);
				}
				else
				{
					NullValue c = new NullValue();
					v.mMap.put("partnerId", c);
				}
				if (specification.ipAddress != null)
				{
					StringValue c = new StringValue(specification.ipAddress);
					v.mMap.put("ipAddress", c);
				}
				else
				{
					NullValue c = new NullValue();
					v.mMap.put("ipAddress", c);
				}
				if (specification.os != null)
				{
					StringValue c = new StringValue(specification.os);
					v.mMap.put("os", c);
				}
				else
				{
					NullValue c = new NullValue();
					v.mMap.put("os", c);
				}
				if (specification.device != null)
				{
					StringValue c = new StringValue(specification.device);
					v.mMap.put("device", c);
				}
				else
				{
					NullValue c = new NullValue();
					v.mMap.put("device", c);
				}
				// lastUpdatedTime sits between the string fields and is passed straight to
				// LongValue.
				LongValue t = new LongValue(specification.lastUpdatedTime);
				v.mMap.put("lastUpdatedTime", t);
				if (specification.programCode != null)
				{
					StringValue c = new StringValue(specification.programCode);
					v.mMap.put("programCode", c);
				}
				else
				{
					NullValue c = new NullValue();
					v.mMap.put("programCode", c);
				}
				if (specification.browser != null)
				{
					StringValue c = new StringValue(specification.browser);
					v.mMap.put("browser", c);
				}
				else
				{
					NullValue c = new NullValue();
					v.mMap.put("browser", c);
				}
				if (specification.deviceSerialNumber != null)
				{
					StringValue c = new StringValue(specification.deviceSerialNumber);
					v.mMap.put("deviceSerialNumber", c);
				}
				else
				{
					NullValue c = new NullValue();
					v.mMap.put("deviceSerialNumber", c);
				}
				// creationTime likewise has no null branch.
				LongValue d = new LongValue(specification.creationTime);
				v.mMap.put("creationTime", d);
				if (specification.userAgent != null)
				{
					StringValue c = new StringValue(specification.userAgent);
					v.mMap.put("userAgent", c);
				}
				else
				{
					NullValue c = new NullValue();
					v.mMap.put("userAgent", c);
				}
				if (specification.installationLocale != null)
				{
					StringValue c = new StringValue(specification.installationLocale);
					v.mMap.put("installationLocale", c);
				}
				else
				{
					NullValue c = new NullValue();
					v.mMap.put("installationLocale", c);
				}
			}
		}
		// The returned request already holds the filled data, since root was attached to it at
		// construction.
		return out;
	}
}
