/*
 * Carries only the list of scraper isolation zones, as a public field that getIsolationZones also
 * returns unchanged. Equality and hashing use that list alone.
 */
package com.amazon.aascraperservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Request carrying scraper isolation zones.
 */
public class SupportedRequest implements ClientOutput, ClientInput {
    public static final int classNameHashCode =
            Arrays.hashCode(new Object[]{"com.amazon.aascraperservice.SupportedRequest"});

    /**
     * Scraper isolation zone/s
     */
    public List<String> isolationZones;
    
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof SupportedRequest)) {
            return false;
        }
        SupportedRequest other = (SupportedRequest)o;
        
        // A null list equals only another null list, so an empty list and null make different
        // requests.
        return Objects.equals(isolationZones, other.isolationZones);
    }
    
    /**
     * Scraper isolation zone/s
     */
    public List<String> getIsolationZones() {
      // Returns the stored list itself, so edits through it change this request's equality and
      // hash.
      return isolationZones;
    }

    @Override 
    public int hashCode() {        
        return Arrays.hashCode(new Object[]{classNameHashCode,
                isolationZones});
    }
}
