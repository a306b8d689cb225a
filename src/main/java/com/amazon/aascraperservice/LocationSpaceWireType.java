/*
 * Describes a location space as two maps from a key to a list of strings, one for included entries
 * and one for excluded entries, with equality and hashing over both.
 */
package com.amazon.aascraperservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LocationSpaceWireType implements ClientOutput, ClientInput {
    public static final int classNameHashCode =
            Arrays.hashCode(new Object[]{"com.amazon.aascraperservice.LocationSpaceWireType"});

    public Map<String, List<String>> included;
    public Map<String, List<String>> excluded;
    
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof LocationSpaceWireType)) {
            return false;
        }
        LocationSpaceWireType other = (LocationSpaceWireType)o;
        
        // Map equality ignores insertion order, but the list values compare element by element in
        // order. A null map equals only another null map.
        return Objects.equals(included, other.included) &&
                Objects.equals(excluded, other.excluded);
    }
    
    @Override 
    public int hashCode() {        
        return Arrays.hashCode(new Object[]{classNameHashCode,
                included, excluded});
    }
}
