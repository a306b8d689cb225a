/*
 * Keeps a bounded ring of gzip-compressed event files in one directory and tracks their total
 * size. addFile validates the source file, then compresses a copy into the ring under a name built
 * from a new id, region and event count. It then trims the ring: first files that are empty on
 * disk, then files from the head of the list until the size limit holds. The list and running size
 * are shared state that addFileToRing and delete keep in step.
 */
package com.amazon.mls.config.internal.sushi.storage;

import com.amazon.mls.config.internal.core.exceptions.ClientSideException;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.sushi.SushiFile;
import com.amazon.mls.config.internal.sushi.util.FileUtils;
import com.amazon.mls.config.internal.sushi.util.SafeStreamCloser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/**
 * Class used to manage finite number of files.
 *
 * All implemented methods should be called within the same thread that used as initialized or
 * should be synchronized.
 */
public class FileRingImpl implements FileRing {

    /**
     * Ring files in insertion order: addFileToRing appends at the tail, and trimming deletes from
     * the head first.
     */
    public final LinkedList<SushiFile> files;
    public final File fileRingDir;
    public final long maxRingSizeBytes;
    public final FileRingNameFormatter fileNameFormatter;

    /**
     * Sum of the recorded lengths of the ring files, which are the compressed archive sizes, not
     * the source sizes.
     */
    public long ringSizeBytes;
    /**
     * Last id handed out; each archive gets the next value.
     */
    public long greatestFileId;

    public FileRingImpl(File fileRingDir, LinkedList<SushiFile> existingAvailableFiles,
                        long maxRingSizeBytes, long currentRingSizeBytes, long greatestFileId) {
        this.files = existingAvailableFiles;
        this.ringSizeBytes = currentRingSizeBytes;
        this.fileRingDir = fileRingDir;
        this.greatestFileId = greatestFileId;
        this.maxRingSizeBytes = maxRingSizeBytes;
        this.fileNameFormatter = new FileRingNameFormatter();
    }

    @Override
    public void addFile(SushiFile sushiFile) {
        // Failures are logged and counted instead of thrown, so callers cannot tell whether the
        // file entered the ring.
        try {
            validateFile(sushiFile);
            addFileToRing(sushiFile);
            enforceRingRestrictions();
        } catch (IllegalArgumentException | ClientSideException e) {
            LogcatProxy.log(LogLevel.ERROR, "Exception encountered while adding file to ring.", e);
            InternalMetrics.logCounter("sushi_ring_add_file_failed_w", 1L);
        }
    }

    public final void addFileToRing(SushiFile sushiFile) throws ClientSideException {
        // The id is incremented before archiving, so an archive that fails still uses up its id.
        greatestFileId++;
        String archiveName = this.fileNameFormatter.getFileName(
                greatestFileId, sushiFile.getDestinationRegion(), sushiFile.getEventCount());
        File archiveFile = FileUtils.getChildPath(this.fileRingDir, archiveName);

        Exception exception = null;
        long bytesWritten = 0;
        long bytesToWrite = 0;
        FileInputStream fileInputStream = null;
        GZIPOutputStream outputStream = null;

        try {
            bytesToWrite = sushiFile.getSupportFile().length();
            fileInputStream = new FileInputStream(sushiFile.getSupportFile());
            outputStream = new GZIPOutputStream(new FileOutputStream(archiveFile));

            byte[] buffer = new byte[8 * 1024]; // 8K buffer.
            int len;
            while ((len = fileInputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
                // Counts uncompressed bytes read from the source so they can be compared with the
                // source length taken before copying.
                bytesWritten += len;
            }

        } catch (Exception e) {
            // A partial archive is deleted, and a failed delete is only logged; the exception is
            // rethrown after both streams are closed in the finally block.
            exception = e;
            try {
                final boolean delete;
                delete = archiveFile.delete();
                LogcatProxy.log(LogLevel.WARN,
                        "Archiving failed and tried to delete destination file with the following result: " + delete);
            } catch (Exception ex) {
                LogcatProxy.log(LogLevel.WARN, "Failed to delete corrupted archived file. ", ex);
            }
        } finally {
            SafeStreamCloser.close(fileInputStream);
            SafeStreamCloser.close(outputStream);
        }

        if (exception != null) {
            throw new ClientSideException("File archiving failed!", exception);
        }

        // For example, if the source measured 10000 bytes but only 8192 were read, archiving is
        // reported as failed even though no stream threw.
        if (bytesWritten != bytesToWrite) {
            throw new ClientSideException(String.format(Locale.US,
                    "Unable to write all the bytes when archiving! Expected %d but received %d",
                    bytesToWrite, bytesWritten));
        }

        final SushiFile ringFile =
                new SushiFile.Builder()
                        .withSupportFile(archiveFile)
                        .withFileId(greatestFileId)
                        .withFileLength(archiveFile.length())
                        .withEventCount(sushiFile.getEventCount())
                        .withIsOpen(false)
                        .withDestinationRegion(sushiFile.getDestinationRegion())
                        .build();
        // The length added is that of the compressed archive, which is the same value delete later
        // subtracts.
        ringSizeBytes += ringFile.getFileLength();
        files.addLast(ringFile);
    }

    @Override
    public void delete(SushiFile file) {
        try {
            // The recorded length is subtracted before removal; any exception from remove or the
            // disk delete is only logged.
            ringSizeBytes -= file.getFileLength();
            files.remove(file);
            file.delete();
        } catch (Exception e) {
            LogcatProxy.log(LogLevel.ERROR,
                    "Exception while trying to delete file from the ring!", e);
        }
    }

    /**
     * Verifies if the file ring has size issues. If there are issues, it will be fixed. In order to
     * fix the ring it will try to remove either corrupt files (empty ones) or the oldest file.
     */
    public final void enforceRingRestrictions() {
        // Remove all the corrupt files: files with length 0.
        for (SushiFile file : new LinkedList<>(files)) {
            // Uses the current length on disk, not the recorded length, so a file emptied after it
            // was added is still caught.
            if (file.getSupportFile().length() == 0) {
                delete(file);
            }
        }

        // Remove oldest files until the max size is reached again.
        final Iterator<SushiFile> iterator = new LinkedList<>(files).iterator();
        // For example, with a limit of 1000 and files of 400, 500 and 400 bytes (total 1300), only
        // the first is deleted, which leaves 900.
        while (ringSizeBytes > maxRingSizeBytes && iterator.hasNext()) {
            delete(iterator.next());
        }
    }

    @Override
    public List<SushiFile> getFiles() {
        // Returns a copy, so callers cannot change the ring's list through it.
        return new LinkedList<SushiFile>(files);
    }

    /**
     * Verifies that the input used when creating the archive is correctly set up.
     *
     * @param sushiFile to be validated
     */
    public final void validateFile(SushiFile sushiFile) {
        final File supportFile = sushiFile.getSupportFile();
        final long fileLength = supportFile.length();

        // A zero length also covers a missing file, because File.length returns 0 for a file that
        // does not exist.
        if ((sushiFile.isOpen() && supportFile.isDirectory()) || fileLength == 0) {
            throw new IllegalArgumentException(String.format(Locale.US,
                    "Can't use a directory, empty or missing file! Path = %s", supportFile.getAbsolutePath()));
        }
    }
}
