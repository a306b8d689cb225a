package com.amazon.mls.config.internal.sushi.writer;

import com.amazon.mls.config.internal.core.exceptions.SerializeException;
import com.amazon.mls.config.internal.defaults.TransportedEvent;
import com.amazon.mls.config.internal.sushi.SushiFile;

import java.io.IOException;

/**
 * Appends events to the open event file.
 */
public interface FileWriter {
    /**
     * @return false when the event does not fit in the open file (full, or bound to another region)
     */
    boolean write(TransportedEvent event) throws SerializeException;

    /**
     * Closes the open file and starts a new one.
     *
     * @return the closed file, or null when it held no event
     */
    SushiFile rotate() throws IOException;

    boolean fileIsEmpty();
}
