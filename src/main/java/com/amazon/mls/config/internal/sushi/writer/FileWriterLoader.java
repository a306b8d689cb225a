package com.amazon.mls.config.internal.sushi.writer;

import com.amazon.mls.config.internal.sushi.util.FileUtils;

import java.io.File;

/**
 * Finds the writer's directory and the event file left open by an earlier run.
 */
public class FileWriterLoader {
    public final File writerDir;

    /**
     * The directory is the "file_writer" child of parentDir; nothing here creates it.
     */
    public FileWriterLoader(final File parentDir) {
        writerDir = FileUtils.getChildPath(parentDir, "file_writer");
    }

    /**
     * @return the open event file of an earlier run, or null
     */
    public File loadExistingFile() {
        final File file = FileUtils.getChildPath(writerDir, FileWriterImpl.OPEN_FILE_NAME);
        // A missing file gives null; exists() is also true for a directory of that name.
        return file.exists() ? file : null;
    }
}
