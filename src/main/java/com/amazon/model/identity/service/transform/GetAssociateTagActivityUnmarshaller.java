/*
 * Turns JSON reply bodies for the associate-tag call into objects. UnmarshalException maps an
 * error body to an exception by the suffix of its __type, and UnmarshalOutput copies the optional
 * associateTag into a new AssociateTagResponse. Both methods wrap any JSON failure in
 * NativeException.
 */
package com.amazon.model.identity.service.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Unmarshaller;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.CoralUnknownException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.model.identity.service.AssociateTagResponse;
import com.amazon.model.identity.service.GetAssociateTagException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAssociateTagActivityUnmarshaller implements Unmarshaller
{
    public CoralException UnmarshalException(String in) 
    		throws NativeException
    {
        JSONObject obj;
        try
        {
	        obj = new JSONObject(in);
	
	        // A missing __type makes getString throw, so the call ends in NativeException rather
	        // than returning an exception.
	        String type = 
	        		obj.getString("__type");
	        
	        String msg = "";
			if (obj.has("message"))
			{
			    msg = obj.getString("message");
			}
	
	        // The suffix match skips any namespace prefix, so x#GetAssociateTagException matches.
	        // Any other type falls through to the unknown exception, which keeps the raw body.
	        if (type.endsWith("GetAssociateTagException"))
	        {
	            return new GetAssociateTagException(msg);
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
     
    	AssociateTagResponse out = new AssociateTagResponse();
    	// A reply without associateTag leaves the field as the new response holds it.
    	if (obj.has("associateTag"))
    	{
    	  out.associateTag = 
    	    obj.getString("associateTag");
    	}
      
    	return out;
      }
      catch(JSONException e)
      {
        throw new NativeException(e);
      }
      
    } // UnmarshalOutput
}
