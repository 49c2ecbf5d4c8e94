/*
 * Opens NewsWebActivity with the ContentValues row a news list sends. open() starts StandInServer,
 * starts the activity and runs Host for four seconds so the article, related items and comments
 * load and the page HTML is written. The first test checks the generated news.html in the files
 * directory, the "read" record, the JavaScript interface named "demo", the three related slots and
 * the pinch-to-zoom font setting. The second test covers an id the server does not know and a
 * server that is down, both reported through a dialog. dialogMessage() reads that dialog and is
 * also used by AtlasTest and FavouritesTest.
 */
package com.zennotec.qd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zennotec.qd.Host;
import com.zennotec.qd.R;
import com.zennotec.qd.db.DatabaseManager;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Opening a news article. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /** The intent the news list sends for a plain article row. */
    static NewsWebActivity open(String id) throws Exception {
        // The server must be running before the activity starts, because loading begins at
        // creation.
        StandInServer.start();
        ContentValues row = new ContentValues();
        row.put("id", id);
        row.put("subject", "本市新开三条公交线路 方便市民出行");
        row.put("cate", "news");
        row.put("cnm", "0");
        row.put("img", "http://app.portal.example/media/n1001_160x120.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsWebActivity.class);
        intent.putExtra("data", row);
        NewsWebActivity page = Host.start(intent);
        // Four seconds lets the chained requests finish; fields read earlier may not be set yet.
        Host.run(4000);
        return page;
    }

    /**
     * Reads the message view of whichever dialog Robolectric saw last, so callers must call it
     * right after the action that shows their dialog.
     */
    static CharSequence dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_dialog)).getText();
    }

    @Test
    public void articleShowsWithRelatedNewsCommentsAndBridge() throws Exception {
        NewsWebActivity page = open("1001");
        // The activity writes the assembled article to news.html and the web view loads that file,
        // so the file is where the title, image, vote block and ad are checked.
        String html = new String(Files.readAllBytes(new File(page.getFilesDir(), "news.html").toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("本市新开三条公交线路 方便市民出行"));
        assertTrue(html.contains("http://app.portal.example/media/art1_1_640x400.png"));
        assertTrue(html.contains("你支持新开公交线路吗？"));       // vote block
        assertTrue(html.contains("夏日消暑指南"));                   // bottom ad
        android.webkit.WebView web = (android.webkit.WebView) page.webView.getView();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("files/news.html"));
        assertFalse(page.channelTitle.getText().toString().isEmpty());   // comment count
        assertFalse(page.shareTitle3.getText().toString().isEmpty());    // third related slot
        assertFalse(page.newComments.isEmpty());
        // Opening the article records it exactly once in the "read" table with type "0". A count
        // other than 1 means the record is missing or duplicated.
        assertEquals(1, DatabaseManager.getInstance(page).queryByTwoColumns("read", "type", "0", "id", "1001").size());

        // the page's JavaScript calls demo.click_comment()
        Object demo = shadowOf(web).getJavascriptInterface("demo");
        // getDeclaredMethod together with setAccessible reaches the bridge method whatever its
        // visibility. Invoking it plays the part of the page's script call.
        Method m = demo.getClass().getDeclaredMethod("click_comment");
        m.setAccessible(true);
        m.invoke(demo);
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // activity started by its own click.
        assertEquals(CommentActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // each related slot opens its item: an atlas, then two ordinary articles
        page.shareItem1.performClick();
        assertEquals(AtlasActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.shareItem2.performClick();
        assertEquals(NewsWebActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.shareItem3.performClick();
        assertEquals(NewsWebActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // two fingers spread apart: larger font, kept in settings
        long t = SystemClock.uptimeMillis();
        // The two pointers need distinct ids. The first keeps the default id 0 and the second is
        // given id 1.
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pp[1].id = 1;
        // ACTION_POINTER_DOWN with index 1 shifted into the action bits reports that the second
        // finger went down, with the fingers 100 px apart (x=200 and x=300).
        page.onTouch(web, pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), pp, 100));
        // The move widens the gap to 300 px (x=200 and x=500), three times the starting distance.
        // The activity takes this as a spread and saves the font size "l".
        page.onTouch(web, pinch(t, MotionEvent.ACTION_MOVE, pp, 300));
        assertEquals("l", page.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("currentFontSize", ""));
        // The HTML held in memory must carry the new size as well, not only the saved preference.
        assertTrue(page.htmlContent.contains("font-size:19px"));
    }

    /**
     * Builds a two-pointer event at y=400, with pointer 0 at x=200 and pointer 1 at 200+spread.
     * Meta and button state are 0, both precisions are 1, and device id, edge flags, source and
     * flags are 0.
     */
    private static MotionEvent pinch(long t, int action, MotionEvent.PointerProperties[] pp, float spread) {
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
        a.x = 200; a.y = 400; b.x = 200 + spread; b.y = 400;
        return MotionEvent.obtain(t, t, action, 2, pp, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void unknownArticleIsUnderReviewAndServerDownIsNetworkError() throws Exception {
        // The server has no article with this id, which brings up the under-review dialog.
        NewsWebActivity page = open("999999");
        assertEquals("文章正在审核中，请稍后查看", dialogMessage().toString());
        page.findViewById(R.id.iv_fenxiang).performClick();        // nothing loaded to share
        assertEquals("请稍后重试…", ShadowToast.getTextOfLatestToast());

        // With the server stopped, the article request fails to connect, which gives the
        // network-error message instead of the review notice.
        StandInServer.stop();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsWebActivity.class);
            ContentValues row = new ContentValues();
            row.put("id", "1001");
            intent.putExtra("data", row);
            Host.start(intent);
            Host.run(2000);
            assertEquals("网络不给力", dialogMessage().toString());
        } finally {
            // Restarting in finally leaves the server running for later tests whatever the
            // assertion outcome.
            StandInServer.start();
        }
    }
}
