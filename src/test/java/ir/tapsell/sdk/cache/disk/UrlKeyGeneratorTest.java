/*
 * Checks that a url key is a 32-character hash that keeps a short extension such as jpeg and drops
 * a five-letter, absent or empty one.
 */
package ir.tapsell.sdk.cache.disk;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UrlKeyGeneratorTest {

    private final KeyGenerator generator = new UrlKeyGenerator();

    @Test
    public void keyIsTheUrlHashWithAShortExtension() {
        // md5("a/b.jpeg")
        assertEquals("f055e33f03c324924fbb06d827cf5505.jpeg", generator.generateKey("a/b.jpeg"));
        assertEquals(32, generator.generateKey("a/b.jpegx").length());
        assertEquals(32, generator.generateKey("host.com/x").length());
        assertEquals(32, generator.generateKey("a/b.").length());
    }
}
