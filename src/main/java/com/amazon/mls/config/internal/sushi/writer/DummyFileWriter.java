package com.amazon.mls.config.internal.sushi.writer;

import com.amazon.mls.config.internal.defaults.TransportedEvent;
import com.amazon.mls.config.internal.sushi.SushiFile;

/**
 * The writer used when the writer directory cannot be set up: events are dropped.
 */
public class DummyFileWriter implements FileWriter {
    @Override
    public boolean write(final TransportedEvent event) {
        return true;
    }

    @Override
    public SushiFile rotate() {
        return null;
    }

    @Override
    public boolean fileIsEmpty() {
        return true;
    }
}
