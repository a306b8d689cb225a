/*
 * A data holder for one listener: an expression, its type and specification, a location space, an
 * event type and the scrapers to run when it matches. Equality and hashing cover all seven fields
 * and rely on the nested wire types' own equals and hashCode.
 */
package com.amazon.aascraperservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ListenerSpecificationWireType implements ClientOutput, ClientInput {
    public static final int classNameHashCode =
            Arrays.hashCode(new Object[]{"com.amazon.aascraperservice.ListenerSpecificationWireType"});

    public ExpressionSpecificationWireType expressionSpecification;
    public String expressionType;
    /**
     * getScraperSpecifications returns this same list reference, so callers that modify it change
     * this object and its hash.
     */
    public List<ScraperSpecificationWireType> scraperSpecifications;
    public String listenerId;
    public String expression;
    public LocationSpaceWireType locationSpace;
    public String eventType;
    
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof ListenerSpecificationWireType)) {
            return false;
        }
        ListenerSpecificationWireType other = (ListenerSpecificationWireType)o;    
   
        return Objects.equals(expressionSpecification, other.expressionSpecification) &&
                Objects.equals(expressionType, other.expressionType) &&
                Objects.equals(scraperSpecifications, other.scraperSpecifications) &&
                Objects.equals(listenerId, other.listenerId) &&
                Objects.equals(expression, other.expression) &&
                Objects.equals(locationSpace, other.locationSpace) &&
                Objects.equals(eventType, other.eventType);
    }
    
    /**
     * List of Scraper specifications to be triggered when expression is matched
     */
    public List<ScraperSpecificationWireType> getScraperSpecifications() {
      return scraperSpecifications;
    }
    
    
    @Override 
    public int hashCode() {        
        return Arrays.hashCode(new Object[]{classNameHashCode,
                expressionSpecification, expressionType, scraperSpecifications, listenerId,
                expression, locationSpace, eventType});
    }
}
