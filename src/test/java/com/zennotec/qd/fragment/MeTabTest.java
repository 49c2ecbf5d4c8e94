/*
 * Drives the Me tab of the launched app through Robolectric and checks what each action leaves in
 * views, SharedPreferences, toasts and dialogs: login, logout, coins, check-in, missions, the
 * points mall, avatar upload, the daily sign fortune and night mode. Two helpers build the
 * starting state. meTab launches the app and clicks the Me entry, and loggedIn builds on it by
 * filling and submitting LoginActivity as testuser, so most tests start from that main activity.
 * Each UI action is followed by a Host.run pause before its outcome is read. The night-mode test
 * restores the shared static QDApplication.themeMode itself.
 */
package com.zennotec.qd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennotec.qd.Host;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.activity.ChooseConstellationActivity;
import com.zennotec.qd.activity.CustomerWebActivity;
import com.zennotec.qd.activity.LoginActivity;
import com.zennotec.qd.activity.MissionActivity;
import com.zennotec.qd.util.MissionManager;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The Me tab's jobs, from the launcher. Native graphics: the avatar is blurred onto the header. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabTest {
    /**
     * Runs both before and after every test, so each test begins and ends with StandInServer
     * stopped; the avatar test also stops it midway on purpose.
     */
    @Before
    @After
    public void freshServer() {
        StandInServer.stop();
    }

    /**
     * Launches the app, pauses, clicks the Me entry rl_me_main and pauses again; the returned
     * activity is the main one, where the Me tab's views such as tv_name and tv_gold are found.
     */
    static Activity meTab() throws Exception {
        Activity main = Host.launch();
        Host.run(4000);
        main.findViewById(R.id.rl_me_main).performClick();
        Host.run(5000);
        return main;
    }

    /** Logs in as testuser the way a user does: 我 → "立即登录" → LoginActivity. */
    static Activity loggedIn() throws Exception {
        Activity main = meTab();
        main.findViewById(R.id.tv_name).performClick();
        // The click on the logged-out name is expected to start LoginActivity; Host.next hands
        // back the started activity typed by the assignment.
        LoginActivity login = Host.next(main);
        ((EditText) login.findViewById(R.id.username)).setText("testuser");
        ((EditText) login.findViewById(R.id.password)).setText("test123");
        login.findViewById(R.id.loginButton).performClick();
        Host.run(5000);
        // A successful login finishes LoginActivity, so any test built on loggedIn stops here with
        // a clear failure if login broke, rather than at a later, unrelated assertion.
        assertTrue(login.isFinishing());
        return main;
    }

    /**
     * Reads a TextView's text as a String; a ClassCastException means the id names a view that is
     * not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void passportLoginStoresTheAccountAndFillsTheMeTab() throws Exception {
        Activity main = loggedIn();
        SharedPreferences login = main.getSharedPreferences("login", Context.MODE_PRIVATE);
        // Login must store type passport and a 16-character token, and that same token must appear
        // as qd_token= in the cookie file; the cookie check searches the map's toString, so it
        // does not depend on the cookie's key.
        assertEquals("passport", login.getString("type", ""));
        assertEquals(16, login.getString("token", "").length());
        assertTrue(main.getSharedPreferences("cookie", Context.MODE_PRIVATE).getAll().toString()
                .contains("qd_token=" + login.getString("token", "")));
        assertEquals("testuser", text(main, R.id.tv_name));
        // tv_quit shows only while logged in; the logout test checks it becomes GONE again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_quit).getVisibility());
    }

    @Test
    public void logoutAsksThenClearsTheAccount() throws Exception {
        Activity main = loggedIn();
        main.findViewById(R.id.tv_quit).performClick();
        // Cancelling the confirmation dialog must leave the account and name untouched; only the
        // second, confirmed attempt logs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_dialog).performClick();
        assertEquals("testuser", text(main, R.id.tv_name));
        main.findViewById(R.id.tv_quit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_dialog).performClick();
        // Logout empties the login and cookie files entirely, not just the token, and tv_name
        // falls back to the 立即登录 prompt.
        assertTrue(main.getSharedPreferences("login", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(main.getSharedPreferences("cookie", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals("立即登录", text(main, R.id.tv_name));
        assertEquals(View.GONE, main.findViewById(R.id.tv_quit).getVisibility());
    }

    @Test
    public void goldAndUnfinishedMissionsFollowTheServer() throws Exception {
        Activity main = loggedIn();
        // testuser starts with 50 coins and 7 open missions; submitting mis_4 must raise the coins
        // by 4 to 54 and lower the open count to 6, so both values refresh from the server after a
        // mission.
        assertEquals("50金币", text(main, R.id.tv_gold));
        assertEquals("7个金币任务未完成", text(main, R.id.tv_mission));
        new MissionManager(main).submitMission("mis_4");   // what a successful share submits
        Host.run(5000);
        assertEquals("54金币", text(main, R.id.tv_gold));
        assertEquals("6个金币任务未完成", text(main, R.id.tv_mission));
    }

    @Test
    public void checkInOnceADay() throws Exception {
        Activity main = loggedIn();
        // Before check-in the row reads 签到; one click must record checkin_total 1, today's date as
        // yyyy-MM-dd, and money 52, which is the starting 50 plus the 2 shown in the +2 toast.
        assertEquals("签到", text(main, R.id.tv_date));
        main.findViewById(R.id.tv_date).performClick();
        Host.run(5000);
        SharedPreferences login = main.getSharedPreferences("login", Context.MODE_PRIVATE);
        assertEquals(1, login.getInt("checkin_total", 0));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), login.getString("checkin_lasttime", ""));
        assertEquals(52, login.getInt("money", 0));
        assertEquals("+2", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView1)).getText());
        assertEquals("已签到1天", text(main, R.id.tv_date));
        // After check-in the row shows the day count and is no longer clickable, so a second tap
        // on the same day does nothing.
        assertFalse(main.findViewById(R.id.tv_date).isClickable());
    }

    @Test
    public void missionsListStaticWhenLoggedOutAndMarkedWhenLoggedIn() throws Exception {
        Activity main = meTab();
        main.findViewById(R.id.rl_mission).performClick();
        MissionActivity missions = Host.next(main);
        // Logged out, the list is static: row 4 shows +10, and the first tv_number in the
        // activity, which later shows the daily progress, is empty.
        assertEquals("+10", row(missions, 4, R.id.tv_number));
        assertEquals("", text(missions, R.id.tv_number));
        main.findViewById(R.id.tv_name).performClick();
        LoginActivity login = Host.next(main);
        ((EditText) login.findViewById(R.id.username)).setText("testuser");
        ((EditText) login.findViewById(R.id.password)).setText("test123");
        login.findViewById(R.id.loginButton).performClick();
        Host.run(5000);
        // Logs in on the same main activity and completes one mission before the list is opened
        // again.
        new MissionManager(main).submitMission("mis_4");
        Host.run(5000);
        main.findViewById(R.id.rl_mission).performClick();
        missions = Host.next(main);
        Host.run(5000);
        // Logged in, the progress reads 1/7 over seven rows, row 4 drops the plus sign, and the
        // completed 分享新闻 row at position 2 is faded to alpha 0.5 while row 3 stays at 1.
        assertEquals("每日任务 1/7", text(missions, R.id.tv_number));
        assertEquals(7, ((ListView) missions.findViewById(R.id.lv_mission)).getAdapter().getCount());
        assertEquals("分享新闻", row(missions, 2, R.id.tv_name));
        assertEquals("10", row(missions, 4, R.id.tv_number));
        ListView list = missions.findViewById(R.id.lv_mission);
        assertEquals(0.5f, list.getAdapter().getView(2, null, list).findViewById(R.id.tv_name).getAlpha(), 0);
        assertEquals(1f, list.getAdapter().getView(3, null, list).findViewById(R.id.tv_name).getAlpha(), 0);
    }

    /**
     * Binds the adapter position into a fresh view with convertView null and reads one TextView
     * from it, so rows can be read whether or not they are on screen; positions count any header
     * views, because ListView.getAdapter wraps headers.
     */
    static String row(Activity a, int position, int id) {
        ListView list = a.findViewById(R.id.lv_mission);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void pointsMallOpensInTheWebScreen() throws Exception {
        Activity main = loggedIn();
        // The exchange entry opens the points mall in CustomerWebActivity, titled 积分商城.
        main.findViewById(R.id.tv_exchange).performClick();
        CustomerWebActivity mall = Host.next(main);
        assertEquals("积分商城", text(mall, R.id.tv_title));
    }

    @Test
    public void avatarFromTheAlbumIsCroppedUploadedAndShown() throws Exception {
        Activity main = loggedIn();
        main.findViewById(R.id.iv_head).performClick();
        // Tapping the avatar shows a popup window; its ll_three entry starts the album picker for
        // a result with ACTION_PICK.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_three).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returning a content Uri from the picker must start the crop step, which asks for a
        // 250-pixel outputX.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(250, crop.intent.getIntExtra("outputX", 0));
        Bitmap face = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        // The crop returns a 250×250 bitmap in the data extra; after the upload the success toast
        // shows, and iv_head holds that same bitmap instance.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", face));
        Host.run(5000);
        assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(face, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_head)).getDrawable()).getBitmap());
        // A fresh login request over HTTP must now return a /uploads/face path, which shows the
        // server recorded the avatar, not just the local view.
        try (InputStream in = new URL("http://app.portal.example/shoujikehuduan/interface_loginnew.php?username=testuser&password=test123").openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("/uploads/face"));
        }
        StandInServer.stop();   // the upload fails
        // Replaying the same crop result with the server stopped must give the failure toast
        // instead.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", face));
        Host.run(5000);
        assertEquals("头像修改失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fortuneOfTheDayAndAChosenSign() throws Exception {
        Activity main = meTab();
        // With no sign chosen, the tab shows 双子座 and a fortune for it, and saves today's date as
        // yyyyMMdd under date in the constellation file.
        assertEquals("双子座", text(main, R.id.tv_constellation));
        assertTrue(text(main, R.id.tv_message).startsWith("双子座今天"));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()),
                main.getSharedPreferences("constellation", Context.MODE_PRIVATE).getString("date", ""));
        main.findViewById(R.id.tv_choose).performClick();
        IntentForResult choose = shadowOf(main).getNextStartedActivityForResult();
        // The chooser is started from the captured intent, so its result can be handed back to
        // main by hand.
        ChooseConstellationActivity signs = Host.start(choose.intent);
        ListView list = signs.findViewById(R.id.lv_constellation);
        // Clicking adapter position 4 picks 狮子座; the chooser's result code and intent are then
        // delivered to main as its answer.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 0);
        shadowOf(main).receiveResult(choose.intent, shadowOf(signs).getResultCode(), shadowOf(signs).getResultIntent());
        Host.run(5000);
        assertEquals("狮子座", text(main, R.id.tv_constellation));
        assertTrue(text(main, R.id.tv_message).startsWith("狮子座今天"));
    }

    /**
     * Reads a view's background colour; the cast fails unless the background is a plain
     * ColorDrawable.
     */
    static int color(Activity a, int id) {
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void nightModeRowSwitchesTheThemeAndBack() throws Exception {
        Activity main = meTab();
        // themeMode is a static field on QDApplication shared by every test, so finally resets it
        // to day even when an assertion fails.
        try {
            main.findViewById(R.id.ll_model).performClick();
            // The first click switches to night: the main and bottom layouts turn 0xFF1E1E1E and
            // the mode label turns 0xFFB0B0B0. A second click returns to day, with white
            // backgrounds.
            assertEquals("night", QDApplication.themeMode);
            assertEquals(0xFF1E1E1E, color(main, R.id.ll_me_main));
            assertEquals(0xFF1E1E1E, color(main, R.id.ll_bottom_main));
            assertEquals(0xFFB0B0B0, ((TextView) main.findViewById(R.id.tv_model)).getCurrentTextColor());
            main.findViewById(R.id.ll_model).performClick();
            assertEquals("day", QDApplication.themeMode);
            assertEquals(0xFFFFFFFF, color(main, R.id.ll_me_main));
            assertEquals(0xFFFFFFFF, color(main, R.id.ll_bottom_main));
        } finally {
            QDApplication.themeMode = "day";
        }
    }
}
