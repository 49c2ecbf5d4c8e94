/*
 * Tests the special-topic screen for topic 3001. Its title and nine items load from the server,
 * and rows of each kind open their own screens. Pull to refresh rebuilds the same nine items, and
 * with the server stopped the load shows the refresh-failure toast.
 */
package com.zennotec.qd.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zennotec.qd.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** A special topic opened from the news banner. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTopicTest {

    static ZhuanTiActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhuanTiActivity.class);
        intent.putExtra("id", "3001");
        intent.putExtra("img", "http://app.portal.example/media/ad_spe_640x300.png");
        ZhuanTiActivity page = Host.start(intent);
        Host.run(2000);
        return page;
    }

    private static String opens(ZhuanTiActivity page, int position) {
        // Clicks a list position and returns the class name of the screen it started. This throws
        // if nothing was started.
        page.listView.performItemClick(null, position, position);
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void sectionsAndRowsOpenTheirScreens() throws Exception {
        StandInServer.start();
        ZhuanTiActivity page = open();
        assertEquals("城市更新进行时", page.topicTitle);
        assertEquals(9, page.items.size());                 // 2 intros, 2 section titles, 5 rows
        // list positions are one ahead of items (the header picture)
        assertEquals(AtlasActivity.class.getName(), opens(page, 3));        // three-picture row
        assertEquals(NewsWebActivity.class.getName(), opens(page, 4));      // big picture row
        assertEquals(CustomerWebActivity.class.getName(), opens(page, 9));  // row with a url
        page.onRefresh();                                   // pull to refresh rebuilds the rows
        Host.run(1000);
        // Still nine items, so a refresh replaces the rows instead of adding to them.
        assertEquals(9, page.items.size());
    }

    @Test
    public void serverDownShowsRefreshFailure() throws Exception {
        // Stopped before opening, so the first load fails. The finally block restarts the server.
        StandInServer.stop();
        try {
            open();
            assertEquals("刷新失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        } finally {
            StandInServer.start();
        }
    }
}
