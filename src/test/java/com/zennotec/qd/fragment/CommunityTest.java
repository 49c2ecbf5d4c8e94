/*
 * Tests for the community tab. openCommunityTab launches the app, switches to the tab and keeps
 * the activity in main and the fragment's view in tab, which row() and the tests read afterwards.
 * The tests check that the featured list and banner are cached to files and that tapping a topic
 * opens CommunityWebActivity. They also check that the ranking switch reorders the list and that
 * read titles turn grey. The remaining tests cover loading the next page at the list's end, board
 * shortcuts and the board picker, and the toast and footer shown when an offline refresh fails.
 */
package com.zennotec.qd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennotec.qd.Host;
import com.zennotec.qd.R;
import com.zennotec.qd.activity.ChooseLunTanActivity;
import com.zennotec.qd.activity.CommunityContentActivity;
import com.zennotec.qd.activity.CommunityWebActivity;
import com.zennotec.qd.util.AppConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.RuntimeEnvironment;

/** The community tab (青青岛) of the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityTest {
    private Activity main;
    private View tab;

    /**
     * Waits 3000 ms after launch and again after switching tabs, so the list has loaded before it
     * is returned.
     */
    private ListView openCommunityTab() throws Exception {
        main = Host.launch();
        Host.run(3000);
        main.findViewById(R.id.rl_community_main).performClick();
        Host.run(3000);
        tab = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("community").getView();
        return (ListView) tab.findViewById(R.id.lv);
    }

    private TextView rowTitle(ListView lv, String title) {
        return (TextView) row(lv, title).findViewById(R.id.tv_title);
    }

    /** The row of a topic, as the list draws it (the list may hold more rows than the screen shows). */
    private View row(ListView lv, String title) {
        // Looks the topic up in communityList and asks the adapter for position i + 1, because
        // position 0 is the banner header. getView with no recycled view builds a fresh row even
        // for topics scrolled off screen.
        CommunityFragment fragment = (CommunityFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("community");
        for (int i = 0; i < fragment.communityList.size(); i++)
            if (title.equals(fragment.communityList.get(i).getName())) return lv.getAdapter().getView(i + 1, null, lv);
        // Reached only when no topic has that title.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void featuredListIsCachedOpensTopicsAndGreysReadTitles() throws Exception {
        ListView lv = openCommunityTab();
        CommunityFragment fragment = (CommunityFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("community");
        assertEquals(3, fragment.adList.size());   // banner of topics with pictures
        assertEquals(21, lv.getAdapter().getCount());   // banner header + the first 20 topics
        String json = new String(Files.readAllBytes(new File(AppConfig.APP_DATA_DIR + "community.json").toPath()), "UTF-8");
        assertTrue(json.contains("周末去哪儿玩？"));
        assertTrue(new File(AppConfig.APP_DATA_DIR + "community_head.json").exists());

        // Adds 1 to the list index for the banner header. Without a matching topic, the loop runs
        // past the list and throws.
        int position = 1;
        while (!"周末去哪儿玩？".equals(fragment.communityList.get(position - 1).getName())) position++;
        lv.performItemClick(null, position, 0);
        // peekNextStartedActivity leaves the intent queued, so Host.next(main) below can still
        // start it.
        Intent open = shadowOf(main).peekNextStartedActivity();
        assertEquals(CommunityWebActivity.class.getName(), open.getComponent().getClassName());
        ContentValues data = open.getParcelableExtra("data");
        assertEquals("7001", data.getAsString("topic_id"));
        Host.next(main);
        Host.run(2000);

        tab.findViewById(R.id.tv_ranking).performClick();   // 排行: most replied first
        Host.run(2000);
        // Child 0 is the banner, so child 1 is the top topic in ranking order.
        assertEquals("老城区的早餐店盖楼", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        tab.findViewById(R.id.tv_choice).performClick();
        Host.run(2000);
        // The topic opened above must now use the news_memo colour, and one never opened must not.
        int grey = main.getResources().getColor(R.color.news_memo);
        assertEquals(grey, rowTitle(lv, "周末去哪儿玩？").getCurrentTextColor());
        assertTrue(grey != rowTitle(lv, "山里的小瀑布").getCurrentTextColor());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        ListView lv = openCommunityTab();
        int before = lv.getAdapter().getCount();
        // The values given make the first visible item plus the visible count equal the total,
        // (before − 5) + 5 = before, so the list looks scrolled to its last row. The idle state
        // change then triggers the next page.
        AbsListView.OnScrollListener scroll = shadowOf(lv).getOnScrollListener();
        scroll.onScroll(lv, before - 5, 5, before);
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.run(2000);
        assertTrue(lv.getAdapter().getCount() > before);
    }

    @Test
    public void boardShortcutsAndTheBoardPickerOpenBoards() throws Exception {
        openCommunityTab();
        // The shortcut must open board "2" named "青岛论坛" directly.
        tab.findViewById(R.id.tv_qingdao).performClick();
        Intent board = shadowOf(main).getNextStartedActivity();
        assertEquals(CommunityContentActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("2", board.getStringExtra("id"));
        assertEquals("青岛论坛", board.getStringExtra("luntan"));

        tab.findViewById(R.id.iv_more).performClick();
        ChooseLunTanActivity picker = Host.next(main);
        ExpandableListView groups = (ExpandableListView) picker.findViewById(R.id.lv);
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());   // zones from the board list
        groups.expandGroup(0);
        Host.run(200);
        groups.performItemClick(groups.getChildAt(1), 1, 0);   // 兴趣爱好 › 教育
        // Here the picker starts the board itself. WriteTiezi instead gets the choice back as a
        // result.
        Intent picked = shadowOf(picker).getNextStartedActivity();
        assertEquals(CommunityContentActivity.class.getName(), picked.getComponent().getClassName());
        assertEquals("1115", picked.getStringExtra("id"));
        assertEquals("教育", picked.getStringExtra("luntan"));
    }

    @Test
    public void failedRefreshSaysSoAndShowsTheEmptyFooter() throws Exception {
        main = Host.launch();
        Host.run(3000);
        // Both cache files are deleted, so the tab has no stored list to fall back on when the
        // refresh fails.
        new File(AppConfig.APP_DATA_DIR + "community.json").delete();
        new File(AppConfig.APP_DATA_DIR + "community_head.json").delete();
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);   // the phone goes offline
        main.findViewById(R.id.rl_community_main).performClick();
        Host.run(2000);
        assertEquals("刷新失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        ListView lv = (ListView) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("community")
                .getView().findViewById(R.id.lv);
        // After the failure, the list shows exactly one footer.
        assertEquals(1, lv.getFooterViewsCount());
    }
}
