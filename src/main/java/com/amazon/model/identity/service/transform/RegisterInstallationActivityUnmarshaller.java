/*
 * Turns JSON reply bodies for installation registration into objects. UnmarshalException maps the
 * __type suffix to one of two service exceptions, or to an unknown exception holding the raw body.
 * UnmarshalOutput builds a RegisterInstallationResult from up to three optional top-level keys: a
 * nested installationId object, a nested installationSpecification object with twelve optional
 * fields, and the isNewInstallation flag. Any JSONException surfaces as NativeException, whether
 * it comes from bad syntax, a missing __type or a nested key that is not an object.
 */
package com.amazon.model.identity.service.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Unmarshaller;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.CoralUnknownException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.model.identity.service.InstallationAlreadyExistsException;
import com.amazon.model.identity.service.InstallationId;
import com.amazon.model.identity.service.InstallationSpecification;
import com.amazon.model.identity.service.RegisterInstallationResult;
import com.amazon.model.identity.service.UnsupportedLocaleException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterInstallationActivityUnmarshaller implements Unmarshaller
{
    public CoralException UnmarshalException(String in) 
    		throws NativeException
    {
        JSONObject obj;
        try
        {
	        obj = new JSONObject(in);
	
	        // getString throws if __type is missing, which lands in the catch below.
	        String type = 
	        		obj.getString("__type");
	        
	        String msg = "";
			// Without a message, the exception gets an empty string, not null.
			if (obj.has("message"))
			{
			    msg = obj.getString("message");
			}
	
	        // The checks run in order and the first matching suffix wins. For example,
	        // x#UnsupportedLocaleException fails the first test and matches the second.
	        if (type.endsWith("InstallationAlreadyExistsException"))
	        {
	            return new InstallationAlreadyExistsException(msg);
	        }
	        if (type.endsWith("UnsupportedLocaleException"))
	        {
	            return new UnsupportedLocaleException(msg);
	        }
	        
	        return new CoralUnknownException(type, in);
        }
        catch(JSONException e)
        {
        	throw new NativeException(e);
        }
    }

	public ClientOutput UnmarshalOutput(String in)
		throws NativeException
	{
		try		
		{
		    JSONObject obj = 
			  new JSONObject(in);
		 
		    RegisterInstallationResult out = 
		    		new RegisterInstallationResult();
		
		    JSONObject installationIdObj;
		    // getJSONObject throws if installationId is present but not an object, which fails the
		    // whole decode.
		    if (obj.has("installationId"))
		    {
		      installationIdObj = obj.getJSONObject("installationId");
		      InstallationId c = 
		      		new InstallationId();
		      // An id object without value still yields an InstallationId, with value left as
		      // constructed.
		      if (installationIdObj.has("value"))
		      {
		        c.value = installationIdObj.getString("value");
		      }
		      out.installationId = c;
		    }
	
		    JSONObject installationSpecificationObj;
		    // Each specification field is copied only when its key is present. Absent keys leave
		    // the field as the new InstallationSpecification holds it.
		    if (obj.has("installationSpecification"))
		    {
		      installationSpecificationObj = obj.getJSONObject("installationSpecification");
		      InstallationSpecification c = 
		      		new InstallationSpecification();
		      if (installationSpecificationObj.has("marketplaceId"))
		      {
		        c.marketplaceId = installationSpecificationObj.getString("marketplaceId");
		      }
		      if (installationSpecificationObj.has("partnerId"))
		      {
		        c.partnerId = installationSpecificationObj.getString("partnerId");
		      }
		      if (installationSpecificationObj.has("ipAddress"))
		      {
		        c.ipAddress = installationSpecificationObj.getString("ipAddress");
		      }
		      if (installationSpecificationObj.has("os"))
		      {
		        c.os = installationSpecificationObj.getString("os");
		      }
		      if (installationSpecificationObj.has("device"))
		      {
		        c.device = installationSpecificationObj.getString("device");
		      }
		      // Both timestamps are read as longs, unlike the string fields around them.
		      if (installationSpecificationObj.has("lastUpdatedTime"))
		      {
		        c.lastUpdatedTime = installationSpecificationObj.getLong("lastUpdatedTime");
		      }
		      if (installationSpecificationObj.has("programCode"))
		      {
		        c.programCode = installationSpecificationObj.getString("programCode");
		      }
		      if (installationSpecificationObj.has("browser"))
		      {
		        c.browser = installationSpecificationObj.getString("browser");
		      }
		      if (installationSpecificationObj.has("deviceSerialNumber"))
		      {
		        c.deviceSerialNumber = installationSpecificationObj.getString("deviceSerialNumber");
		      }
		      if (installationSpecificationObj.has("creationTime"))
		      {
		        c.creationTime = installationSpecificationObj.getLong("creationTime");
		      }
		      if (installationSpecificationObj.has("userAgent"))
		      {
		        c.userAgent = installationSpecificationObj.getString("userAgent");
		      }
		      if (installationSpecificationObj.has("installationLocale"))
		      {
		        c.installationLocale = installationSpecificationObj.getString("installationLocale");
		      }
		      out.installationSpecification = c;
		    }
	
			// An absent isNewInstallation leaves the flag as the new result holds it.
			if (obj.has("isNewInstallation"))
			{
			  out.isNewInstallation = 
			    obj.getBoolean("isNewInstallation");
			}
	
			// Keys other than these three are ignored.
			return out;
		}
		catch(JSONException e)
		{
		  throw new NativeException(e);
		}
	    
	} // UnmarshalOutput
}
