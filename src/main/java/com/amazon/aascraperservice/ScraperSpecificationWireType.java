package com.amazon.aascraperservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Specification of a scraper.
 */
public class ScraperSpecificationWireType implements ClientOutput, ClientInput {
    /**
     * Class-name hash mixed into hashCode to separate types with identical field values.
     */
    public static final int classNameHashCode =
            Arrays.hashCode(new Object[]{"com.amazon.aascraperservice.ScraperSpecificationWireType"});

    /**
     * Isolation zones this scraper applies to; compared positionally in equals.
     */
    public List<String> isolationZones;
    /**
     * (optional) pointer to a compressed structure, containing language specific methodology to 
     * apply a cleanup rule
     */
    public String scraperSource;
    /**
     * (optional) pointer to an attribute source combining XPath template with a list of enums (such 
     * as date formats) and the paths to get metadata
     */
    public String attributeSource;
    /**
     * (optional) a group of scraper content constraints that needs to be validated 
     */
    public List<ScraperContentConstraint> constraint;
    /**
     * (optional) list of cleanup rules
     */
    public List<CleanUpRuleStructure> cleanUpRules;
    /**
     * HTML, Json, minfined text, etc.
     */
    public String contentType;
    /**
     * the expression type
     */
    public String expressionType;
    /**
     * (optional) base 16 encoded SHA256 hash computed on the text of recipe or attrSrcKey or 
     * cleanUpRuleSrcKey
     */
    public String signature;
    /**
     * XPath or RegEx for the content being selected
     */
    public String expression;
    
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof ScraperSpecificationWireType)) {
            return false;
        }
        ScraperSpecificationWireType other = (ScraperSpecificationWireType)o;
                
        // All nine fields take part, including optional ones, so a null and a set field make
        // instances unequal.
        return Objects.equals(isolationZones, other.isolationZones) &&
                Objects.equals(scraperSource, other.scraperSource) &&
                Objects.equals(attributeSource, other.attributeSource) &&
                Objects.equals(constraint, other.constraint) &&
                Objects.equals(cleanUpRules, other.cleanUpRules) &&
                Objects.equals(contentType, other.contentType) &&
                Objects.equals(expressionType, other.expressionType) &&
                Objects.equals(signature, other.signature) &&
                Objects.equals(expression, other.expression);
    }

    @Override 
    public int hashCode() {        
        // Field list must stay in step with equals; a field added to one and not the other breaks
        // hashed collections.
        return Arrays.hashCode(new Object[]{classNameHashCode,
                isolationZones, scraperSource, attributeSource, constraint, cleanUpRules, 
                contentType, expressionType, signature, expression});
    }
}
