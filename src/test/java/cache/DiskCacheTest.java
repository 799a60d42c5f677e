/*
 * Exercises DiskCache on a fresh temporary folder: put stores a value under a key for a number of
 * seconds, and getAsObject reads it back. The tests cover expiry with file deletion, the two
 * lifetimes that do not expire, replacement, removal by null, and an entry file overwritten with
 * unreadable bytes.
 */
package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * DiskCache keeps an entry for the seconds it was stored with, then reads it as null and deletes
 * it; 0 and the unsigned "hundred years" value keep it.
 */
public class DiskCacheTest {
    /**
     * 100 × 365 × 86,400 = 3,153,600,000 is above the int maximum, so the cast wraps it to
     * 3,153,600,000 − 4,294,967,296 = −1,141,367,296.
     */
    private static final int HUNDRED_YEARS_SECONDS = (int) 3_153_600_000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DiskCache newCache() throws IOException {
        return DiskCache.get(folder.newFolder());
    }

    @Test
    public void entryIsReadUntilItExpiresThenDropped() throws Exception {
        File dir = folder.newFolder();
        DiskCache cache = DiskCache.get(dir);
        cache.put("token", "abc", 1);
        assertEquals("abc", cache.getAsObject("token"));

        // 1300 ms is past the one-second lifetime, with some margin.
        Thread.sleep(1300);

        assertNull(cache.getAsObject("token"));
        File[] left = dir.listFiles();
        // listFiles may answer null; null and an empty array both count as zero files, which shows
        // the expired read removed the file.
        assertEquals(0, left == null ? 0 : left.length);
    }

    @Test
    public void zeroAndHundredYearsDoNotExpire() throws Exception {
        DiskCache cache = newCache();
        ArrayList<String> list = new ArrayList<>();
        list.add("a");
        cache.put("forever", list, 0);
        cache.put("century", 42, HUNDRED_YEARS_SECONDS);

        // A short pause, so an entry that expired at once would already read as null.
        Thread.sleep(20);

        assertEquals(list, cache.getAsObject("forever"));
        assertEquals(42, cache.getAsObject("century"));
    }

    @Test
    public void putReplacesAndNullRemoves() throws Exception {
        DiskCache cache = newCache();
        cache.put("k", "first", 0);
        cache.put("k", "second", 0);
        assertEquals("second", cache.getAsObject("k"));

        cache.put("k", null, 0);
        assertNull(cache.getAsObject("k"));
        assertNull(cache.getAsObject("never-stored"));
    }

    @Test
    public void unreadableEntryReadsAsNullAndIsDeleted() throws Exception {
        File dir = folder.newFolder();
        DiskCache cache = DiskCache.get(dir);
        cache.put("k", "value", 0);
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        try (FileOutputStream out = new FileOutputStream(files[0])) {
            // Overwrites the single entry file with three bytes, so it can no longer be read as a
            // stored object.
            out.write(new byte[]{1, 2, 3});
        }

        assertNull(cache.getAsObject("k"));
        assertFalse(files[0].exists());
    }
}
