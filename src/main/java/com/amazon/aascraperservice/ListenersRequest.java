/*
 * A request naming the page URL and the scraper isolation zones to fetch listeners for. Both
 * fields are public and are also returned by getters as the stored references. Equality and
 * hashing use both fields, and two nulls count as equal.
 */
package com.amazon.aascraperservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ListenersRequest implements ClientOutput, ClientInput {
    public static final int classNameHashCode =
            Arrays.hashCode(new Object[]{"com.amazon.aascraperservice.ListenersRequest"});

    /**
     * Scraper isolation zones
     */
    public List<String> isolationZones;
    public String originURL;
    
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof ListenersRequest)) {
            return false;
        }
        ListenersRequest other = (ListenersRequest)o;
   
        // Two requests with the same URL but zones listed in a different order are unequal,
        // because List equality follows order.
        return Objects.equals(isolationZones, other.isolationZones) &&
                Objects.equals(originURL, other.originURL);
    }
    
    /**
     * Scraper isolation zones
     */
    public List<String> getIsolationZones() {
      return isolationZones;
    }
    
    /**
     * URL of the page being processed
     */
    public String getOriginURL() {
      return originURL;
    }

    @Override 
    public int hashCode() {        
        return Arrays.hashCode(new Object[]{classNameHashCode,
                isolationZones, originURL});
    }
}
