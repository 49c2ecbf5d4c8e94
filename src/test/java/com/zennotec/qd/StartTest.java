package com.zennotec.qd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zennotec.qd.activity.GuideActivity;
import com.zennotec.qd.activity.PushNewsContentActivity;
import com.zennotec.qd.activity.ZhuanTiActivity;
import com.zennotec.qd.broadcastreceiver.MyPushMessageReceiver;
import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.util.AppConfig;

import server.StandInServer;

/** Start, first-run guide, push click and exit, from the launcher as the system runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private static final String FIRST_ITEM = "本市新开三条公交线路 方便市民出行";

    /** Each test is a fresh install: the database singleton must not keep the last test's files. */
    @Before
    public void freshInstall() throws Exception {
        Host.freshInstall();
    }

    @Test
    public void launchEndsWelcomeShowsFirstChannelAndStoresStartUpData() throws Exception {
        Activity main = Host.launch();
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        Host.run(8000);

        assertFalse(welcome.isShowing());
        assertNotNull(findText(main.getWindow().getDecorView(), FIRST_ITEM));
        DatabaseManager db = DatabaseManager.getInstance(main);
        List<ContentValues> ads = db.queryByColumn("welcome_ad", null, null);
        assertEquals(3, ads.size());
        assertTrue(new File(AppConfig.APP_DATA_DIR + ads.get(0).getAsString("url").hashCode() + ".jpg").exists());
        assertEquals(6, db.queryByColumn("club", null, null).size());
        ContentValues jdpd = db.queryByColumn("navigation", "tableType", "jdpd").get(0);
        assertEquals("焦点", jdpd.getAsString("name"));
        assertEquals("1", jdpd.getAsString("isshow"));
    }

    @Test
    public void cachedWelcomeAdTappedOpensItsSpecial() throws Exception {
        Host.launch();
        Host.run(8000);
        Activity main = Host.start(launcherIntent());
        Host.run(3500);
        Dialog welcome = ShadowDialog.getLatestDialog();
        View ad = ((ViewGroup) welcome.findViewById(R.id.iv_sw)).getChildAt(0);
        ad.performClick();
        Host.run(500);
        assertFalse(welcome.isShowing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ZhuanTiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3001", next.getStringExtra("id"));
    }

    @Test
    public void firstRunShowsGuideWhoseQuitAndEnterCloseIt() throws Exception {
        Activity main = Host.launch();
        Host.run(5000);
        GuideActivity guide = Host.next(main);
        assertFalse(main.getSharedPreferences("welcome", Context.MODE_PRIVATE).getBoolean("welcome", true));

        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        assertEquals(5, pager.getAdapter().getCount());
        pager.findViewById(R.id.tv_quit).performClick();
        assertTrue(guide.isFinishing());

        GuideActivity again = Host.start(new Intent(main, GuideActivity.class));
        ViewPager pager2 = (ViewPager) again.findViewById(R.id.vp_guide);
        pager2.setCurrentItem(4, false);
        Host.run(200);
        View last = pager2.getChildAt(pager2.getChildCount() - 1);
        for (int i = 0; i < pager2.getChildCount(); i++) {
            if (pager2.getChildAt(i).findViewById(R.id.tv_quit).getVisibility() == View.GONE) {
                last = pager2.getChildAt(i);
            }
        }
        last.findViewById(R.id.iv_bg).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void clickedPushNotificationOpensItsArticle() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        new MyPushMessageReceiver().onNotificationClicked(app, "新闻", FIRST_ITEM, "{\"news\":\"{\\\"lid\\\":\\\"1001\\\"}\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PushNewsContentActivity.class.getName(), intent.getComponent().getClassName());

        Activity article = Host.start(intent);
        Host.run(4000);
        assertEquals("1001", ((ContentValues) article.getIntent().getParcelableExtra("data")).getAsString("id"));
        File page = new File(article.getFilesDir(), "news.html");
        assertTrue(new String(java.nio.file.Files.readAllBytes(page.toPath()), "UTF-8").contains(FIRST_ITEM));
    }

    @Test
    public void backTwiceLeavesAndTrimsReadMarks() throws Exception {
        Activity main = Host.launch();
        Host.run(5000);
        DatabaseManager db = DatabaseManager.getInstance(main);
        List<ContentValues> marks = new ArrayList<ContentValues>();
        for (int i = 0; i < 85; i++) {
            ContentValues mark = new ContentValues();
            mark.put("id", String.valueOf(i));
            mark.put("type", "0");
            marks.add(mark);
        }
        db.insertAll("read", marks);

        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(65, db.queryByColumn("read", null, null).size());
    }

    @Test
    public void serverDownAtStartStillReachesTheTabs() throws Exception {
        StandInServer.stop();
        try {
            FragmentActivity main = Host.start(launcherIntent());
            Dialog welcome = ShadowDialog.getLatestDialog();
            Host.run(5000);
            assertFalse(welcome.isShowing());
            int[] tabs = { R.id.rl_community_main, R.id.rl_live_main, R.id.rl_me_main, R.id.rl_news_main };
            String[] tags = { "community", "baoliao", "me", "news" };
            for (int i = 0; i < tabs.length; i++) {
                main.findViewById(tabs[i]).performClick();
                Host.run(300);
                assertTrue(tags[i], main.getSupportFragmentManager().findFragmentByTag(tags[i]).isVisible());
            }
        } finally {
            StandInServer.start();
        }
    }

    private static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
