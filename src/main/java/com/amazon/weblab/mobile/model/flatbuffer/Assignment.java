package com.amazon.weblab.mobile.model.flatbuffer;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * The stored form of one treatment assignment (a flatbuffers table). Fields by slot: 0 name,
 * 1 treatment, 2 version, 3 keep-in-cache date, 4 date modified, 5 can trigger, 6 stored, 7 locked.
 */
public final class Assignment extends Table {

    /**
     * Points this reader at a table in bb, so one object can be reused for many elements.
     */
    public Assignment __assign(final int i, final ByteBuffer bb) {
        __reset(i, bb);
        return this;
    }

    public String name() {
        // Vtable offsets are 4 + 2 * slot: name is slot 0 at 4, and isLocked is slot 7 at 18. Slot
        // 6, at 16, is not read.
        final int o = __offset(4);
        // An offset of 0 means the field is absent: strings then read as null, numbers as 0 and
        // flags as false.
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String treatment() {
        final int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String version() {
        final int o = __offset(8);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public long keepInCacheDateInMillis() {
        final int o = __offset(10);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public long dateModified() {
        final int o = __offset(12);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public boolean canTrigger() {
        final int o = __offset(14);
        return o != 0 && 0 != bb.get(o + bb_pos);
    }

    public boolean isLocked() {
        final int o = __offset(18);
        return o != 0 && 0 != bb.get(o + bb_pos);
    }

    public static void startAssignment(final FlatBufferBuilder builder) {
        // Eight slots, 0 to 7, even though slot 6 has no reader.
        builder.startTable(8);
    }
}
