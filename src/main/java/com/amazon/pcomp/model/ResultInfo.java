/*
 * Base result-metadata value holding a single name string. Its hashCode and equals depend only on
 * that name, and SCompInfo folds both results into its own.
 */
package com.amazon.pcomp.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

/**
 * Generic Result Info metadata.
 */
public class ResultInfo implements ClientInput, ClientOutput
{
    /**
     * Hash code of the class name.
     */
    private final static int classNameHashCode = Helper.hash("com.amazon.pcomp.model.ResultInfo");

    /**
     * Name of this result info
     */
    private String name;

    public void setName( String name )
    {
        this.name = name;
    }

    @Override
    public int hashCode()
    {
        return Helper.hash( classNameHashCode, name );
    }

    @Override
    public boolean equals( Object object )
    {
        boolean retVal = false;

        // Accepts any ResultInfo, including a subclass instance, and compares only the name.
        if ( object instanceof ResultInfo ) {
            ResultInfo other = (ResultInfo) object;

            retVal = Helper.equals( name, other.name );
        }
        return retVal;
    }
}
