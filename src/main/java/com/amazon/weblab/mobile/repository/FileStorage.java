/*
 * Stores a StorageEntity as one JSON file, named after the client identifier, inside a directory
 * that must exist and be readable and writable. writeBackup turns the entity into JSON with
 * FileStorageJSONParser. writeBackupFile writes that text to a temporary file beside the backup
 * and renames it over the backup. readBackup reads the whole file as UTF-8 text, parses it with
 * the same parser class and rebuilds the entity. A missing or empty file causes an IOException,
 * and malformed JSON causes a RuntimeException.
 */
package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;

public class FileStorage implements IStorage {
    /**
     * Because the backup is the directory plus the client identifier, clients sharing a directory
     * each get their own file.
     */
    public File mFile;
    public File mDirectory;
    /**
     * Used for both encoding on write and decoding on read, so the stored bytes round-trip to the
     * same text.
     */
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    public final String mWeblabClientIdentifier;

    /**
     * Creates a FileStorage instance
     *
     * @param directory absolute directory on disk where backup will be written
     *
     * @throws IllegalArgumentException if directory is null, empty, does not exists or
     *         application do not have read and write access to this directory
     */
    public FileStorage(String directory, String weblabClientIdentifier) {
        if (directory == null || directory.isEmpty()) {
            throw new IllegalArgumentException("directory cannot be null or empty");
        }

        if (weblabClientIdentifier == null || weblabClientIdentifier.isEmpty()) {
            throw new IllegalArgumentException("directory cannot be null or empty");
        }

        mDirectory = new File(directory);

        if (!mDirectory.exists()) {
            throw new IllegalArgumentException("Directory " + directory + " doesn't exist");
        }

        if (!mDirectory.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }

        if (!mDirectory.canRead() || !mDirectory.canWrite()) {
            throw new IllegalArgumentException("Application needs a read and write access to " + directory);
        }

        mWeblabClientIdentifier = weblabClientIdentifier;
        mFile = new File(directory, mWeblabClientIdentifier);
    }

    public boolean hasBackup() {
        return mFile.exists();
    }

    @Override
    public StorageEntity readBackup() throws IOException {
        // The timer starts before the existence check, but the metric is logged only in the later
        // finally. A missing or empty file therefore records no latency.
        long startTime = System.currentTimeMillis();
        if (!hasBackup()) {
            throw new IOException();
        }

        String jsonString;

        StringBuilder stringBuilder = new StringBuilder();
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(mFile));
            byte[] bytes = new byte[8192];
            int charactersRead;
            // read returns -1 at end of file; otherwise charactersRead is a byte count of up to
            // 8192, and only that many bytes are decoded and appended.
            while ((charactersRead = bufferedInputStream.read(bytes, 0, 8192)) != -1) {
                stringBuilder.append(new String(bytes, 0, charactersRead, UTF8_CHARSET));
            }

            jsonString = stringBuilder.toString();
        } finally {
            // Closing in finally releases the file handle even when a read throws.
            if (bufferedInputStream != null) {
                bufferedInputStream.close();
            }
        }

        FileStorageJSONParser fileStorageJSONParser;

        // An empty file is treated like a missing one and reported as an IOException.
        if (jsonString == null || jsonString.isEmpty()) {
            throw new IOException();
        }

        try {
            fileStorageJSONParser = new FileStorageJSONParser(jsonString);
            SessionInfo sessionInfo = fileStorageJSONParser.getSessionInfo();
            Map<String, TreatmentAssignment> treatmentAssignments = fileStorageJSONParser.getTreatmentAssignments();
            // The app version is optional on read; an absent key leaves null in the returned
            // entity.
            String appVersion = null;

            if (fileStorageJSONParser.hasAppVersion()) {
                appVersion = fileStorageJSONParser.getAppVersion();
            }

            return new StorageEntity(appVersion, sessionInfo, treatmentAssignments);
        } catch (JSONException e) {
            // JSON errors are rethrown unchecked, so a caller that catches only IOException will
            // not catch corrupt content.
            throw new RuntimeException("Stored data is in an unexpected format or it is corrupted", e);
        } finally {
            MobileWeblabMetricTask.logTimerMetric("DefaultParserLatency", System.currentTimeMillis() - startTime,
                    mWeblabClientIdentifier);
        }
    }

    @Override
    public void writeBackup(StorageEntity data) throws IOException {
        if (data == null) {
            throw new IllegalArgumentException("data can't be null");
        }

        try {
            FileStorageJSONParser fileStorageJSONParser = new FileStorageJSONParser();
            // Each put throws IllegalArgumentException on null or empty input. A writable entity
            // therefore needs an app version, session info and at least one treatment.
            fileStorageJSONParser.putAppVersion(data.mApplicationVersion);
            fileStorageJSONParser.putSessionInfo(data.mSessionInfo);
            fileStorageJSONParser.putTreatmentAssignments(data.mTreatments.values());
            String jsonString = fileStorageJSONParser.toString();
            writeBackupFile(jsonString);
        } catch (JSONException e) {
            throw new RuntimeException("Data could not be parsed into a JSON String", e);
        }
    }

    /**
     * Ensures safe recording/writing on disk by first creating a temporary file with the content and
     * then rename it to the final file. If any error happens when writing the temporary file
     * it will not rename the file.
     *
     * @param dataToSave A JSON string with the data to be stored.
     * @throws IOException When an I/O error occurs writing the temporary file or when it is not
     * possible to rename it.
     */
    public final void writeBackupFile(String dataToSave) throws IOException {
        OutputStream bufferedOutputStream = null;
        try {
            // The hash of the current time is appended so the temporary name differs from the
            // backup name. The file is created in the same directory so the rename only moves it
            // within that directory.
            File temporaryFile = new File(mDirectory, mFile.getName() + Calendar.getInstance().getTime().hashCode() + ".tmp");
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(temporaryFile));
            bufferedOutputStream.write(dataToSave.getBytes(UTF8_CHARSET));
            // Flushing pushes the buffered bytes into the temporary file before it is renamed.
            bufferedOutputStream.flush();
            // renameTo reports failure by returning false rather than throwing, so the result is
            // turned into an IOException here.
            boolean success = temporaryFile.renameTo(mFile);
            if (!success) {
                throw new IOException("Cannot rename the temporary file to backup file.");
            }
        } finally {
            if (bufferedOutputStream != null) {
                bufferedOutputStream.close();
            }
        }
    }
}
