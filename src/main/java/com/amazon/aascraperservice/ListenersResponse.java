/*
 * Wraps the list of listener specifications returned by the service in one public field, which
 * getListeners returns as-is.
 */
package com.amazon.aascraperservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * List of listener specifications                 
 */
public class ListenersResponse implements ClientOutput, ClientInput {
    public static final int classNameHashCode =
            Arrays.hashCode(new Object[]{"com.amazon.aascraperservice.ListenersResponse"});

    public List<ListenerSpecificationWireType> listeners;
    
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof ListenersResponse)) {
            return false;
        }
        ListenersResponse other = (ListenersResponse)o;
        
        // Equality delegates to the list, so it is element by element and order-sensitive, and two
        // responses with null lists are equal.
        return Objects.equals(listeners, other.listeners);
    }
    
    public List<ListenerSpecificationWireType> getListeners() {
      return listeners;
    }

    @Override 
    public int hashCode() {        
        // The class-name constant is hashed first, so the hash depends on both this type and the
        // list contents.
        return Arrays.hashCode(new Object[]{classNameHashCode,
                listeners});
    }
}
