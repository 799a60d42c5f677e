/*
 * Subclasses DistinctList only to read its items list, and checks the booleans returned by add and
 * remove along with the list after each step. items is null before the first accepted add and
 * again after release, which is why snapshot is checked with assertNull rather than compared with
 * an empty list.
 */
package app.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * DistinctList holds each element once, rejects null, and starts empty again after release.
 */
public class DistinctListTest {

    private static class Names extends DistinctList<String> {
        List<String> snapshot() {
            return items;
        }
    }

    @Test
    public void addingTheSameElementTwiceKeepsOne() {
        Names names = new Names();
        assertTrue(names.add("a"));
        assertFalse(names.add("a"));
        assertTrue(names.add("b"));
        // new String makes a separate instance equal to "b", so duplicates are judged by equals,
        // not identity.
        assertFalse(names.add(new String("b")));

        assertEquals(Arrays.asList("a", "b"), names.snapshot());
    }

    @Test
    public void nullIsRejected() {
        Names names = new Names();
        assertFalse(names.add(null));
        assertNull(names.snapshot());
    }

    @Test
    public void removedElementCanBeAddedAgainAndReleaseEmpties() {
        Names names = new Names();
        names.add("a");
        assertTrue(names.remove("a"));
        assertFalse(names.remove("a"));
        assertTrue(names.add("a"));

        names.release();
        assertNull(names.snapshot());
        assertFalse(names.remove("a"));
        assertTrue(names.add("a"));
        assertEquals(Arrays.asList("a"), names.snapshot());
    }
}
