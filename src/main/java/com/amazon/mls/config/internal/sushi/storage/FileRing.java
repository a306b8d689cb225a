package com.amazon.mls.config.internal.sushi.storage;

import com.amazon.mls.config.internal.sushi.SushiFile;

import java.util.List;

/**
 * The archived event files waiting for upload, bounded in size.
 */
public interface FileRing {
    void addFile(SushiFile sushiFile);

    void delete(SushiFile file);

    List<SushiFile> getFiles();
}
