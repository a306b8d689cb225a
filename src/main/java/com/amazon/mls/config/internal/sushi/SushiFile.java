package com.amazon.mls.config.internal.sushi;

import android.support.annotation.NonNull;

import com.amazon.mls.config.internal.core.configuration.Region;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;

import java.io.File;
import java.util.Locale;

/**
 * Value Object class to represent a File.
 */
public class SushiFile {
    // Path to the File.
    public File supportFile;
    // The number of events logged in the file.
    public Integer eventCount;
    // The destination region to where the events should be sent to.
    public Region destinationRegion;
    // Identifier of the file within the Ring.
    public long fileId;
    public long fileLength;

    // Defines if the file is currently open
    public boolean isOpen = true;

    public SushiFile() {
    }

    public File getSupportFile() {
        return supportFile;
    }

    public Integer getEventCount() {
        return eventCount;
    }

    public Region getDestinationRegion() {
        return destinationRegion;
    }

    public long getFileLength() {
        return fileLength;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void delete() {
        // A failed delete is only logged, never thrown, so callers continue as if it succeeded.
        if(!supportFile.delete()) {
            LogcatProxy.log(LogLevel.ERROR, String.format(Locale.US,
                    "Attempted to delete fle but failed. Path %s", supportFile.getAbsolutePath()));
        }
    }

    @Override
    public String toString()
    {
        return String.format(Locale.US,
                "SupportFile: %s; eventCount: %d; region: %s; fileId: %d; fileLength: %d; isOpen: %b",
                supportFile, eventCount, destinationRegion, fileId, fileLength, isOpen);
    }

    /** Copy constructor. */
    private SushiFile(@NonNull final SushiFile toClone) {
        this.supportFile = toClone.supportFile;
        this.eventCount = toClone.eventCount;
        this.destinationRegion = toClone.destinationRegion;
        this.fileId = toClone.fileId;
        this.fileLength = toClone.fileLength;
        this.isOpen = toClone.isOpen;
    }

    public static class Builder {
        public final SushiFile sushiFile;

        public Builder() {
            sushiFile = new SushiFile();
        }

        /**
         * MUST Be called before {@link #build()}, which rejects a negative event count with an
         * IllegalArgumentException.
         *
         * @param eventCount A non-negative number. 0 is allowed (even though it can indicate
         *                   that no events have yet been logged to the file).
         * @return The current Builder for call-chaining.
         */
        public Builder withEventCount(final int eventCount) {
            // Required: eventCount is an Integer left null otherwise, and unboxing it in build()
            // would throw a NullPointerException.
            sushiFile.eventCount = eventCount;
            return this;
        }

        public Builder withSupportFile(final File supportFile) {
            sushiFile.supportFile = supportFile;
            return this;
        }

        public Builder withFileId(final long fileId) {
            sushiFile.fileId = fileId;
            return this;
        }

        public Builder withFileLength(final long fileLength) {
            sushiFile.fileLength = fileLength;
            return this;
        }

        public Builder withIsOpen(final boolean isOpen) {
            sushiFile.isOpen = isOpen;
            return this;
        }

        public Builder withDestinationRegion(final Region destinationRegion) {
            sushiFile.destinationRegion = destinationRegion;
            return this;
        }

        public SushiFile build() {
            // Checks run in this order, so only the first failing field is reported; fileId and
            // fileLength default to 0 and pass.
            if (sushiFile.eventCount < 0) {
                throw new IllegalArgumentException(String.format(Locale.US,
                        "Can't create a SushiFile with a negative event count: %d", sushiFile.eventCount));
            } else if (sushiFile.supportFile == null) {
                throw new IllegalArgumentException("Can't create a SushiFile with a null supportFile");
            } else if (sushiFile.destinationRegion == null) {
                throw new IllegalArgumentException("Can't create a SushiFile with a null region");
            } else if (sushiFile.fileId < 0) {
                throw new IllegalArgumentException(String.format(
                        "Can't create a SushiFile with a negative file Id: %d", sushiFile.fileId));
            } else if (sushiFile.fileLength < 0) {
                throw new IllegalArgumentException(String.format(
                        "Can't create a SushiFile with a negative file length: %d", sushiFile.fileLength));
            }
            return new SushiFile(sushiFile);
        }
    }
}
