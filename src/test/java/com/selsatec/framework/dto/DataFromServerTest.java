/*
 * Parses reply envelopes with Gson to show that code 000000 alone means success, that returnValue
 * stays raw text, and that message carries the failure text.
 */
package com.selsatec.framework.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * The chat server's reply envelope, parsed the way JsonRestService parses it.
 */
public class DataFromServerTest {

    @Test
    public void successReplyCarriesItsReturnValue() {
        DataFromServer dfs = new Gson().fromJson(
                "{\"code\":\"000000\",\"returnValue\":\"[{\\\"g_id\\\":\\\"1\\\"}]\"}", DataFromServer.class);
        assertTrue(dfs.isSuccess());
        assertEquals("[{\"g_id\":\"1\"}]", dfs.getReturnValue());
    }

    @Test
    public void otherCodesAreFailuresWithTheirMessage() {
        DataFromServer dfs = new Gson().fromJson("{\"code\":\"100001\",\"message\":\"no such user\"}", DataFromServer.class);
        assertFalse(dfs.isSuccess());
        assertEquals("no such user", dfs.getMessage());
        // The factory's default reply also counts as a failure.
        assertFalse(DataFromServer.createDefaultFailed().isSuccess());
    }
}
