/*
 * Describes one constraint as a pattern string, a type string and a boolean flag, set through
 * setters only. It is a client input and output value whose equality and hashing cover all three
 * fields.
 */
package com.amazon.pcomp.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

/**
 * Represents a scraping constraint.
 */
public class ScraperConstraint implements ClientInput, ClientOutput
{
    /**
     * Hash code of the class name.
     */
    private final static int classNameHashCode = Helper.hash("com.amazon.pcomp.model.ScraperConstraint");

    private String pattern;

    private String type;

    /**
     * A primitive flag, so an instance that was never given a value reads false.
     */
    private boolean hasConstraint;

    public void setPattern( String pattern )
    {
        this.pattern = pattern;
    }

    public void setType( String type )
    {
        this.type = type;
    }

    public void setHasConstraint( boolean hasConstraint )
    {
        this.hasConstraint = hasConstraint;
    }

    @Override
    public int hashCode()
    {
        return Helper.hash( classNameHashCode, pattern, type, hasConstraint );
    }

    @Override
    public boolean equals( Object object )
    {
        boolean retVal = false;

        if ( object instanceof ScraperConstraint ) {
            ScraperConstraint other = (ScraperConstraint) object;
            // The flag is boxed to Boolean so it can go through Helper.equals like the two
            // strings. A match needs all three fields to be equal.
            retVal =
                    Helper.equals( pattern, other.pattern ) && Helper.equals( type, other.type )
                            && Helper.equals( Boolean.valueOf( hasConstraint ), Boolean.valueOf( other.hasConstraint ) );
        }
        return retVal;
    }
}
