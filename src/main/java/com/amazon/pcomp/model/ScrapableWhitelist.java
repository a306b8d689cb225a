/*
 * Holds a list of integers named initialization vectors, an object URL string and a version
 * string, set through setters only. It is a client input and output value nested inside
 * ScrapableResult, and equality and hashing cover all three fields.
 */
package com.amazon.pcomp.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;

/**
 * Scrapable whitelist object with its object URL, initialization vectors and version.
 */
public class ScrapableWhitelist implements ClientInput, ClientOutput
{

    private static final int classNameHashCode = Helper.hash("com.amazon.pcomp.model.ScrapableWhitelist");

    /**
     * This type exposes no getters, so the stored values reach callers only through equals and
     * hashCode.
     */
    private List<Integer> initializationVectors;

    private String objectUrl;

    private String version;

    public void setInitializationVectors( List<Integer> initializationVectors )
    {
        // The list reference is kept, not copied, so later changes to that list alter this
        // object's hash and equality.
        this.initializationVectors = initializationVectors;
    }

    public void setObjectUrl( String objectUrl )
    {
        this.objectUrl = objectUrl;
    }

    public void setVersion( String version )
    {
        this.version = version;
    }

    @Override
    public int hashCode()
    {
        return Helper.hash( classNameHashCode, initializationVectors, objectUrl, version );
    }

    @Override
    public boolean equals( Object o )
    {
        boolean result = false;

        if ( o instanceof ScrapableWhitelist ) {
            ScrapableWhitelist other = (ScrapableWhitelist) o;
            result =
                    Helper.equals( initializationVectors, other.initializationVectors )
                            && Helper.equals( objectUrl, other.objectUrl ) && Helper.equals( version, other.version );
        }
        return result;
    }
}
