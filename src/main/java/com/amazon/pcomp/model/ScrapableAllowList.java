/*
 * Pairs an object URL string with a list of integers named initialization vectors, as a client
 * input and output value with getters and setters for both. Equality and hashing cover both
 * fields. ScrapableResult keeps instances of this type as the values of its string-keyed map.
 */
package com.amazon.pcomp.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;

/**
 * Allow list object with its object URL and initialization vectors.
 */
public class ScrapableAllowList implements ClientInput, ClientOutput
{

    private static final int classNameHashCode = Helper.hash("com.amazon.pcomp.model.ScrapableAllowList");

    private String objectUrl;

    private List<Integer> initializationVectors;

    public String getObjectUrl()
    {
        return objectUrl;
    }

    public void setObjectUrl( String objectUrl )
    {
        this.objectUrl = objectUrl;
    }

    public List<Integer> getInitializationVectors()
    {
        return initializationVectors;
    }

    /**
     * Stores the given list reference as is. Changing that list later also changes this object's
     * hashCode and equals result, which matters while the instance sits in a hash-based
     * collection.
     */
    public void setInitializationVectors( List<Integer> initializationVectors )
    {
        this.initializationVectors = initializationVectors;
    }

    @Override
    public int hashCode()
    {
        return Helper.hash( classNameHashCode, objectUrl, initializationVectors );
    }

    @Override
    public boolean equals( Object o )
    {
        boolean result = false;

        if ( o instanceof ScrapableAllowList ) {
            ScrapableAllowList other = (ScrapableAllowList) o;
            result =
                    Helper.equals( objectUrl, other.objectUrl )
                            && Helper.equals( initializationVectors, other.initializationVectors );
        }
        return result;
    }
}
