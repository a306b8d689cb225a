package com.amazon.mls.config.internal.sushi.storage;

import com.amazon.mls.config.internal.core.configuration.Region;

import java.util.Locale;

/**
 * Names the ring's files as {@link FileRingLoader} reads them back: v2_&lt;id&gt;_&lt;region&gt;_&lt;event count&gt;.
 */
public class FileRingNameFormatter {
    public String getFileName(final long fileId, final Region region, final int eventCount) {
        return String.format(Locale.US, "v2_%d_%s_%d", fileId, region.name(), eventCount);
    }
}
