package com.amazon.mls.config.internal.sushi.writer;

import com.amazon.mls.config.exceptions.SkipException;
import com.amazon.mls.config.internal.core.configuration.Region;
import com.amazon.mls.config.internal.core.exceptions.SerializeException;
import com.amazon.mls.config.internal.defaults.TransportedEvent;
import com.amazon.mls.config.internal.sushi.SushiFile;
import com.amazon.mls.config.internal.sushi.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes events, one JSON object a line, to the open event file. Each line holds the event's region,
 * so a file left open by an earlier run is read back. On rotation the lines of one region become a
 * closed file holding the upload document {"events":[{"data":event},...]}.
 */
public class FileWriterImpl implements FileWriter {
    public static final String OPEN_FILE_NAME = "open_events";
    public static final int MAX_EVENTS_PER_FILE = 500;

    public final File writerDir;
    public final File openFile;
    private int mEventCount;
    private Region mRegion;

    public FileWriterImpl(final File writerDir, final File existingFile) throws IOException {
        this.writerDir = writerDir;
        this.openFile = FileUtils.getChildPath(writerDir, OPEN_FILE_NAME);
        if (existingFile != null && existingFile.exists()) {
            for (final String line : Files.readAllLines(existingFile.toPath(), StandardCharsets.UTF_8)) {
                if (!line.isEmpty()) {
                    mEventCount++;
                    mRegion = Region.getRegionFromString(line.substring(0, line.indexOf(' ')));
                }
            }
        }
    }

    @Override
    public synchronized boolean write(final TransportedEvent event) throws SerializeException {
        final Region eventRegion = event.getRegionForMarketplaceId() == null
                ? Region.DEFAULT_REGION : event.getRegionForMarketplaceId();
        if (mEventCount >= MAX_EVENTS_PER_FILE || (mRegion != null && mRegion != eventRegion)) {
            return false;
        }
        final String serialized;
        try {
            serialized = new JSONObject(event.internalEvent.serialize()).toString();
        } catch (final SkipException | JSONException e) {
            throw new SerializeException("The event cannot be serialized", e);
        }
        try (OutputStream out = new FileOutputStream(openFile, true)) {
            out.write((eventRegion.name() + " " + serialized + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (final IOException e) {
            return false;
        }
        mEventCount++;
        mRegion = eventRegion;
        return true;
    }

    @Override
    public synchronized SushiFile rotate() throws IOException {
        if (mEventCount == 0 || !openFile.exists()) {
            return null;
        }
        final JSONArray events = new JSONArray();
        try {
            for (final String line : Files.readAllLines(openFile.toPath(), StandardCharsets.UTF_8)) {
                if (!line.isEmpty()) {
                    events.put(new JSONObject().put("data",
                            new JSONObject(line.substring(line.indexOf(' ') + 1))));
                }
            }
            final File closedFile = FileUtils.getChildPath(writerDir, "closed_" + System.nanoTime());
            Files.write(closedFile.toPath(), new JSONObject().put("events", events).toString()
                    .getBytes(StandardCharsets.UTF_8));
            final SushiFile sushiFile = new SushiFile.Builder()
                    .withSupportFile(closedFile)
                    .withEventCount(events.length())
                    .withDestinationRegion(mRegion)
                    .withFileId(0)
                    .withFileLength(closedFile.length())
                    .withIsOpen(false)
                    .build();
            FileUtils.safelyDeleteFromDisk(openFile);
            mEventCount = 0;
            mRegion = null;
            return sushiFile;
        } catch (final JSONException e) {
            throw new IOException("The open event file is corrupted", e);
        }
    }

    @Override
    public synchronized boolean fileIsEmpty() {
        return mEventCount == 0;
    }
}
