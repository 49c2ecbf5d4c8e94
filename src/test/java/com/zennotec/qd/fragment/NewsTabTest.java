/*
 * Exercises the news tab's channel pages in MainActivity against StandInServer: the first page's
 * contents and paging, which screen each row kind opens, the tip-off channel, and behaviour once
 * the server is down. Helpers read NewsPagerFragment and AdListFragment fields directly. newsTab
 * finds the fragment tagged news, and page takes a channel page from its adapter. row and tapRow
 * map an item id in dataList to its list position by adding the header count. behaviorLog reads
 * StandInServer's private request log by reflection, and every test begins with Host.freshInstall.
 */
package com.zennotec.qd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennotec.qd.Host;
import com.zennotec.qd.R;
import com.zennotec.qd.activity.AtlasActivity;
import com.zennotec.qd.activity.BaoLiaoWebActivity;
import com.zennotec.qd.activity.CommunityWebActivity;
import com.zennotec.qd.activity.CustomerWebActivity;
import com.zennotec.qd.activity.LiveActivity;
import com.zennotec.qd.activity.MainActivity;
import com.zennotec.qd.activity.NewsWebActivity;
import com.zennotec.qd.activity.WriteBaoLiaoActivity;
import com.zennotec.qd.activity.ZhuanTiActivity;
import com.zennotec.qd.db.DatabaseManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The 新闻 tab's channel lists, from the launcher, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    /**
     * Each test starts as a fresh install: Robolectric gives every test a new data folder, but the
     * app's database singleton would keep the previous test's file (its welcome ads and channels).
     */
    @Before
    public void freshInstall() throws Exception {
        Host.freshInstall();
    }

    static NewsPagerFragment newsTab(Activity activity) {
        // Assumes MainActivity holds a NewsPagerFragment under the tag news; findFragmentByTag
        // returns null otherwise, and the later field access throws.
        return (NewsPagerFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag("news");
    }

    static AdListFragment page(Activity activity, int position) {
        // Takes the page straight from the pager's adapter by position, with 0 as the first
        // channel, without swiping to it.
        return (AdListFragment) newsTab(activity).adapter.getItem(position);
    }

    /** Taps the tab with this title in the channel strip. */
    static void tapTab(Activity activity, String title) {
        RadioGroup group = newsTab(activity).indicatorGroup;
        for (int i = 0; i < group.getChildCount(); i++) {
            // contentEquals compares the label's CharSequence directly, so styled labels match
            // too; the first matching child is clicked.
            if (title.contentEquals(((TextView) group.getChildAt(i)).getText())) {
                group.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The list row (header excluded) of the item with this id, as the list binds it. */
    static View row(AdListFragment page, String id) {
        // Searches dataList in order, and the first item with the id wins; adding
        // getHeaderViewsCount turns the data index into the adapter position.
        for (int i = 0; i < page.dataList.size(); i++) {
            if (id.equals(page.dataList.get(i).getAsString("id"))) {
                return page.listView.getAdapter().getView(i + page.listView.getHeaderViewsCount(), null, page.listView);
            }
        }
        throw new AssertionError("no row " + id);
    }

    static void tapRow(AdListFragment page, String id) {
        for (int i = 0; i < page.dataList.size(); i++) {
            if (id.equals(page.dataList.get(i).getAsString("id"))) {
                int pos = i + page.listView.getHeaderViewsCount();
                // The view passed is null and the id equals the position, which is enough for an
                // OnItemClickListener that works from the position alone.
                page.listView.performItemClick(null, pos, pos);
                return;
            }
        }
        throw new AssertionError("no row " + id);
    }

    static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts; a null result means nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    static void tap(View view) {
        // Sends a down and an up at (10,10), 50 ms apart, as raw touch events, which is how the
        // banner pager is tapped.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @SuppressWarnings("unchecked")
    static List<String> behaviorLog() throws Exception {
        // Reflection reaches StandInServer's private static store field and then the behaviorLog
        // field inside it; the list returned is the object held in that field.
        Field store = StandInServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object s = store.get(null);
        Field log = s.getClass().getDeclaredField("behaviorLog");
        log.setAccessible(true);
        return (List<String>) log.get(s);
    }

    @Test
    public void firstChannelListsEveryRowKindBannerAndMore() throws Exception {
        ContentValues read = new ContentValues();
        // Marks 1001 as read before launch, so its title must use news_memo while the unread 1013
        // uses news_title.
        read.put("id", "1001");
        read.put("type", "0");
        DatabaseManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).insert("read", read);

        Activity activity = Host.launch();
        Host.run(4000);
        AdListFragment first = page(activity, 0);
        // The first page holds 20 items, and its banner shows the 2 ads from the first data entry.
        assertEquals(20, first.dataList.size());
        // banner pager from data[0]
        assertEquals(View.VISIBLE, first.contentLayout.getVisibility());
        assertEquals(2, first.adList.size());
        // every row kind binds
        ListAdapter adapter = first.listView.getAdapter();
        // Starts at 1 to skip the header at position 0; every other position must bind a view.
        for (int i = 1; i < adapter.getCount(); i++) {
            assertNotNull(adapter.getView(i, null, first.listView));
        }
        assertEquals("路况", ((TextView) row(first, "1006").findViewById(R.id.tv_second_func)).getText().toString());
        View video = row(first, "1008");
        assertEquals("视频", ((TextView) video.findViewById(R.id.tv_zhuanti)).getText().toString());
        assertEquals("航拍海湾大桥", ((TextView) video.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, row(first, "1003").findViewById(R.id.iv_3).getVisibility());
        for (ContentValues item : first.dataList) {
            if ("1003".equals(item.getAsString("id"))) {
                item.put("subject", "雪景");                   // a two-character title
            }
        }
        // Editing dataList in place and binding again shows that the adapter reads the live list.
        assertEquals("雪景", ((TextView) row(first, "1003").findViewById(R.id.tv_title)).getText().toString());
        TextView readTitle = (TextView) row(first, "1001").findViewById(R.id.tv_title);
        TextView unread = (TextView) row(first, "1013").findViewById(R.id.tv_title);
        assertEquals(activity.getResources().getColor(R.color.news_memo), readTitle.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.news_title), unread.getCurrentTextColor());

        // scroll to the end: the next page by minid
        first.listView.setSelection(adapter.getCount() - 1);
        // Selecting the last position and then flinging triggers a load-more; 10 more items
        // append, 20 to 30, ending at id 1030.
        Host.run(300);
        first.listView.fling(10000);
        Host.run(3000);
        assertEquals(30, first.dataList.size());
        assertEquals("1030", first.dataList.get(29).getAsString("id"));
    }

    @Test
    public void tapsOpenTheScreenByCateUrlAndNewstype() throws Exception {
        Activity activity = Host.launch();
        Host.run(4000);
        AdListFragment first = page(activity, 0);
        // Each id is a different row kind. Taps must open NewsWebActivity and CommunityWebActivity
        // with a ContentValues data extra, AtlasActivity with an id string, and ZhuanTiActivity,
        // LiveActivity and CustomerWebActivity by class.
        tapRow(first, "1001");
        Intent intent = next(activity);
        assertEquals(NewsWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", ((ContentValues) intent.getParcelableExtra("data")).getAsString("id"));
        tapRow(first, "1002");
        intent = next(activity);
        assertEquals(AtlasActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1002", intent.getStringExtra("id"));
        tapRow(first, "3001");
        assertEquals(ZhuanTiActivity.class.getName(), next(activity).getComponent().getClassName());
        tapRow(first, "1009");
        assertEquals(LiveActivity.class.getName(), next(activity).getComponent().getClassName());
        tapRow(first, "1010");
        intent = next(activity);
        assertEquals(CommunityWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7001", ((ContentValues) intent.getParcelableExtra("data")).getAsString("topic_id"));
        tapRow(first, "1012");
        assertEquals(CustomerWebActivity.class.getName(), next(activity).getComponent().getClassName());
        // the banner: a special topic with no url
        tap(first.adPager);
        intent = next(activity);
        assertEquals(ZhuanTiActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3001", intent.getStringExtra("id"));
    }

    @Test
    public void tipOffChannelHasTheWriteButtonAndTabChangePingsStats() throws Exception {
        Activity activity = Host.launch();
        Host.run(4000);
        // The write button is hidden on the first channel and shown on 爆料, page 3; switching to it
        // must add a bl|list| entry to the server's log.
        assertEquals(View.GONE, page(activity, 0).baoliaoIcon.getVisibility());
        tapTab(activity, "爆料");
        Host.run(3000);
        AdListFragment bl = page(activity, 3);
        assertTrue(bl.dataList.size() > 0);
        assertTrue(behaviorLog().toString().contains("bl|list|"));
        assertEquals(View.VISIBLE, bl.baoliaoIcon.getVisibility());
        bl.baoliaoIcon.performClick();
        assertEquals(WriteBaoLiaoActivity.class.getName(), next(activity).getComponent().getClassName());
        // A tip-off row opens BaoLiaoWebActivity with the item's id as a string extra.
        tapRow(bl, bl.dataList.get(0).getAsString("id"));
        Intent intent = next(activity);
        assertEquals(BaoLiaoWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(bl.dataList.get(0).getAsString("id"), intent.getStringExtra("id"));
    }

    @Test
    public void offlineTheCachedListStaysWithTheErrorMessages() throws Exception {
        Activity activity = Host.launch();
        Host.run(4000);
        // Stops the server after the first load, so the refresh, the load-more and the relaunch
        // all fail; finally starts it again.
        StandInServer.stop();
        try {
            AdListFragment first = page(activity, 0);
            // pull to refresh (what RecyclerRefreshLayout calls when the list is pulled down)
            first.onRefresh();
            Host.run(2000);
            // A failed refresh shows its toast and keeps the 20 rows already loaded; a failed
            // load-more shows its own message.
            assertEquals("刷新失败，请稍后重试", ShadowToast.getTextOfLatestToast());
            assertEquals(20, first.dataList.size());
            first.listView.setSelection(first.listView.getAdapter().getCount() - 1);
            Host.run(300);
            first.listView.fling(10000);
            Host.run(2000);
            assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
            activity.finish();
            // The first start saved splash ads; Robolectric's legacy graphics cannot
            // decode an image file for the splash's ImageSwitcher, so they are left out here.
            DatabaseManager.getInstance(activity).deleteWhere("welcome_ad", null, null);

            // a new start with no server: the cached list and banner, and the refresh error
            Activity again = Host.start(activity.getIntent());
            // The relaunch reads the list and banner back from the database, 20 rows from 1001 and
            // 2 ads, and still shows the refresh error because the server is down.
            Host.run(4000);
            AdListFragment cached = page(again, 0);
            assertEquals(20, cached.dataList.size());
            assertEquals("1001", cached.dataList.get(0).getAsString("id"));
            assertEquals(2, cached.adList.size());
            assertEquals("刷新失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        } finally {
            StandInServer.start();
        }
    }
}
