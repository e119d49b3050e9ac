/*
 * Checks that trimming to a count of 2 deletes the oldest files and that a count of 0 is rejected.
 */
package ir.tapsell.sdk.cache.disk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class FileCountLimitedCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void trimKeepsTheNewestFiles() throws Exception {
        List<File> files = new ArrayList<File>();
        for (String name : new String[] {"c", "a", "d", "b"}) {
            File file = folder.newFile(name);
            // Modification times grow with the name's letter, so from oldest to newest the files
            // are a, b, c, d, and c and d must survive.
            file.setLastModified(1000000000000L + name.charAt(0) * 1000L);
            files.add(file);
        }
        new FileCountLimitedCache(2).trim(files);
        List<String> kept = Arrays.asList(folder.getRoot().list());
        // list() returns names in no fixed order, so they are sorted before comparing.
        kept.sort(null);
        assertEquals(Arrays.asList("c", "d"), kept);
    }

    @Test(expected = IllegalArgumentException.class)
    public void countMustBePositive() {
        new FileCountLimitedCache(0);
    }
}
