package com.amazon.aascraperservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

/**
 * Contains regex rule that needs to be applied to clean a content
 */
public class CleanUpRuleStructure implements ClientOutput, ClientInput {
    /**
     * Class-name hash mixed into hashCode so equal fields in different types hash differently.
     */
    public static final int classNameHashCode =
            Arrays.hashCode(new Object[]{"com.amazon.aascraperservice.CleanUpRuleStructure"});

    /**
     * cleanUpRuleSourceKey
     */
    public String cleanUpRule;
    /**
     * Maps a regex capture group in the cleanUpRule to a field in the metadata table.
     */
    public String captureGroup;
    
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof CleanUpRuleStructure)) {
            return false;
        }
        CleanUpRuleStructure other = (CleanUpRuleStructure)o;
        
        // Both fields take part in equality; nulls compare through the helper rather than calling
        // equals on null.
        return Objects.equals(cleanUpRule, other.cleanUpRule) &&
                Objects.equals(captureGroup, other.captureGroup);
    }
    
    @Override
    public int hashCode() {
        // Must list the same fields as equals so equal objects keep equal hashes.
        return Arrays.hashCode(new Object[]{classNameHashCode,
                cleanUpRule, captureGroup});
    }
}
