/*
 * Checks JsonParser under Robolectric, which supplies ContentValues and org.json on the JVM. A
 * nested array in a row comes back as its JSON text, and the number 2 comes back as the string
 * "2". A list holding a non-object element gives null, as does a single empty object, and so does
 * parseMapListFrom with 2 on a one-key row. extractWords joins each w of a dictation result and
 * gives "" for text that is not JSON.
 */
package com.zennotec.qd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {
    private final JsonParser parser = new JsonParser();

    @Test
    public void nestedValuesAreKeptAsJsonText() throws Exception {
        List<ContentValues> rows = parser.parseContentValuesList(new JSONArray(
                "[{\"id\":\"1\",\"imgs\":[{\"img\":\"a.png\"}]},{\"id\":2}]"));
        assertEquals(2, rows.size());
        assertEquals("a.png", new JSONArray(rows.get(0).getAsString("imgs")).getJSONObject(0).getString("img"));
        assertEquals("2", rows.get(1).getAsString("id"));
    }

    @Test
    public void malformedOrEmptyInputGivesNull() throws Exception {
        assertNull(parser.parseContentValuesList(new JSONArray("[{\"id\":\"1\"}, 5]")));
        assertNull(parser.parseContentValuesList(new JSONArray("[{}]")));
        assertNull(parser.parseMapListFrom(new JSONArray("[{\"id\":\"1\"}]"), 2));
    }

    @Test
    public void dictationResultWordsAreJoined() {
        assertEquals("青岛天气", JsonParser.extractWords(
                "{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"青岛\"}]},{\"cw\":[{\"w\":\"天气\"}]}]}"));
        assertEquals("", JsonParser.extractWords("not json"));
    }
}
