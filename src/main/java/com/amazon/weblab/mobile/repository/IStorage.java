package com.amazon.weblab.mobile.repository;

import java.io.IOException;

/**
 * This interface abstracts the storage solution.
 * Allows to consume any backend defined externally and contains the required
 *  methods to be implemented when backing a cache.
 *
 */
public interface IStorage {
    /**
     * Reads a backup and returns it as StorageEntity. If the backup is missing or cannot be
     * read, throws IOException.
     *
     * @return An instance of StorageEntity with the data read from the backup.
     * @throws IOException When the backup cannot be read.
     */
    StorageEntity readBackup() throws IOException;

    /**
     * Persists the provided data as a backup.
     *
     * @param data StorageEntity with all the data to be saved.
     * @throws IOException When writing on disk fails
     */
    void writeBackup(StorageEntity data) throws IOException;
}
