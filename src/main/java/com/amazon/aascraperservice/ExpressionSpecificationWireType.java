/*
 * A plain data holder with seven public fields describing a target expression and its search
 * settings; all are strings except the list of replacement indices. equals compares all seven
 * fields with the null-aware Objects.equals, and hashCode mixes the class-name hash with the same
 * fields, so equal objects hash equally.
 */
package com.amazon.aascraperservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ExpressionSpecificationWireType implements ClientOutput, ClientInput {
    public static final int classNameHashCode =
            Arrays.hashCode(new Object[]{"com.amazon.aascraperservice.ExpressionSpecificationWireType"});

    public String targetExpressionType;
    public String searchAlgorithm;
    /**
     * maxElements and searchDepth are kept as strings, so comparison is textual: "10" and "010"
     * are unequal.
     */
    public String maxElements;
    public String searchDepth;
    public String expressionSpecificationType;
    public List<String> replacementIndices;
    public String targetExpression;

    @Override
    public boolean equals(Object o) {
        // The instanceof check rejects null and unrelated types before the cast can fail.
        if(!(o instanceof ExpressionSpecificationWireType)) {
            return false;
        }
        ExpressionSpecificationWireType other = (ExpressionSpecificationWireType)o;
  
        return Objects.equals(targetExpressionType, other.targetExpressionType) &&
                Objects.equals(searchAlgorithm, other.searchAlgorithm) &&
                Objects.equals(maxElements, other.maxElements) &&
                Objects.equals(searchDepth, other.searchDepth) &&
                Objects.equals(expressionSpecificationType, other.expressionSpecificationType) &&
                Objects.equals(replacementIndices, other.replacementIndices) &&
                Objects.equals(targetExpression, other.targetExpression);
    }
    
    @Override 
    public int hashCode() {        
        return Arrays.hashCode(new Object[]{classNameHashCode,
                targetExpressionType, searchAlgorithm, maxElements, searchDepth, 
                expressionSpecificationType, replacementIndices, targetExpression});
    }
}
