package ir.tapsell.sdk.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StringUtilsTest {

    @Test
    public void nameIsTheLastPathSegmentSplitAtItsLastDot() {
        String url = "http://h.com/a.dir/pic.v2.jpg?size=1#top";
        assertEquals("pic.v2.jpg", StringUtils.getFullName(url));
        assertEquals("pic.v2", StringUtils.getBaseName(url));
        assertEquals(".jpg", StringUtils.getExtension(url));
        assertEquals("pic", StringUtils.getBaseName("http://h.com/a.dir/pic"));
        assertEquals("", StringUtils.getExtension("http://h.com/a.dir/pic"));
    }
}
