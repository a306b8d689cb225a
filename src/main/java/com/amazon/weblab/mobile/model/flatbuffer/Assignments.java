package com.amazon.weblab.mobile.model.flatbuffer;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The stored form of a client's treatments (the root flatbuffers table). Fields by slot:
 * 0 app version, 1 session id, 2 marketplace id, 3 the assignments.
 */
public final class Assignments extends Table {

    public static Assignments getRootAsAssignments(final ByteBuffer bb) {
        // Flatbuffers data is little-endian. The order is set on the caller's own buffer.
        bb.order(ByteOrder.LITTLE_ENDIAN);
        final Assignments assignments = new Assignments();
        // The first int holds the root table's offset, relative to the buffer position.
        assignments.__reset(bb.getInt(bb.position()) + bb.position(), bb);
        return assignments;
    }

    public String appVersion() {
        final int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String sessionId() {
        final int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String marketplaceId() {
        final int o = __offset(8);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public Assignment treatmentAssignments(final int j) {
        final int o = __offset(10);
        // Each element is a 4-byte offset, so element j sits 4 * j in. An absent vector gives
        // null, and each call makes a new Assignment.
        return o != 0 ? new Assignment().__assign(__indirect(__vector(o) + j * 4), bb) : null;
    }

    public int treatmentAssignmentsLength() {
        final int o = __offset(10);
        // Gives 0 for an absent vector, so a loop over the length needs no null check.
        return o != 0 ? __vector_len(o) : 0;
    }

    public static void startAssignments(final FlatBufferBuilder builder) {
        // Four slots, matching slots 0 to 3 of the add methods.
        builder.startTable(4);
    }

    public static void addAppVersion(final FlatBufferBuilder builder, final int appVersionOffset) {
        // The default is 0, so the builder skips an offset of 0 unless it forces defaults, leaving
        // the field absent.
        builder.addOffset(0, appVersionOffset, 0);
    }

    public static void addSessionId(final FlatBufferBuilder builder, final int sessionIdOffset) {
        builder.addOffset(1, sessionIdOffset, 0);
    }

    public static void addMarketplaceId(final FlatBufferBuilder builder, final int marketplaceIdOffset) {
        builder.addOffset(2, marketplaceIdOffset, 0);
    }

    public static void addTreatmentAssignments(final FlatBufferBuilder builder, final int vectorOffset) {
        builder.addOffset(3, vectorOffset, 0);
    }

    public static int createTreatmentAssignmentsVector(final FlatBufferBuilder builder, final int[] data) {
        // Elements are 4 bytes long with 4-byte alignment.
        builder.startVector(4, data.length, 4);
        // The builder writes back to front, so adding in reverse keeps data[0] as element 0.
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addOffset(data[i]);
        }
        return builder.endVector();
    }

    public static int endAssignments(final FlatBufferBuilder builder) {
        // Call this after startAssignments and the add calls; the returned offset goes to
        // finishAssignmentsBuffer.
        return builder.endTable();
    }

    public static void finishAssignmentsBuffer(final FlatBufferBuilder builder, final int offset) {
        builder.finish(offset);
    }
}
