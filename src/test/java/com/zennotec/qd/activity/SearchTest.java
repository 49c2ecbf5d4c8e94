/*
 * Tests the news search screen: its hot tags, its results and opening a result, the stored history
 * with its limit of ten and its clear button, and the toasts for an empty keyword and a voice
 * error. Searches are fired the way the keyboard fires them, through the field's search action.
 * History is checked both on screen and in the app's database.
 */
package com.zennotec.qd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennotec.qd.Host;
import com.zennotec.qd.R;
import com.zennotec.qd.db.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Searching news from the search bar of the news list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    /**
     * Opens search the way a user does, from the news list's search bar after launch.
     */
    private static SearchNewsActivity openSearch() throws Exception {
        Activity main = Host.launch();
        Host.run(6000);
        main.findViewById(R.id.ll_search).performClick();
        SearchNewsActivity search = Host.next(main);
        Host.run(1500);
        return search;
    }

    private static void type(SearchNewsActivity search, String keyword) throws Exception {
        EditText input = (EditText) search.findViewById(R.id.et_search);
        input.setText(keyword);
        // Sends the IME search action straight to the field, which runs the screen's editor-action
        // handler.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.run(1500);
    }

    @Test
    public void searchShowsHotTagsResultsAndHistory() throws Exception {
        SearchNewsActivity search = openSearch();
        ViewGroup tags = (ViewGroup) search.findViewById(R.id.fl_recent);
        assertEquals("地铁", ((TextView) tags.getChildAt(0)).getText().toString());

        type(search, "公交");
        ListView list = (ListView) search.findViewById(R.id.lv);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_result).getVisibility());
        // One result for 公交. Clicking it opens article 1001, as the intent below shows.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(NewsWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", ((android.content.ContentValues) opened.getParcelableExtra("data")).getAsString("id"));

        tags.getChildAt(0).performClick();               // the tag 地铁
        Host.run(1500);
        assertEquals(1, list.getAdapter().getCount());
        // Going back from the results shows the history with the newest entry first: the tag
        // search 地铁 comes before the typed 公交.
        search.onBackPressed();                           // back to the history
        ViewGroup history = (ViewGroup) search.findViewById(R.id.fl_history);
        assertEquals("地铁", ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals("公交", ((TextView) history.getChildAt(1)).getText().toString());
    }

    /** The screen as SearchClickListener starts it. */
    private static SearchNewsActivity startSearch() throws Exception {
        StandInServer.start();
        SearchNewsActivity search = Host.start(new Intent(RuntimeEnvironment.getApplication(), SearchNewsActivity.class));
        Host.run(1500);
        return search;
    }

    @Test
    public void historyKeepsTenAndClears() throws Exception {
        SearchNewsActivity search = startSearch();
        // Eleven distinct words, 词0 to 词10, are typed. With room for ten, the oldest one, 词0, must
        // be the entry that is dropped.
        for (int i = 0; i < 11; i++) {
            type(search, "词" + i);
        }
        DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(10, db.queryByColumn("search", "type", "history").size());
        assertTrue(db.queryByTwoColumns("search", "type", "history", "name", "词0").isEmpty());
        // Going back from the last results shows the history panel and its delete icon.
        search.onBackPressed();
        search.findViewById(R.id.iv_delete).performClick();
        assertEquals(0, db.queryByColumn("search", "type", "history").size());
        // With no history left, the whole history panel is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.ll_history).getVisibility());
    }

    @Test
    public void emptyKeywordAndVoiceError() throws Exception {
        SearchNewsActivity search = startSearch();
        // A keyword of only spaces counts as empty, so a toast is shown instead of a search.
        type(search, "  ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        search.findViewById(R.id.iv_voice).performClick();
        // The dictation fails in the test run, and the error code it reports is shown in the
        // toast.
        assertEquals("听写失败，错误码:20001", ShadowToast.getTextOfLatestToast());
    }
}
