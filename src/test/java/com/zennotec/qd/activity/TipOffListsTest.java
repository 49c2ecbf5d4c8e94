/*
 * Tests the tip-off lists and the interest feed by hosting their fragments in a MainActivity
 * started with isShowProgress false. It also tests the user's own tip-offs screen, started
 * directly after a token is stored. The tip-off fragment switches between the lists tagged already
 * and no, and searches within the one shown. The interest fragment must load rows and report new
 * recommendations after a refresh.
 */
package com.zennotec.qd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennotec.qd.Host;
import com.zennotec.qd.R;
import com.zennotec.qd.fragment.AttentionFragment;
import com.zennotec.qd.fragment.BaoLiaoMainFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * Screens the main MainActivity gives no place to, started or hosted directly
 * (BaoLiaoMainFragment casts its host to MainActivity, so it is hosted there).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TipOffListsTest {

    static MainActivity host(Fragment f) throws Exception {
        StandInServer.start();
        // Started directly instead of from the launcher.
        MainActivity main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("isShowProgress", false));
        // commitNow adds the fragment to R.id.content synchronously, so its view exists as soon as
        // this call returns.
        main.getSupportFragmentManager().beginTransaction().add(R.id.content, f).commitNow();
        Host.run(1500);
        return main;
    }

    static String row(ListView list, int pos, int textId) {
        // Builds row pos through the adapter with no recycled view and reads the text of the view
        // textId.
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(textId)).getText().toString();
    }

    @Test
    public void tipOffListsSwitchAndSearch() throws Exception {
        BaoLiaoMainFragment f = new BaoLiaoMainFragment();
        MainActivity main = host(f);
        ListView already = (ListView) main.getSupportFragmentManager().findFragmentByTag("already").getView().findViewById(R.id.lv);
        assertEquals("路口信号灯不亮", row(already, 0, R.id.tv_title));
        assertEquals("已经有人来修了。", row(already, 0, R.id.tv_reply));

        f.getView().findViewById(R.id.tv_no).performClick();
        Host.run(1500);
        ListView no = (ListView) main.getSupportFragmentManager().findFragmentByTag("no").getView().findViewById(R.id.lv);
        assertEquals("编号：9002", row(no, 0, R.id.tv_id));

        EditText search = (EditText) f.getView().findViewById(R.id.et_search);
        // Searching while the field is still empty only shows a toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        search.setText("积水");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.run(1500);
        // Footer views are subtracted, so exactly one matching row is left: the 积水 tip-off.
        assertEquals(1, no.getAdapter().getCount() - no.getFooterViewsCount());
        assertEquals("小区门口积水严重", row(no, 0, R.id.tv_title));
    }

    @Test
    public void myTipOffsListsTheUsersOwn() throws Exception {
        StandInServer.start();
        // Logs in by a direct request and stores the token under 'token' in the 'login'
        // preferences before the screen starts.
        String token = new JSONObject(TipOffTest.fetch(
                "http://app.portal.example/shoujikehuduan/interface_loginnew.php?username=testuser&password=test123")).getString("token");
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("token", token).commit();
        MyBaoLiaoActivity my = Host.start(new Intent(RuntimeEnvironment.getApplication(), MyBaoLiaoActivity.class));
        Host.run(1500);
        ListView list = (ListView) my.findViewById(R.id.lv_baoliao);
        assertEquals(1, list.getAdapter().getCount());
        // The first row's name matches the subject of the first loaded item.
        assertEquals(my.baoliaoItems.get(0).getAsString("subject"), row(list, 0, R.id.tv_name));

        StandInServer.stop();   // a failed load closes the loading dialog too
        Host.start(new Intent(RuntimeEnvironment.getApplication(), MyBaoLiaoActivity.class));
        Host.run(1500);
        // The latest dialog is the new screen's loading dialog, and it must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        StandInServer.start();
    }

    @Test
    public void interestFeedThenRecommendations() throws Exception {
        AttentionFragment f = new AttentionFragment();
        host(f);
        ListView list = (ListView) f.getView().findViewById(R.id.lv);
        assertTrue(list.getAdapter().getCount() > 0);
        f.onRefresh();
        Host.run(1500);
        String banner = ((TextView) f.getView().findViewById(R.id.tv_refreshsuccess)).getText().toString();
        // The banner carries the number of new items, such as '为您成功推荐5条新内容'.
        assertTrue(banner, banner.matches("为您成功推荐\\d+条新内容"));
    }
}
