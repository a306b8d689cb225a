/*
 * Rebuilds the ring's file list from the "file_ring" directory under the given parent. loadFiles
 * lists event files, parses each name into a SushiFile, and sums their on-disk lengths into
 * ringSizeBytes. Any file whose name does not parse as a current-version ring name is deleted from
 * disk.
 */
package com.amazon.mls.config.internal.sushi.storage;

import android.util.Log;

import com.amazon.mls.config.internal.core.configuration.Region;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.sushi.SushiFile;
import com.amazon.mls.config.internal.sushi.util.FileUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.Locale;

public class FileRingLoader {

    public final File fileRingDir;
    public final long maxRingSizeBytes;
    /**
     * Total on-disk length of the files kept by the last loadFiles call; meaningful only after
     * that call.
     */
    public long ringSizeBytes;

    public FileRingLoader(File parentFileRingDir, long maxStorageBytes) {
        this.fileRingDir = FileUtils.getChildPath(parentFileRingDir, "file_ring");
        this.maxRingSizeBytes = maxStorageBytes;

        Log.d("MobileLoggingSuite", "Created Sushi FileRingLoader with parentDir '" + parentFileRingDir
                .getAbsolutePath() + "' and maxStorageBytes " + maxStorageBytes);
    }

    public final LinkedList<SushiFile> loadFiles() {
        // Reset here so that calling loadFiles again does not add the lengths twice.
        this.ringSizeBytes = 0;
        final LinkedList<SushiFile> availableFiles = new LinkedList<>();
        final File[] existingFiles = fileRingDir.listFiles(new FileUtils.EventFileFilter());
        for (File file : existingFiles) {
            final SushiFile sushiFile = createSushiFileFromExistingFile(file);
            if (sushiFile != null) {
                availableFiles.add(sushiFile);
                ringSizeBytes += sushiFile.getFileLength();
            } else { // The file name doesn't match the ring's naming pattern
                LogcatProxy.log(LogLevel.ERROR, String.format(Locale.US,
                        "Unexpected file name pattern found in file ring dir. Deleting it: %s",
                        file.getAbsolutePath()));
                // Files that cannot be parsed are removed so they do not stay in the ring
                // directory without being counted.
                FileUtils.safelyDeleteFromDisk(file);
            }
        }
        return availableFiles;
    }

    private SushiFile createSushiFileFromExistingFile(File file) {
        final String fileName = file.getName();
        SushiFile sushiFile;
        // The limit of 4 keeps any further underscores in the last token; for example
        // "v2_12_<region>_30" splits into v2, 12, <region> and 30, while a fifth part would make
        // the event count fail to parse.
        final String[] fileNameTokens = fileName.split("_", 4);
        if (fileNameTokens.length != 4) {
            sushiFile = null;
            Log.d("MobileLoggingSuite", String.format(Locale.US, "File %s has bad format"
                    , file.getAbsolutePath()));
        } else {
            final String fileVersion = fileNameTokens[0];
            // Only the exact token "v2" is accepted; a name with any other version returns null,
            // so loadFiles deletes that file.
            if (!"v2".equals(fileVersion)) {
                sushiFile = null;
                Log.d("MobileLoggingSuite", String.format(Locale.US, "File %s has old version"
                        , file.getAbsolutePath()));
            } else { // verify the file name pattern
                try {
                    final long fileId = Long.parseLong(fileNameTokens[1]);
                    final String destinationRegion = fileNameTokens[2];
                    final int eventCount = Integer.parseInt(fileNameTokens[3]);
                    final long fileLength = file.length();
                    sushiFile = new SushiFile.Builder()
                            .withEventCount(eventCount)
                            .withDestinationRegion(Region.getRegionFromString(destinationRegion))
                            .withFileId(fileId)
                            .withFileLength(fileLength)
                            .withSupportFile(file)
                            .build();
                } catch (IllegalArgumentException e) {
                    // NumberFormatException extends IllegalArgumentException, so an id or event
                    // count that does not parse ends up here and returns null.
                    Log.d("MobileLoggingSuite", String.format(Locale.US,
                            "File %s has bad format", file.getAbsolutePath()));
                    sushiFile = null;
                }
            }
        }
        return sushiFile;
    }
}
