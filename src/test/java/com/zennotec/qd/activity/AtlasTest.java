/*
 * Opens AtlasActivity with the id, title and "cnm" extras a news list row sends; open() runs Host
 * for three seconds so the picture list loads before any view is read. The first test follows the
 * pager counter and caption, favourites the atlas (stored with type "pic") and tries to send an
 * empty comment. The second expects the shared network-error dialog when the server is stopped.
 */
package com.zennotec.qd.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zennotec.qd.Host;
import com.zennotec.qd.R;
import com.zennotec.qd.db.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** A photo atlas opened from a news list row. */
@RunWith(RobolectricTestRunner.class)
public class AtlasTest {

    /**
     * Unlike ArticleTest.open, this does not start the server, so each test decides whether the
     * server is running.
     */
    static AtlasActivity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtlasActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", "图集:海边的清晨");
        intent.putExtra("cnm", "0");
        AtlasActivity atlas = Host.start(intent);
        Host.run(3000);
        return atlas;
    }

    @Test
    public void atlasShowsPicturesCaptionsAndCounter() throws Exception {
        StandInServer.start();
        AtlasActivity atlas = open("1002");
        assertEquals("图集:海边的清晨", atlas.titleView.getText().toString());
        assertEquals("1/4", atlas.indexView.getText().toString());
        assertEquals("清晨的海边，第1张", atlas.memoView.getText().toString());
        // The counter is checked with no Host.run, so it follows the page change synchronously.
        atlas.viewPager.setCurrentItem(1);
        assertEquals("2/4", atlas.indexView.getText().toString());
        atlas.findViewById(R.id.cb_shoucang).performClick();
        assertEquals("pic", DatabaseManager.getInstance(atlas).queryByColumn("favorite", "id", "1002").get(0).getAsString("type"));
        atlas.findViewById(R.id.tv_pinglun).performClick();
        atlas.findViewById(R.id.tv_send).performClick();              // empty comment
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownShowsNetworkError() throws Exception {
        StandInServer.stop();
        try {
            open("1002");
            assertEquals("网络不给力", ArticleTest.dialogMessage().toString());
        } finally {
            // The finally block restarts the server whatever the assertion outcome.
            StandInServer.start();
        }
    }
}
