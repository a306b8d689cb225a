/*
 * MatchActivityUnmarshaller returns this exception when an error reply's type name ends in
 * StaleBlacklistException; the one-argument constructor carries the service's message text.
 */
package com.amazon.pcomp.model;

import com.amazon.CoralAndroidClient.Exception.CoralException;

/**
 *         The Blacklists passed are stale.
 */
public class StaleBlacklistException extends CoralException
{

    public StaleBlacklistException( )
    {
        super( );
    }

    public StaleBlacklistException( String Message )
    {
        super( Message );
    }

    public String getMessage( )
    {
        return super.getMessage( );
    }

}
