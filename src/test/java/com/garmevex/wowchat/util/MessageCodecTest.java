/*
 * Checks that MessageCodec.encode changes a message body and decode restores it exactly, with
 * non-ASCII text and JSON characters, and that decode returns unchanged an input it cannot read as
 * encoded.
 */
package com.garmevex.wowchat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCodecTest {

    @Test
    public void bodyTextSurvivesEncodeAndDecode() {
        String text = "你好, wowchat! {\"m\":1}";
        String encoded = MessageCodec.encode(text);
        // Rules out an encode that returns its input, which would let the round trip pass without
        // encoding anything.
        assertNotEquals(text, encoded);
        assertEquals(text, MessageCodec.decode(encoded));
    }

    @Test
    public void textThatIsNotEncodedIsReturnedAsIs() {
        assertEquals("not base64 !", MessageCodec.decode("not base64 !"));
    }
}
