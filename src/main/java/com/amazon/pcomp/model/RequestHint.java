package com.amazon.pcomp.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

/**
 * A named hint (such as the page type) passed with a query and echoed in its result.
 */
public class RequestHint implements ClientInput, ClientOutput
{
    /**
     * Mixed into hashCode, so another type with the same name and value hashes differently.
     */
    private final static int classNameHashCode = Helper.hash("com.amazon.pcomp.model.RequestHint");

    private String name;
    private String value;

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue( String value )
    {
        this.value = value;
    }

    @Override
    public int hashCode()
    {
        // Uses the same two fields as equals, so equal hints always have equal hashes.
        return Helper.hash( classNameHashCode, name, value );
    }

    @Override
    public boolean equals( Object object )
    {
        // Null and any other type are never equal.
        if ( object instanceof RequestHint ) {
            RequestHint other = (RequestHint) object;
            return Helper.equals( name, other.name ) && Helper.equals( value, other.value );
        }
        return false;
    }
}
