/*
 * Holds an origin string and a list of pattern strings as a client input and output value. Only
 * the origin has a getter; both fields have setters, and the two fields together decide equality
 * and hashing.
 */
package com.amazon.pcomp.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;

/**
 * Wraps a domain and its url patterns.
 */
public class DomainUrlPattern implements ClientInput, ClientOutput
{
    private static final int classNameHashCode = Helper.hash("com.amazon.pcomp.model.DomainUrlPattern");

    private String contentOrigin;

    private List<String> resourcePatterns;

    public String getContentOrigin()
    {
        return contentOrigin;
    }

    public void setContentOrigin( String contentOrigin )
    {
        this.contentOrigin = contentOrigin;
    }

    public void setResourcePatterns( List<String> resourcePatterns )
    {
        this.resourcePatterns = resourcePatterns;
    }

    @Override
    public int hashCode()
    {
        // Mixes the class-name hash in with the two fields. Keep the fields here the same as the
        // ones compared in equals, so that equal instances hash alike.
        return Helper.hash( classNameHashCode, contentOrigin, resourcePatterns );
    }

    @Override
    public boolean equals( Object o )
    {
        boolean result = false;

        if ( o instanceof DomainUrlPattern ) {
            DomainUrlPattern other = (DomainUrlPattern) o;
            result =
                    Helper.equals( contentOrigin, other.contentOrigin )
                            && Helper.equals( resourcePatterns, other.resourcePatterns );
        }
        return result;
    }
}
