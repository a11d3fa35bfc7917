/*
 * Exercises the static SegmentPool. A segment still linked into a list cannot be recycled, and a
 * shared segment is not pooled. A recycled segment is handed out again, and the pool stops growing
 * at 64 KiB.
 */
package app.buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class SegmentPoolTest {
    @Test
    public void takeReusesRecycledSegmentsUpToTheLimit() {
        while (SegmentPool.byteCount > 0) SegmentPool.take();

        Segment head = SegmentPool.take();
        // Links the head into a one-element circular list before pushing onto it.
        head.next = head.prev = head;
        Segment second = head.push(SegmentPool.take());
        second.limit = 10;
        Segment shared = second.share();
        assertThrows(IllegalArgumentException.class, () -> SegmentPool.recycle(second));

        assertSame(head, second.pop());
        assertNull(head.pop());
        SegmentPool.recycle(second); // shared with a copy: not pooled
        assertEquals(0, SegmentPool.byteCount);
        SegmentPool.recycle(head);
        assertEquals(8192, SegmentPool.byteCount);
        assertSame(head, SegmentPool.take());
        assertEquals(10, shared.limit);

        for (int i = 0; i < 9; i++) SegmentPool.recycle(new Segment());
        // Nine segments of 8192 bytes would make 73728 bytes; the pool is expected to hold only
        // 65536, so the ninth is dropped.
        assertEquals(64 * 1024, SegmentPool.byteCount);
        Segment taken = SegmentPool.take();
        assertEquals(0, taken.limit);
        assertNotSame(head, taken);
        while (SegmentPool.byteCount > 0) SegmentPool.take();
    }
}
