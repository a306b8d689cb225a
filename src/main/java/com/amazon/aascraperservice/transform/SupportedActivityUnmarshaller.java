/*
 * Decodes responses of the Supported operation. A success body becomes a SupportedResponse
 * carrying a string-to-string spaceReferenceMap, and an error body becomes a CoralUnknownException
 * holding the "__type" value and the raw body. In both paths, JSON parse or type errors are
 * rethrown as NativeException.
 */
package com.amazon.aascraperservice.transform;

import com.amazon.CoralAndroidClient.ClientBase.Unmarshaller;
import com.amazon.aascraperservice.SupportedResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportedActivityUnmarshaller implements Unmarshaller {
    
    /**
     * As in the Listeners unmarshaller, a body without "__type" makes getString throw, which
     * surfaces as NativeException rather than a returned exception.
     */
    @Override
    public com.amazon.CoralAndroidClient.Exception.CoralException UnmarshalException(final String body) 
            throws com.amazon.CoralAndroidClient.Exception.NativeException {
        try {
            
            JSONObject json = new JSONObject(body);
            
            String typeName = json.getString("__type");
            
            String message = json.has("message") ? json.getString("message") : null;
            return new com.amazon.CoralAndroidClient.Exception.CoralUnknownException(typeName, body);
            
        } catch (final JSONException e) {
            throw new com.amazon.CoralAndroidClient.Exception.NativeException(e);
        }
    }
    
    @Override
    public com.amazon.CoralAndroidClient.ClientBase.ClientOutput UnmarshalOutput(final String body)
            throws com.amazon.CoralAndroidClient.Exception.NativeException {
        try {
            SupportedResponse result;  
            JSONObject jsonBody = new JSONObject(body);
            result = new SupportedResponse();
            // When the key is absent, result.spaceReferenceMap is left as constructed instead of
            // being set to an empty map.
            if (jsonBody.has("spaceReferenceMap") ){
                JSONObject lSpaceReferenceMap = jsonBody.getJSONObject("spaceReferenceMap");
                Map<String, String> spaceReferenceMap = new HashMap<String, String>();
                
                // Each value is read through getString. For example,
                // {"spaceReferenceMap":{"a":"b"}} yields a -> b, and because a HashMap is used,
                // the key order is not preserved.
                Iterator<String> it2 = lSpaceReferenceMap.keys();
                while (it2.hasNext()) {
                    String key42 = it2.next();
                    spaceReferenceMap.put(key42, lSpaceReferenceMap.getString(key42));
                }
                result.spaceReferenceMap = spaceReferenceMap;
            }
            return result;
        } catch (final JSONException e) {
            throw new com.amazon.CoralAndroidClient.Exception.NativeException(e);
        }
    }
}
