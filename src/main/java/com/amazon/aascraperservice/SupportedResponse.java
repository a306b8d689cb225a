/*
 * Carries a single map from string keys to string values, with equality and hashing based on that
 * map alone.
 */
package com.amazon.aascraperservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

public class SupportedResponse implements ClientOutput, ClientInput {
    public static final int classNameHashCode =
            Arrays.hashCode(new Object[]{"com.amazon.aascraperservice.SupportedResponse"});

    public Map<String, String> spaceReferenceMap;
    
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof SupportedResponse)) {
            return false;
        }
        SupportedResponse other = (SupportedResponse)o;
        
        // Map equality ignores insertion order, so two responses holding the same pairs are equal
        // whatever order they were added in.
        return Objects.equals(spaceReferenceMap, other.spaceReferenceMap);
    }
    
    @Override 
    public int hashCode() {        
        // The hash combines the class-name constant with the map's own hash.
        return Arrays.hashCode(new Object[]{classNameHashCode,
                spaceReferenceMap});
    }
}
