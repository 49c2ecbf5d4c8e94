/*
 * Exercises CommunityContentActivity opened for board 2 in the same way the community tab opens
 * it, against the StandInServer started before each test. Each test opens the board, waits, and
 * then reads the ViewPager's fragments. Page 1 holds the latest topics in pages of 20 rows, and
 * page 0 holds the pinned ones. Scrolling is simulated by calling the list's own OnScrollListener
 * with the last visible row at the end of the loaded rows, followed by an idle state. A tapped
 * topic is checked through the ContentValues in the "data" extra of the next started activity.
 */
package com.zennotec.qd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennotec.qd.Host;
import com.zennotec.qd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** A forum board with its pinned and latest pages, order, search and post button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumBoardTest {
    /**
     * Set by openBoard or by the rotation test and read by list(), so it must point at the current
     * activity instance before any list is looked up.
     */
    private CommunityContentActivity board;

    @Before
    public void startServer() {
        StandInServer.start();
    }

    /** The intent the community tab's 青岛 shortcut sends. */
    private static Intent boardIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityContentActivity.class);
        intent.putExtra("id", "2");
        intent.putExtra("luntan", "青岛论坛");
        return intent;
    }

    private CommunityContentActivity openBoard() throws Exception {
        board = Host.start(boardIntent());
        Host.run(2000);
        return board;
    }

    /**
     * Reads the ListView in the fragment view of a pager page: 0 is the pinned page and 1 the
     * latest page. The fragment's view must already exist, or getView() gives nothing to search.
     */
    private ListView list(int page) {
        return (ListView) board.fragments.get(page).getView().findViewById(R.id.lv);
    }

    @Test
    public void boardPagesPageOrderAndOpenTopics() throws Exception {
        openBoard();
        assertEquals("青岛论坛", ((TextView) board.findViewById(R.id.tv_act_title)).getText().toString());
        // The board opens on the latest page, not on the first pager page.
        assertEquals(1, board.viewPager.getCurrentItem());
        ListView latest = list(1);
        assertEquals(20, latest.getAdapter().getCount());
        AbsListView.OnScrollListener scroll = shadowOf(latest).getOnScrollListener();
        // First visible 15 plus 5 visible rows equals the 20 loaded rows, so the list is at its
        // end. The idle state change that follows is what starts loading page 2.
        scroll.onScroll(latest, 15, 5, 20);
        scroll.onScrollStateChanged(latest, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.run(1500);
        assertTrue(latest.getAdapter().getCount() > 20);

        Button order = (Button) board.findViewById(R.id.btn_order);
        order.performClick();
        Host.run(1500);
        assertEquals("按更新", order.getText().toString());
        // Changing the order drops the paged rows and loads page 1 again, so the count falls back
        // to exactly 20 instead of staying above it.
        assertEquals(20, latest.getAdapter().getCount());   // reloaded from page 1
        scroll.onScroll(latest, 15, 5, 20);
        scroll.onScrollStateChanged(latest, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.run(1500);
        assertTrue(latest.getAdapter().getCount() > 20);   // and pages on from page 2

        ((android.widget.RadioButton) board.findViewById(R.id.rb1)).setChecked(true);
        // Checking rb1 moves the pager to page 0, which shows that the radio group drives the
        // pager.
        assertEquals(0, board.viewPager.getCurrentItem());
        ListView pinned = list(0);
        assertEquals("【版规】发帖须知", ((TextView) pinned.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        pinned.performItemClick(pinned.getChildAt(0), 0, 0);
        // The tapped row's topic reaches the next screen as a ContentValues under "data". 7002 is
        // the first pinned topic, and board_id is the id the board was opened with.
        ContentValues data = shadowOf(board).getNextStartedActivity().getParcelableExtra("data");
        assertEquals("7002", data.getAsString("topic_id"));
        assertEquals("2", data.getAsString("board_id"));
    }

    @Test
    public void rotatedBoardKeepsItsListsAndOrder() throws Exception {
        ActivityController<CommunityContentActivity> controller = Robolectric.buildActivity(CommunityContentActivity.class, boardIntent()).setup();
        Host.run(2000);
        // recreate() builds a new activity instance, so board is reassigned and list() then reads
        // the new fragments. The checks that follow show that the page count, the order button and
        // the board id survive the rotation.
        board = controller.recreate().get();
        Host.run(2000);
        assertEquals(20, list(1).getAdapter().getCount());
        board.findViewById(R.id.btn_order).performClick();
        Host.run(1500);
        // After rotation, changing the order still reloads exactly one page of 20.
        assertEquals(20, list(1).getAdapter().getCount());
        ListView pinned = list(0);
        pinned.performItemClick(pinned.getChildAt(0), 0, 0);
        assertEquals("2", ((ContentValues) shadowOf(board).getNextStartedActivity().getParcelableExtra("data")).getAsString("board_id"));
    }

    @Test
    public void searchWithinTheBoard() throws Exception {
        openBoard();
        EditText search = (EditText) board.findViewById(R.id.et_search);
        search.setText("随手拍");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SheQuSearchResultActivity results = Host.next(board);
        Host.run(1500);
        ListView lv = (ListView) results.findViewById(R.id.lv);
        // This search gives 19 rows, fewer than the 20 of a full page.
        assertEquals(19, lv.getAdapter().getCount());
        // getView with a null convertView builds a fresh row, so the row can be read even if the
        // list has not been laid out.
        View first = lv.getAdapter().getView(0, null, lv);
        assertTrue(((TextView) first.findViewById(R.id.tv_title)).getText().toString().contains("随手拍"));
        lv.performItemClick(first, 0, 0);
        ContentValues data = shadowOf(results).getNextStartedActivity().getParcelableExtra("data");
        assertEquals("2", data.getAsString("board_id"));
        // Search rows carry the same "data" extra as board rows, with the board id and a topic id
        // from this board.
        assertTrue(data.getAsString("topic_id").startsWith("70"));
    }

    @Test
    public void postingNeedsLoginAndAFailedLoadSaysSo() throws Exception {
        openBoard();
        board.findViewById(R.id.iv_edit).performClick();
        // Without a login, the edit button starts LoginActivity instead of a posting screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());

        android.net.ConnectivityManager network = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored later in the same test.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);   // the phone goes offline
        board.findViewById(R.id.btn_order).performClick();
        Host.run(1500);
        // A reload with no active network ends in this toast.
        assertEquals("刷新失败，请重新尝试", ShadowToast.getTextOfLatestToast());

        ListView latest = list(1);                       // page 2 fails offline, and comes once online
        AbsListView.OnScrollListener scroll = shadowOf(latest).getOnScrollListener();
        scroll.onScroll(latest, 15, 5, 20);
        scroll.onScrollStateChanged(latest, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The short wait lets the offline request for page 2 fail before the network comes back.
        Host.run(500);
        shadowOf(network).setActiveNetworkInfo(online);
        // A second idle event after going online tries page 2 again, so one failed page does not
        // stop further paging.
        scroll.onScrollStateChanged(latest, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.run(1500);
        assertTrue(latest.getAdapter().getCount() > 20);
    }
}
