package com.amazon.mls.config.internal.sushi.storage;

import com.amazon.mls.config.internal.sushi.SushiFile;

import java.util.Collections;
import java.util.List;

/**
 * The ring used when the ring directory cannot be loaded: it keeps nothing.
 */
public class DummyFileRing implements FileRing {
    @Override
    public void addFile(final SushiFile sushiFile) {
    }

    @Override
    public void delete(final SushiFile file) {
    }

    @Override
    public List<SushiFile> getFiles() {
        return Collections.emptyList();
    }
}
