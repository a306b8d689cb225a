package com.amazon.aa.core.concepts.scraper.supported;

import com.google.common.base.MoreObjects;
import com.google.common.base.MoreObjects.ToStringHelper;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * This class represents a very limited set of features required for loading and writing out a basic Bloom Filter
 * bit field.
 */
public final class OriginBloomFilter {
    static {
        // This constructs and discards a filter when the class loads, exercising the constructor
        // checks.
        new OriginBloomFilter(8, ImmutableList.of(0));
    }

    /**
     * The space requirement of the Bloom Filter in bits.
     */
    public final int bits;

    /**
     * A list of integers used as initialization vectors for hashing.
     */
    public final List<Integer> initializationVectors;

    /**
     * The array space required to implement the bloom filter.
     */
    public final ByteBuffer space;

    /**
     * @param bits                  Number of bits in the bloom filter.
     * @param initializationVectors A list of initialization vectors needed for hashing of strings.
     */
    public OriginBloomFilter(final int bits, final List<Integer> initializationVectors) {
        Preconditions.checkArgument(bits > 0, "bits must be greater than zero");
        Preconditions.checkNotNull(initializationVectors, "initializationVectors cannot be null");
        // Requiring a multiple of 8 lets the space map exactly to bits / 8 bytes, for example 1024
        // bits in 128 bytes.
        Preconditions.checkArgument(bits % 8 == 0, "bits must be a multiple of 8: " + bits);
        Preconditions.checkArgument(initializationVectors.size() > 0, "initializationVectors cannot be empty");

        this.bits = bits;
        this.initializationVectors = ImmutableList.copyOf(initializationVectors);
        this.space = ByteBuffer.allocate(bits / 8);
    }

    /**
     * Constructs a filter backed by the given space, without validating the arguments.
     *
     * @param bits                  Number of bits in the bloom filter.
     * @param initializationVectors A list of initialization vectors needed for hashing of strings.
     * @param space                 The backing space of 'bits' bits.
     */
    public OriginBloomFilter(final int bits, final List<Integer> initializationVectors, final ByteBuffer space) {
        // This constructor performs no validation, and the space is shared with the caller rather
        // than copied.
        this.bits = bits;
        this.initializationVectors = ImmutableList.copyOf(initializationVectors);
        this.space = space;
    }

    /**
     * Loads an existing filter from the buffer.
     *
     * @param bits                  Number of bits in the bloom filter.
     * @param initializationVectors A list of initialization vectors needed for hashing of strings.
     * @param buffer                A byte buffer containing 'bits' number of bits.
     * @return A Bloom filter from 'bits' bits.
     */
    public static OriginBloomFilter load(final int bits, final List<Integer> initializationVectors, final ByteBuffer
            buffer) {
        Preconditions.checkArgument(bits > 0, "bits must be greater than zero");
        Preconditions.checkNotNull(initializationVectors, "initializationVectors cannot be null");
        Preconditions.checkArgument(bits % 8 == 0, "bits must be a multiple of 8: " + bits);
        Preconditions.checkArgument(initializationVectors.size() > 0, "initializationVectors cannot be empty");

        int byteLength = bits / 8;

        ByteBuffer space = ByteBuffer.allocate(byteLength);

        int limit = buffer.limit();
        // Temporarily narrowing the limit makes put copy exactly byteLength bytes, advancing the
        // source position by that amount. The original limit is then restored. If fewer than
        // byteLength bytes remain, put throws BufferOverflowException.
        buffer.limit(buffer.position() + byteLength);
        space.put(buffer);
        buffer.limit(limit);

        return new OriginBloomFilter(bits, initializationVectors, space);
    }

    /**
     * Reads the bits out of the bloom filter and saves the field into the byte buffer.
     *
     * @param buffer Buffer to write filter to.
     */
    @SuppressWarnings("unused")
    public void read(final ByteBuffer buffer) {
        // The filter's bytes are written into the buffer. The capacity check runs first so that a
        // short buffer is left untouched.
        if (buffer.remaining() < this.space.capacity()) {
            throw new BufferOverflowException();
        }

        ByteBuffer view = buffer.slice();
        view.limit(bits / 8);

        // The duplicate is cleared so the whole space is copied regardless of its current
        // position, without moving the filter's own position.
        view.put((ByteBuffer) this.space.duplicate().clear());

        // This catches a space smaller than bits / 8, which would leave the view only partly
        // filled.
        if (view.remaining() != 0) {
            throw new BufferUnderflowException();
        }

        // The slice has its own position, so the outer buffer is advanced manually past the
        // written bytes.
        buffer.position(buffer.position() + view.limit());
    }

    @Override
    public String toString() {
        ToStringHelper helper = MoreObjects.toStringHelper(this);
        helper.add("bits", bits);
        helper.add("initializationVectors", initializationVectors);

        return helper.toString();
    }
}
