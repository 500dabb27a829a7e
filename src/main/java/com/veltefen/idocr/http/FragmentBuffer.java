/*
 * Keeps a growable byte array together with a set of ranges that record which parts of it have
 * been written, so data arriving in pieces at arbitrary offsets can be assembled and checked for
 * gaps. Writes copy bytes into the array, grow it when needed, and merge the new span with ranges
 * it overlaps or touches. Queries then ask whether a span is fully covered, how far coverage runs
 * from an offset, or which part of a requested span is still missing. Most methods synchronize on
 * the buffer, so the array and the range set change together.
 */
package com.veltefen.idocr.http;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

public class FragmentBuffer implements Serializable {

    /**
     * Half-open span [start, start+length); equality and hash use only start and length, so the
     * HashSet drops duplicate spans.
     */
    public static class Range implements Serializable {

        /**
         * Creates a new instance of {@code Range}.
         */
        public Range(int start, int length) {
            super();
            this.start = start;
            this.length = length;
        }

        public static Range of(int start, int length) {
            return new Range(start, length);
        }

        public int getStart() {
            return start;
        }

        public int getLength() {
            return length;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (o == this) {
                return true;
            }
            // Requires an exact class match, so an instance of a Range subclass never equals a
            // Range.
            if (!o.getClass().equals(Range.class)) {
                return false;
            }

            return (((Range) o).start == this.start)
                    && (((Range) o).length == this.length);
        }

        @Override
        public int hashCode() {
            return 5 + 2 * start + 3 * length;
        }

        @Override
        public String toString() {
            // Prints the inclusive last index: Range(5, 10) shows as [5 .. 14 (10)].
            return "[" + start + " .. " + (start + length - 1) + " ("
                    + length + ")]";
        }

        public int start;
        public int length;
    }

    public byte[] data;
    /**
     * Spans written so far; after each write the new span is merged with any stored span it
     * overlaps or touches.
     */
    public Collection<Range> ranges;

    public FragmentBuffer() {
        this(2000);
    }

    public FragmentBuffer(int initialCapacity) {
        super();
        this.data = new byte[initialCapacity];
        this.ranges = new HashSet<Range>();
    }

    public synchronized int getCapacity() {
        return data.length;
    }

    public byte[] getData() {
        return this.data;
    }

    public synchronized void write(int offset, byte[] data) {
        this.writeRange(offset, data, 0, data.length);
    }

    public synchronized void writeRange(int offset, byte[] data,
                                        int sourcePos, int length) {
        // Growth doubles the needed end: with capacity 2000, writing 20 bytes at 1990 needs 2010
        // and grows the array to 4020.
        if (offset + length > this.data.length) {
            this.ensureCapacity((offset + length > this.data.length) ? (2 * Math
                    .max(offset + length, this.data.length)) : this.data.length);
        }
        // Copy data into buffer
        System.arraycopy(data, sourcePos, this.data, offset, length);

        // Combine ranges if possible!
        for (Range r : new ArrayList<Range>(this.ranges)) {
            // The loop runs over a copy because matching ranges are removed inside it. The test
            // uses <= against the end, so adjacent spans join too: with Range(0, 10) stored,
            // writing 5 bytes at 10 sets offset 0 and length 15, and Range(0, 15) replaces the old
            // range.
            if ((r.getStart() <= offset)
                    && ((offset + length) <= (r.getStart() + r.getLength()))) {
                // New range is included in existing ranges, therefore skip it!
                return;
            } else if ((r.getStart() <= offset)
                    && (offset <= (r.getStart() + r.getLength()))) {
                // Our start is in range of an existing range
                length = (offset + length) - r.getStart();
                offset = r.getStart();
                this.ranges.remove(r);
            } else if ((offset <= r.getStart())
                    && ((r.getStart() + r.getLength()) <= (offset + length))) {
                // Range is part of our added range!
                this.ranges.remove(r);
            } else if ((offset <= r.getStart())
                    && (r.getStart() <= (offset + length))) {
                // Start of range is inside our added range
                length = (r.getStart() + r.getLength()) - offset;
                this.ranges.remove(r);
            }
        }
        // Add new range
        this.ranges.add(Range.of(offset, length));
    }

    public synchronized boolean isCovered(int position) {
        return this.isRangeCovered(position, 1);
    }

    /**
     * Needs a single stored range to contain the whole span [offset, offset+length).
     */
    public synchronized boolean isRangeCovered(int offset, int length) {
        for (Range r : this.ranges) {
            int start = r.getStart(), end = start + r.getLength();
            if ((start <= offset) && ((offset + length) <= end)) {
                return true;
            }
        }
        return false;
    }

    public synchronized int getCoveredLength(int offset) {
        // An offset at or past the capacity can never be covered, so 0 is returned early.
        if (offset >= this.data.length) {
            return 0;
        }
        int maxlen = 0;
        // Keeps the longest run from offset to a range's end: with Range(0, 15) stored,
        // getCoveredLength(5) is 10; an offset in no range gives 0.
        for (Range r : this.ranges) {
            int start = r.getStart(), end = start + r.getLength();
            if ((start <= offset) && (offset < end)) {
                // Increase length to new max found (we add the offset because
                // range length is calculated of zero-offset and not offset
                // position!)
                int l = end - offset;
                if (l > maxlen) {
                    maxlen = l;
                }
            }
        }
        return maxlen;
    }

    /**
     * Returns the part of [offset, offset+length) not yet written, trimmed against the stored
     * ranges: with Range(0, 10) stored, getMissingRange(5, 10) moves the start past 10 and returns
     * Range(10, 5). A span that lies fully inside one range returns a zero-length Range at its
     * start.
     */
    public synchronized Range getMissingRange(int offset, int length) {
        // Look for a gap and fill only this gap!
        int start = offset, len = length;
        for (Range r : this.ranges) {
            if ((r.getStart() <= start)
                    && ((start + len) <= (r.getStart() + r.getLength()))) {
                // Range is included in existing ranges, therefore skip it!
                return Range.of(start, 0);
            } else if ((r.getStart() <= start)
                    && (start < (r.getStart() + r.getLength()))) {
                // Our start is in range of an existing range
                len = (start + len) - (r.getStart() + r.getLength());
                start = (r.getStart() + r.getLength());
            } else if ((start <= r.getStart())
                    && ((r.getStart() + r.getLength()) <= (start + len))) {
                // This fragment is always ignored
            } else if ((offset <= r.getStart())
                    && (r.getStart() < (start + len))) {
                // Start of range is inside our added range
                len = r.getStart() - start;
            } else {
                // This fragment is disjunct
            }
        }
        return Range.of(start, len);
    }

    /**
     * Grows to exactly newCapacity and keeps the old bytes; a value no larger than the current
     * length leaves the array unchanged.
     */
    public final void ensureCapacity(int newCapacity) {
        synchronized (this) {
            if (newCapacity > this.data.length) {
                byte[] newdata = new byte[newCapacity];
                System.arraycopy(this.data, 0, newdata, 0, this.data.length);
                this.data = newdata;
            }
        }
    }

    public synchronized void writeByte(int offset, byte data) {
        this.write(offset, new byte[]{data});
    }

    @Override
    public synchronized boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!o.getClass().equals(FragmentBuffer.class)) {
            return false;
        }

        // Null data or null ranges must match on both sides before the arrays and the range sets
        // are compared by content.
        return (((((FragmentBuffer) o).data != null) || (this.data == null)) && ((((FragmentBuffer) o).data == null) || (this.data != null)))
                && (((((FragmentBuffer) o).ranges != null) || (this.ranges == null)) && ((((FragmentBuffer) o).ranges == null) || (this.ranges != null)))
                && (Arrays.equals(((FragmentBuffer) o).data, this.data))
                && (((FragmentBuffer) o).ranges.equals(this.ranges));
    }

    @Override
    public int hashCode() {
        return 7 + 3 * Arrays.hashCode(this.data) + 2 * this.ranges.hashCode();
    }

    @Override
    public synchronized String toString() {
        return "FragmentBuffer [" + this.data.length + ", " + this.ranges + "]";
    }

}
