/*
 * Each test calls Host.freshInstall and then uses the DatabaseManager instance for the
 * application. The tests check the default navigation rows, per-type replacement of cached news,
 * lookups of favourites and read marks by key, and search history that stays at ten entries by
 * dropping the oldest. Rows are built as ContentValues, and all values are compared as strings.
 */
package com.zennotec.qd.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.zennotec.qd.Host;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
    private DatabaseManager database;

    @Before
    public void setUp() throws Exception {
        // Called before getInstance, so the manager works on the state freshInstall leaves.
        Host.freshInstall();
        database = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void navigationDefaultsShowEveryChannelButTheNamedOne() {
        // Null column and value mean no filter, and all rows are sorted by position_index
        // ascending. The values are zero-padded, from "00" to "17", so string order matches number
        // order.
        List<ContentValues> channels = database.queryOrdered("navigation", null, null, "position_index", DatabaseManager.ORDER_ASC);
        assertEquals(18, channels.size());
        assertEquals("头条", channels.get(0).getAsString("name"));
        assertEquals("00", channels.get(0).getAsString("position_index"));
        // One of the 18 defaults is "-1" and the other 17 are "1", which is why 17 rows match
        // isshow "1".
        assertEquals("-1", channels.get(1).getAsString("isshow"));
        assertEquals(17, database.queryByColumn("navigation", "isshow", "1").size());
        assertEquals("17", channels.get(17).getAsString("position_index"));
    }

    @Test
    public void newsCacheIsKeptPerChannelType() {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        rows.add(news("1", "bd"));
        rows.add(news("2", "bd"));
        rows.add(news("3", "jdxw"));
        // insertAll returns the number of rows inserted, here 3.
        assertEquals(3, database.insertAll("news_cache_data", rows));

        // Deletes only the "bd" rows, so the "jdxw" row survives and "bd" then holds just the new
        // row "4".
        database.deleteWhere("news_cache_data", "type", "bd");
        database.insertAll("news_cache_data", java.util.Collections.singletonList(news("4", "bd")));

        List<ContentValues> bd = database.queryByColumn("news_cache_data", "type", "bd");
        assertEquals(1, bd.size());
        assertEquals("4", bd.get(0).getAsString("id"));
        assertEquals(1, database.queryByColumn("news_cache_data", "type", "jdxw").size());
    }

    @Test
    public void favouritesAndReadMarksAreFoundByTheirKeys() {
        ContentValues favourite = new ContentValues();
        favourite.put("id", "42");
        favourite.put("title", "t");
        favourite.put("type", "bd");
        database.insert("favorite", favourite);
        assertEquals(1, database.queryByColumn("favorite", "id", "42").size());
        database.deleteWhere("favorite", "id", "42");
        assertTrue(database.queryByColumn("favorite", "id", "42").isEmpty());

        ContentValues read = new ContentValues();
        read.put("topic_id", "7");
        read.put("board_id", "3");
        read.put("type", "1");
        database.insert("read", read);
        // A read mark matches only when all three columns agree. The same type and topic with
        // board "4" finds nothing.
        assertEquals(1, database.queryByThreeColumns("read", "type", "1", "topic_id", "7", "board_id", "3").size());
        assertTrue(database.queryByThreeColumns("read", "type", "1", "topic_id", "7", "board_id", "4").isEmpty());
    }

    @Test
    public void searchHistoryDropsTheOldestEntry() {
        // Inserts k0 to k9, each with type "history".
        for (int i = 0; i < 10; i++) {
            database.insertPair("search", "k" + i, "history");
        }
        database.deleteFirstHistory();
        database.insertPair("search", "k10", "history");

        // Sorted by ID descending, so the newest comes first. k10 is at index 0, k1 at index 9,
        // and k0 is the entry deleteFirstHistory removed, so 10 − 1 + 1 = 10 rows.
        List<ContentValues> history = database.queryOrdered("search", "type", "history", "ID", DatabaseManager.ORDER_DESC);
        assertEquals(10, history.size());
        assertEquals("k10", history.get(0).getAsString("name"));
        assertEquals("k1", history.get(9).getAsString("name"));
    }

    /**
     * Fills only id, subject and type, which is enough for the type-based lookups above.
     */
    private static ContentValues news(String id, String type) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("subject", "news " + id);
        values.put("type", type);
        return values;
    }
}
