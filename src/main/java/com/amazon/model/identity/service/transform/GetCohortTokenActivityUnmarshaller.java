/*
 * Turns JSON reply bodies for the cohort-token call into objects. Error bodies become
 * TokenizationException or an unknown exception, chosen by the suffix of __type. Success bodies
 * fill a new Token from the optional value field. JSON failures in either method are rethrown as
 * NativeException.
 */
package com.amazon.model.identity.service.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Unmarshaller;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.CoralUnknownException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.model.identity.service.Token;
import com.amazon.model.identity.service.TokenizationException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCohortTokenActivityUnmarshaller implements Unmarshaller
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
	
	        // For example, a __type of x#TokenizationException with message m gives
	        // TokenizationException(m). With no message, the text is empty.
	        if (type.endsWith("TokenizationException"))
	        {
	            return new TokenizationException(msg);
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
     
    	Token out = new Token();
    	// A body without value returns a Token whose value is left as constructed.
    	if (obj.has("value"))
    	{
    	  out.value = 
    	    obj.getString("value");
    	}
      
    	return out;
      }
      catch(JSONException e)
      {
        throw new NativeException(e);
      }
      
    } // UnmarshalOutput
}
