package com.amazon.aa.core.concepts.time;

import com.amazon.aa.core.concepts.interfaces.TimeFetcher;

/**
 * An implementation of {@link com.amazon.aa.core.concepts.interfaces.TimeFetcher interface} that uses the system time.
 *
 */
public class SystemTimeFetcher implements TimeFetcher {

    @Override
    public long getTimeMillis(){
        // This is wall-clock time and can jump when the device clock changes.
        return System.currentTimeMillis();
    }
    
}
