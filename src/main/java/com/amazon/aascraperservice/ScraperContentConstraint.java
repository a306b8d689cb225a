/*
 * Holds one content constraint as an expression string and its type, with equality and hashing
 * over both fields.
 */
package com.amazon.aascraperservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

/**
 * A group of scraper content constraints that needs to be validated 
 */
public class ScraperContentConstraint implements ClientOutput, ClientInput {
    public static final int classNameHashCode =
            Arrays.hashCode(new Object[]{"com.amazon.aascraperservice.ScraperContentConstraint"});

    public String expression;
    /**
     * RegEx or Xpath
     */
    public String type;
    
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof ScraperContentConstraint)) {
            return false;
        }
        ScraperContentConstraint other = (ScraperContentConstraint)o;
               
        // Both fields are compared as raw strings, so any difference in case or whitespace makes
        // two constraints unequal.
        return Objects.equals(expression, other.expression) &&
                Objects.equals(type, other.type);
    }
    
    @Override 
    public int hashCode() {        
        // Hashes the same fields that equals compares, so equal constraints always share a hash.
        return Arrays.hashCode(new Object[]{classNameHashCode,
                expression, type});
    }
}
