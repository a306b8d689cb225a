package com.amazon.weblab.mobile.metrics;

import android.content.Context;

public class ApplicationContextHolder
{
    private static Context applicationContext;

    /**
     * Our application's context.
     * 
     * @return the value of applicationContext
     */
    public static Context getApplicationContext()
    {
        // Callers must call setApplicationContext first or every read throws.
        if ( applicationContext == null )
        {
            throw new IllegalStateException( "application context has not been set" );
        }

        return applicationContext;
    }

    /**
     * Sets this object's applicationContext.
     * 
     * @param context the value to set applicationContext to
     */
    public static void setApplicationContext( final Context context )
    {
        if ( context == null )
        {
            throw new IllegalArgumentException( "application context cannot be null" );
        }

        // Keeps the application context, not the passed one, so an activity given here is not
        // held.
        applicationContext = context.getApplicationContext();
    }
    
}
