/*
 * Uses the same backup path, existence check and temp-file-then-rename write as FileStorage, but
 * stores the entity in a FlatBuffers binary layout instead of JSON. writeBackup serializes each
 * assignment into an Assignment table, then collects these into a vector inside an Assignments
 * root table together with the app version and session ids. readBackup loads the whole file into
 * memory and wraps each Assignment in a FlatBufferTreatmentAssignment. An
 * IndexOutOfBoundsException from reading bad bytes is turned into an IOException. Load, build and
 * write times are logged as timer metrics.
 */
package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.FlatBufferTreatmentAssignment;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.model.flatbuffer.Assignment;
import com.amazon.weblab.mobile.model.flatbuffer.Assignments;
import com.google.flatbuffers.FlatBufferBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

public class FlatBufferStorage extends FileStorage {
    /**
     * Creates a FlatBufferStorage instance
     *
     * @param directory absolute directory on disk where backup will be written
     *
     * @throws IllegalArgumentException if directory is null, empty, does not exists or
     *         application do not have read and write access to this directory
     */
    public FlatBufferStorage(String directory, String weblabClientIdentifier) {
        super(directory, weblabClientIdentifier);
    }

    public final StorageEntity loadStorageEntityFromFlatBuffers() throws IOException {
        RandomAccessFile raf = new RandomAccessFile(mFile, "r");
        FileChannel channel = null;
        try {
            channel = raf.getChannel();
            // The heap buffer is sized to the exact file length.
            ByteBuffer byteBuffer = ByteBuffer.allocate((int) channel.size());
            channel.read(byteBuffer);
            ((Buffer) byteBuffer).flip();
            Assignments assignments = Assignments.getRootAsAssignments(byteBuffer);

            Map<String, TreatmentAssignment> treatments = new HashMap<>();
            for (int i = 0; i < assignments.treatmentAssignmentsLength(); i++) {
                Assignment assignment = assignments.treatmentAssignments(i);
                // Keyed by the stored name, so a repeated name keeps only the last assignment
                // read.
                treatments.put(assignment.name(), new FlatBufferTreatmentAssignment(assignment));
            }

            // FlatBuffers returns null for absent strings. A missing session or marketplace id
            // makes SessionInfo throw IllegalArgumentException, which readBackup does not convert.
            SessionInfo sessionInfo = new SessionInfo(assignments.sessionId(), assignments.marketplaceId());
            return new StorageEntity(assignments.appVersion(), sessionInfo, treatments);
        } finally {
            if (channel != null) {
                channel.close();
            }
            // The channel is closed first, then the file, even when parsing throws.
            raf.close();
        }
    }

    @Override
    public StorageEntity readBackup() throws IOException {
        // Checked before the timer starts, so a missing file logs no load latency.
        if (!hasBackup()) {
            throw new IOException();
        }

        long startTime = System.currentTimeMillis();
        try {
            return loadStorageEntityFromFlatBuffers();
        } catch (IndexOutOfBoundsException e) {
            MobileWeblabMetricTask.logErrorMetric("FlatBuffersLoadError", mWeblabClientIdentifier, e.getMessage());
            throw new IOException("Error while reading data in flatbuffer format");
        } finally {
            MobileWeblabMetricTask.logTimerMetric("FlatBuffersLoadLatency", System.currentTimeMillis() - startTime, mWeblabClientIdentifier);
        }
    }

    @Override
    public void writeBackup(StorageEntity data) throws IOException {
        if (data == null) {
            throw new IllegalArgumentException("data can't be null");
        }

        // Starting at size 0 is allowed because the builder grows its buffer as data is added.
        FlatBufferBuilder _builder = new FlatBufferBuilder(0);
        long createStartTime = System.currentTimeMillis();

        // Create treatments
        int[] treatmentOffsets = new int[data.mTreatments.size()];
        int i = 0;
        for (Map.Entry<String, TreatmentAssignment> entry : data.mTreatments.entrySet()) {
            TreatmentAssignment value = entry.getValue();
            // Strings must be created before startAssignment, because FlatBuffers does not allow
            // creating objects while a table is being built.
            int name = _builder.createString(value.mWeblab);
            int version = _builder.createString(value.getVersion());
            int treatment = _builder.createString(value.getTreatment());

            // Slots: 0 name, 1 treatment, 2 version, 3 keep in cache date, 5 can trigger, 6 always true, 7 locked
            Assignment.startAssignment(_builder);
            // Fields are placed by slot id, so the order of these calls does not change the
            // layout. A value equal to its default, such as false or 0L, is left out of the buffer
            // and read back as that default.
            _builder.addOffset(0, name, 0);
            _builder.addOffset(2, version, 0);
            _builder.addOffset(1, treatment, 0);
            _builder.addLong(3, value.getKeepInCacheDateInMillis(), 0L);
            _builder.addBoolean(5, value.canTrigger(), false);
            _builder.addBoolean(6, true, false);
            _builder.addBoolean(7, value.isLocked(), false);
            int assignment = _builder.endTable();
            // Offsets are stored in the map's iteration order, which becomes the order of the
            // vector.
            treatmentOffsets[i++] = assignment;
        }

        // Like the per-assignment strings, the container's strings and vector must exist before
        // startAssignments.
        int appVersion = _builder.createString(data.mApplicationVersion);
        int sessionId = _builder.createString(data.mSessionInfo.mSessionId);
        int marketplaceId = _builder.createString(data.mSessionInfo.mMarketplaceId);
        int treatmentAssignmentsOffset = Assignments.createTreatmentAssignmentsVector(_builder, treatmentOffsets);

        // Create the container
        Assignments.startAssignments(_builder);
        Assignments.addTreatmentAssignments(_builder, treatmentAssignmentsOffset);
        Assignments.addMarketplaceId(_builder, marketplaceId);
        Assignments.addSessionId(_builder, sessionId);
        Assignments.addAppVersion(_builder, appVersion);
        int containerOffset = Assignments.endAssignments(_builder);
        // Finishing records the root offset that getRootAsAssignments reads back when loading.
        Assignments.finishAssignmentsBuffer(_builder, containerOffset);

        long writeStartTime = System.currentTimeMillis();
        // Covers only the finished bytes, which sit at the end of the builder's array because
        // FlatBuffers builds from back to front.
        ByteBuffer buffer = _builder.dataBuffer();
        // Adding the current time keeps the temporary name different from the backup name, in the
        // same directory as the rename target.
        File temporaryFile = new File(mDirectory, mFile.getName() + System.currentTimeMillis() + ".tmp");
        try (FileChannel fileChannel = new FileOutputStream(temporaryFile).getChannel()) {
            fileChannel.write(buffer);
            boolean success = temporaryFile.renameTo(mFile);
            if (!success) {
                throw new IOException("Cannot rename the temporary file to backup file.");
            }
        } finally {
            // Both timers are logged even when writing or renaming fails. Create latency covers
            // only building the buffer, from createStartTime up to writeStartTime.
            MobileWeblabMetricTask.logTimerMetric("FlatBuffersWriteLatency", System.currentTimeMillis() - writeStartTime, mWeblabClientIdentifier);
            MobileWeblabMetricTask.logTimerMetric("FlatBuffersCreateLatency", writeStartTime - createStartTime, mWeblabClientIdentifier);
        }
    }
}
