/*
 * Runs the whole favourite cycle for article 1001 with the test account logged in. The test clears
 * the local favorite table, fetches a token from the login endpoint and stores it in preferences,
 * opens the article with ArticleTest.open and ticks the favourite box. It then opens
 * ShouCangActivity, which sends the local favourite to the server, opens the row as a
 * NewsWebActivity intent carrying the same data row, and long-presses it to delete it both locally
 * and on the server. serverFavourites() reads the server's list so both sides can be compared.
 */
package com.zennotec.qd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennotec.qd.Host;
import com.zennotec.qd.R;
import com.zennotec.qd.db.DatabaseManager;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Favourite an article, see it in the favourites list, open it and delete it. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * try-with-resources closes the Scanner and the stream; the \A delimiter returns the whole
     * body as one token.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** The stand-in's favourites of the user, as the sync call (E14 add, no ids) answers them. */
    private static String serverFavourites(String token) throws Exception {
        // The aid parameter is left empty, so the call names no item and the answer is read as the
        // user's current list on the server.
        return get("http://app.portal.example/shoujikehuduan/user/news_fav.php?token=" + token + "&action=add&aid=");
    }

    @Test
    public void favouriteSyncsListsOpensAndDeletes() throws Exception {
        StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // Null selection arguments clear every row, so favourites left by earlier tests cannot
        // satisfy or disturb the checks.
        DatabaseManager.getInstance(app).deleteWhere("favorite", null, null);
        JSONObject login = new JSONObject(get("http://app.portal.example/shoujikehuduan/interface_loginnew.php?username=testuser&password=test123"));
        String token = login.getString("token");
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("username", "testuser").putString("token", token).commit();

        NewsWebActivity page = ArticleTest.open("1001");
        page.findViewById(R.id.cb_shoucang).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // An article favourite is stored with type "bd", whereas the atlas in AtlasTest is stored
        // with "pic".
        assertEquals("bd", DatabaseManager.getInstance(app).queryByColumn("favorite", "id", "1001").get(0).getAsString("type"));

        ShouCangActivity list = Host.start(new Intent(app, ShouCangActivity.class));
        // The wait lets the favourites screen reach the server, which is why the server list then
        // contains 1001.
        Host.run(2000);
        assertTrue(serverFavourites(token).contains("\"aid\":\"1001\""));
        ListView listView = (ListView) list.findViewById(R.id.smlv_shoucang);
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("本市新开三条公交线路 方便市民出行", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        listView.performItemClick(row, 0, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsWebActivity.class.getName(), opened.getComponent().getClassName());
        // The data extra comes back as the same ContentValues row type that a news list sends.
        assertEquals("1001", ((ContentValues) opened.getParcelableExtra("data")).getAsString("id"));

        // The long-click listener is called directly for position 0, which opens the delete
        // confirmation.
        listView.getOnItemLongClickListener().onItemLongClick(listView, row, 0, 0);
        assertEquals("确定要删除此收藏吗？", ArticleTest.dialogMessage().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_dialog).performClick();
        Host.run(1000);
        assertTrue(DatabaseManager.getInstance(app).queryByColumn("favorite", "id", "1001").isEmpty());
        // With its only favourite gone, the list shows its empty view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_nodata).getVisibility());
        // The deletion must also reach the server, so 1001 is gone from the server's list.
        assertFalse(serverFavourites(token).contains("\"aid\":\"1001\""));
    }
}
