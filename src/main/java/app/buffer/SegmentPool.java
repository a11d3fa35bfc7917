package app.buffer;

/**
 * Holds at most 64 KiB, which is eight 8192-byte segments.
 */
public final class SegmentPool {
    /**
     * The maximum number of bytes to pool.
     */
    private static final long MAX_SIZE = 64 * 1024; // 64 KiB.
    /** Singly-linked list of segments. */
    public static Segment next;
    /** Total bytes in this pool. */
    public static long byteCount;

    public static Segment take() {
        synchronized (SegmentPool.class) {
            if (next != null) {
                Segment result = next;
                // Pooled segments are chained through next only; prev stays null.
                next = result.next;
                result.next = null;
                byteCount -= 8192L;
                return result;
            }
        }
        // Allocation happens outside the lock.
        return new Segment(); // Pool is empty. Don't zero-fill while holding a lock.
    }

    /**
     * Puts the segment in the pool if it is eligible to be reused.
     *
     * @throws IllegalArgumentException if the segment is still part of a linked list.
     */
    public static void recycle(Segment segment) {
        if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
        // A shared array may still be read through another segment.
        if (segment.shared) return; // This segment cannot be recycled.
        synchronized (SegmentPool.class) {
            if (byteCount + 8192L > MAX_SIZE) return; // Pool is full.
            byteCount += 8192L;
            segment.next = next;
            // pos and limit are reset, but the bytes are not cleared.
            segment.pos = segment.limit = 0;
            next = segment;
        }
    }
}
