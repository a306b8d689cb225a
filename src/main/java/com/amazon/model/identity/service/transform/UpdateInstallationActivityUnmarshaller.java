/*
 * Turns JSON reply bodies for installation updates into objects. UnmarshalException maps the
 * suffix of __type to one of three service exceptions, or to an unknown exception that keeps the
 * type and raw body. UnmarshalOutput builds an UpdateInstallationResult from two optional nested
 * objects, installationSpecification and installationId. It decodes the specification field by
 * field, just as RegisterInstallationActivityUnmarshaller does. Any JSONException is rethrown as
 * NativeException, whether it comes from bad syntax, a missing __type or a nested key that is not
 * an object.
 */
package com.amazon.model.identity.service.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Unmarshaller;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.CoralUnknownException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.model.identity.service.InstallationId;
import com.amazon.model.identity.service.InstallationSpecification;
import com.amazon.model.identity.service.InvalidInstallationException;
import com.amazon.model.identity.service.NoSuchInstallationException;
import com.amazon.model.identity.service.UnsupportedLocaleException;
import com.amazon.model.identity.service.UpdateInstallationResult;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInstallationActivityUnmarshaller implements Unmarshaller
{
    public CoralException UnmarshalException(String in) 
    		throws NativeException
    {
        JSONObject obj;
        try
        {
	        obj = new JSONObject(in);
	
	        // A body without __type makes getString throw, so the call ends in NativeException,
	        // not in an exception result.
	        String type = 
	        		obj.getString("__type");
	        
	        String msg = "";
			// The message defaults to an empty string when the body omits it.
			if (obj.has("message"))
			{
			    msg = obj.getString("message");
			}
	
	        // The tests run in order and the first matching suffix wins. For example,
	        // x#NoSuchInstallationException fails the first test and matches the second.
	        if (type.endsWith("InvalidInstallationException"))
	        {
	            return new InvalidInstallationException(msg);
	        }
	        if (type.endsWith("NoSuchInstallationException"))
	        {
	            return new NoSuchInstallationException(msg);
	        }
	        if (type.endsWith("UnsupportedLocaleException"))
	        {
	            return new UnsupportedLocaleException(msg);
	        }
	        
	        // Any other type falls through to the unknown exception, including
	        // InstallationAlreadyExistsException, which is not checked here.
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
	 
	      UpdateInstallationResult out = 
	        new UpdateInstallationResult();
	
	      JSONObject installationSpecificationObj;
	      // Unlike the registration decoder, this result carries no new-installation flag; only
	      // these two keys are read.
	      if (obj.has("installationSpecification"))
	      {
	        // getJSONObject throws if the key holds a non-object value, which fails the whole
	        // decode.
	        installationSpecificationObj = obj.getJSONObject("installationSpecification");
	        InstallationSpecification c = 
	          new InstallationSpecification();
	        // Each field is copied only if present, and absent keys leave it as the new
	        // InstallationSpecification holds it. A partial object therefore yields a partial
	        // specification.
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
	        if (installationSpecificationObj.has("lastUpdatedTime"))
	        {
	          // The two timestamps are read as longs and the other ten fields as strings.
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
	
	      JSONObject installationIdObj;
	      // The order of the two blocks does not matter, since each reads its own key and sets its
	      // own result field.
	      if (obj.has("installationId"))
	      {
	        installationIdObj = obj.getJSONObject("installationId");
	        InstallationId c = 
	          new InstallationId();
	        // An id object without value still sets installationId, with value left as
	        // constructed.
	        if (installationIdObj.has("value"))
	        {
	          c.value = installationIdObj.getString("value");
	        }
	        out.installationId = c;
	      }
	
	      return out;
	    }
	    catch(JSONException e)
	    {
	      throw new NativeException(e);
	    }
	      
	    } // UnmarshalOutput
}
