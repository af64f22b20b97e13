/*
 * Round-trip and null checks for Base65 under Robolectric: encoding must change the text and
 * decoding must restore it exactly.
 */
package com.eq4096.up.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Base65Test {

    @Test
    public void encodeThenDecodeGivesTheTextBack() {
        // Accented and CJK characters need multi-byte UTF-8, and the length lets decoding be
        // checked across any line folding in the encoded form.
        String text = "héllo 世界 — a line long enough to be folded by Base64 at seventy-six characters";
        String encoded = Base65.encode(text);
        assertNotEquals(text, encoded);
        assertEquals(text, Base65.decode(encoded));
    }

    @Test
    public void nullGivesEmptyText() {
        // Null in either direction gives an empty string rather than an exception.
        assertEquals("", Base65.encode(null));
        assertEquals("", Base65.decode(null));
    }
}
