package com.amazon.mls.config.internal.sushi;

import android.content.Context;
import android.util.Log;

import com.amazon.mls.config.internal.core.exceptions.ClientSideException;
import com.amazon.mls.config.internal.core.exceptions.SerializeException;
import com.amazon.mls.config.internal.core.exceptions.ServerSideException;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.core.network.FileUploader;
import com.amazon.mls.config.internal.core.network.SushiEndpoint;
import com.amazon.mls.config.internal.defaults.TransportedEvent;
import com.amazon.mls.config.internal.sushi.storage.DummyFileRing;
import com.amazon.mls.config.internal.sushi.storage.FileRing;
import com.amazon.mls.config.internal.sushi.storage.FileRingImpl;
import com.amazon.mls.config.internal.sushi.storage.FileRingLoader;
import com.amazon.mls.config.internal.sushi.tasks.Uploader;
import com.amazon.mls.config.internal.sushi.tasks.Writer;
import com.amazon.mls.config.internal.sushi.uploader.BackupUploaderScheduler;
import com.amazon.mls.config.internal.sushi.util.FileUtils;
import com.amazon.mls.config.internal.sushi.writer.DummyFileWriter;
import com.amazon.mls.config.internal.sushi.writer.FileWriter;
import com.amazon.mls.config.internal.sushi.writer.FileWriterImpl;
import com.amazon.mls.config.internal.sushi.writer.FileWriterLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Writes events to disk through a FileWriter and FileRing and uploads them through a
 * FileUploader, synchronizing access between writing and uploading.
 */
public final class SushiRecorder implements Writer, Uploader {

    /**
     * Keyed by directory so each directory has one recorder and one shared lock; guarded by the
     * class lock in the factory method.
     */
    public static final Map<File, SushiRecorder> INSTANCES = new HashMap<>();

    public static synchronized SushiRecorder getSushiRecorderInstance(final File dir,
                                                                      final String sourceGroup,
                                                                      final long maxRingSizeBytes,
                                                                      final Context context) {
        if (INSTANCES.containsKey(dir)) {
            // An existing recorder is returned unchanged, even if sourceGroup, ring size or
            // context differ from the first call.
            return INSTANCES.get(dir);
        }

        final FileUploader uploader = new FileUploader(sourceGroup);
        SushiRecorder ret = new SushiRecorder(dir, uploader, sourceGroup, maxRingSizeBytes, context);
        INSTANCES.put(dir, ret);
        return ret;
    }

    public final FileWriter fileWriter;
    public final FileUploader fileUploader;
    public final FileRing fileRing;
    public final Context context;
    public final File parentDir;
    public final String sourceGroup;
    public final long maxStorageBytes;

    // Object to be acquired for any synchronization block.
    public final Object sharedLock = new Object();

    /**
     * The constructor.
     *
     * It attempts to load and recover the fileWriter from its supportFile (if any) and loads
     * all the available files in the Ring. In case this fails so that the objects are not properly
     * created, the objects are assigned a Dummy implementation. This ensures that
     * even in case there is an error, the library won't crash the client.
     */
    public SushiRecorder(final File writerDir,
                  final FileUploader uploader,
                  final String sourceGroup,
                  final long maxRingSizeBytes,
                  final Context context) {
        parentDir = writerDir;
        this.sourceGroup = sourceGroup;
        fileUploader = uploader;
        this.context = context;
        maxStorageBytes = maxRingSizeBytes;

        // Load the FileWriter.
        final FileWriterLoader fileWriterLoader = new FileWriterLoader(writerDir);
        FileWriter writer;
        try {
            FileUtils.setupDir(fileWriterLoader.writerDir);
            writer = new FileWriterImpl(fileWriterLoader.writerDir, fileWriterLoader.loadExistingFile());
        } catch (final Exception e) {
            InternalMetrics.logCounter("sushi_load_writer_failed_e", 1);
            LogcatProxy.log(LogLevel.ERROR,
                    "Failed to load the FileWriter for " + fileWriterLoader.writerDir.getAbsolutePath(), e);
            // A dummy writer keeps writes from throwing, so a broken directory disables writing
            // instead of crashing the host app.
            writer = new DummyFileWriter();
        }
        fileWriter = writer;

        // Load the FileRing
        final FileRingLoader fileRingLoader = new FileRingLoader(writerDir, maxRingSizeBytes);
        FileRing fileRing;
        try {
            FileUtils.setupDir(fileRingLoader.fileRingDir);
            final LinkedList<SushiFile> files = fileRingLoader.loadFiles();
            // Sorted so the last element holds the newest fileId, read just below.
            Collections.sort(files, new Comparator<SushiFile>() {
                @Override
                public int compare(final SushiFile a, final SushiFile b) {
                    return Long.compare(a.fileId, b.fileId);
                }
            });

            // Stays 0 when the ring directory is empty.
            long mostRecentFileId = 0;
            if(files.size() != 0) {
                mostRecentFileId = files.get(files.size()-1).fileId;
            }

            fileRing = new FileRingImpl(fileRingLoader.fileRingDir,
                    files,
                    fileRingLoader.maxRingSizeBytes,
                    fileRingLoader.ringSizeBytes,
                    mostRecentFileId);
        } catch (final IllegalArgumentException e) {
            fileRing = new DummyFileRing();
            LogcatProxy.log(LogLevel.ERROR,
                    "Failed to load the fil File Ring. Using a Dummy implementation.", e);
            InternalMetrics.logCounter("sushi_ring_load_failed_e",1);
        }
        this.fileRing = fileRing;
    }

    /**
     * Reports whether the current fileWriter or the file ring holds any events.
     */
    @Override
    public boolean hasEventsReadyForUpload() {
        // under lock, ask for files on disk and then ask for present fileWriter
        // obtain the status of the fileWriter.
        synchronized (sharedLock) {
            // True when the open file still has events, even if the ring is empty.
            return !fileWriter.fileIsEmpty() || fileRing.getFiles().size() > 0;
        }
    }

    /**
     * Callers hold sharedLock; this method takes no lock itself.
     */
    public final void rotateFile() {
        try {
            SushiFile fileToAdd = fileWriter.rotate();
            if (null != fileToAdd) {
                // The ring receives the rotated file before its own copy is deleted, so the events
                // stay on disk through the ring.
                fileRing.addFile(fileToAdd);
                fileToAdd.delete();
            }
        } catch (final IOException e) {
            InternalMetrics.logCounter("sushi_recorder_rotate_failed_e", 1);
            // Inform about the error.
            LogcatProxy.log(LogLevel.ERROR, "Failed to rotate fileWriter and add the file to the file ring.", e);
        }
    }

    /**
     * Rotates the current file into the ring, uploads every file of the ring and deletes
     * the files that are done.
     */
    synchronized public void upload() {
        Log.d("MobileLoggingSuite", "Starting upload of previously persisted events in path " + parentDir);
        final List<SushiFile> filesToDelete;
        final List<SushiFile> filesToUpload;
        synchronized (sharedLock) {
            // Prepare the files.
            rotateFile();
            // Taken as a snapshot: files added by writes during the upload wait for the next run.
            filesToUpload = fileRing.getFiles();
            filesToDelete = new ArrayList<>();
        }

        // A file is deleted after a successful upload or a client-side error. A failed upload or
        // a server-side error keeps the file for a later attempt.
        for (SushiFile file : filesToUpload) {
            // Starts true so a ClientSideException, which leaves this unchanged, still deletes the
            // file.
            boolean shouldDelete = true;
            try {
                shouldDelete = fileUploader.uploadFile(file.supportFile,
                        SushiEndpoint.getEndpointFromRegion(file.destinationRegion));
            } catch (ClientSideException e) {
                // The file is still deleted.
            } catch (ServerSideException e) {
                // Server-side failures keep the file so a later upload retries it.
                shouldDelete = false;
            }
            if (shouldDelete) {
                filesToDelete.add(file);
            }
        }

        // Deletions go through the ring under the lock so they do not race with writes adding
        // files.
        synchronized (sharedLock) {
            for (SushiFile file : filesToDelete) {
                fileRing.delete(file);
            }
        }
        Log.d("MobileLoggingSuite", "Completed upload of previously persisted events in path " + parentDir);
    }

    @Override
    public void write(TransportedEvent event) {
        synchronized (sharedLock) {
            // Scheduled on every write so a backup upload exists for this directory whenever
            // events have been written.
            BackupUploaderScheduler.schedule(sourceGroup, parentDir.getAbsolutePath(), context,
                                             maxStorageBytes);
            writeToFile(event);
        }
    }

    public final void writeToFile(final TransportedEvent event) {
        try {
            // Attempt "fresh" write. Success would be reported.
            if (!fileWriter.write(event)) {
                rotateFile();
                // The second failure drops the event after logging; no further retry is made.
                if (!fileWriter.write(event)) {
                    LogcatProxy.log(LogLevel.ERROR, String.format("FileWriter failed to write the event twice. " +
                                    "Parent directory: %s.",
                            parentDir.getAbsolutePath()));
                    InternalMetrics.logCounter("sushi_recorder_write_failed_twice_e",1);
                }
            }
        } catch (final SerializeException e) {
            // Will be reported but nothing to be done.
            LogcatProxy.log(LogLevel.ERROR, "Failed to serialize the event when writing for " +
                    parentDir.getAbsolutePath(), e);
        }
    }
}
