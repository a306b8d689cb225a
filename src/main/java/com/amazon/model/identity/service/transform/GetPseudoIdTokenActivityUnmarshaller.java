/*
 * Turns JSON reply bodies for the pseudo-id token call into objects. UnmarshalException picks
 * PseudonymizationException or an unknown exception by the suffix of __type. UnmarshalOutput fills
 * a new GetPseudoIdTokenResponse with the optional expiration and token fields. Any JSONException,
 * whether from parsing or from a missing __type, comes out as NativeException.
 */
package com.amazon.model.identity.service.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Unmarshaller;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.CoralUnknownException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.model.identity.service.GetPseudoIdTokenResponse;
import com.amazon.model.identity.service.PseudonymizationException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPseudoIdTokenActivityUnmarshaller implements Unmarshaller
{
    public CoralException UnmarshalException(String in) 
    		throws NativeException
    {
        JSONObject obj;
        try
        {
	        obj = new JSONObject(in);
	
	        String type = 
	        		obj.getString("__type");
	        
	        String msg = "";
			if (obj.has("message"))
			{
			    msg = obj.getString("message");
			}
	
	        // Only a suffix match is needed, so a namespaced type name still maps. Anything else
	        // keeps the type and the raw body in the unknown exception.
	        if (type.endsWith("PseudonymizationException"))
	        {
	            return new PseudonymizationException(msg);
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
     
    	GetPseudoIdTokenResponse out = new GetPseudoIdTokenResponse();
    	// Each field is read only when present, so a body holding just token t gives token t and
    	// leaves expiration as constructed.
    	if (obj.has("expiration"))
    	{
    	  out.expiration = 
    	    obj.getLong("expiration");
    	}
    	if (obj.has("token"))
    	{
    	  out.token = 
    	    obj.getString("token");
    	}
      
    	return out;
      }
      catch(JSONException e)
      {
        throw new NativeException(e);
      }
      
    } // UnmarshalOutput
}
