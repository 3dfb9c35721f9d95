/*
 * Pins down StringHelper: null parts join as the text "null", a capacity argument changes no
 * output, appendPair returns and keeps the builder's whole content, and scaleAndOffset is linear.
 */
package c.a.a.a;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringHelperTest {

    @Test
    public void nullCountsAsTheTextNull() {
        // A null text counts as its four letters, so with offset 2 the result is 6.
        assertEquals(6, StringHelper.lengthOffset(null, 2));
        assertEquals("nullnullpage", StringHelper.concatFragment(null, null, "page"));
    }

    @Test
    public void capacityOnlySizesTheBuffer() {
        assertEquals("tag.m:3 text", StringHelper.builderWithCapacity(2, "tag", ".m", ":3", " text").toString());
        assertEquals("abcd", StringHelper.buildFour(1, "a", "b", "c", "d"));
    }

    @Test
    public void appendPairKeepsWhatTheBuilderHeld() {
        StringBuilder builder = new StringBuilder("old ");
        assertEquals("old tagmessage", StringHelper.appendPair(builder, "tag", "message"));
        assertEquals("old tagmessage", builder.toString());
    }

    @Test
    public void scalesLinearly() {
        assertEquals(18f, StringHelper.scaleAndOffset(5, 1, 2, 10), 0f);
    }
}
