package app.buffer;

/**
 * A segment of a buffer containing byte data. Each segment is a link in a
 * circularly-linked list. Segments that are not shared may be recycled via
 * {@link SegmentPool#recycle}.
 */
public final class Segment {
    /** The bytes stored by this segment. */
    public final byte[] data;

    /**
     * Reset to 0 together with limit when the segment is recycled; copied into shares.
     */
    public int pos;

    public int limit;

    /** If true, data is shared with other segments. */
    public boolean shared;

    /** False for segments created by {@link #share}. */
    public boolean owner;

    /** Next segment in a linked or circularly-linked list. */
    public Segment next;

    /** Previous segment in a circularly-linked list. */
    public Segment prev;

    /**
     * A fresh segment owns an 8192-byte array, the same size SegmentPool counts per segment.
     */
    public Segment() {
        this.data = new byte[8192];
        this.owner = true;
        this.shared = false;
    }

    /**
     * Creates a new segment that shares the bytes of this segment.
     */
    public final Segment share() {
        // Marks this segment shared as well, so recycle skips both the original and the copy.
        shared = true;
        return new Segment(data, pos, limit, true, false);
    }

    /**
     * Appends {@code segment} after this segment in the circularly-linked list.
     *
     * @return the appended segment.
     */
    @SuppressWarnings("UnusedReturnValue")
    public final Segment push(Segment segment) {
        // This segment must already be in a ring. A lone segment whose next is itself becomes a
        // two-segment ring.
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }

    /**
     * Removes this segment of a circularly-linked list and returns its successor.
     * Returns null if the list is now empty.
     */
    public final Segment pop() {
        // A segment linked only to itself yields null.
        Segment result = next != this ? next : null;
        if (prev != null) {
            prev.next = next;
        }
        if (next != null) {
            next.prev = prev;
        }
        // Links are cleared so recycle accepts the segment.
        next = null;
        prev = null;
        return result;
    }

    public Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }
}
