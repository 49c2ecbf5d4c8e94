/*
 * Tests the Me tab's feedback form and the settings screen. It covers the version and cache
 * labels, the push and no-images switches, cache clearing from two places, pinch-to-zoom text size
 * in article and topic pages, and the update check with a download that completes, fails or is
 * cancelled. Before each test, external storage is set up as mounted so files under
 * AppConfig.APP_DATA_DIR can be written and deleted. openMe and openSettings fill the shared main
 * and settings fields, and the update tests read settings after offerUpdate.
 */
package com.zennotec.qd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennotec.qd.Host;
import com.zennotec.qd.R;
import com.zennotec.qd.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Feedback, settings, clearing the cache, font size and app update. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    FragmentActivity main;
    SettingActivity settings;

    @Before
    public void mountStorage() {
        // Marks external storage as mounted before each test, since the cache and download tests
        // write and delete files there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AppConfig.APP_DATA_DIR is fixed when the class is first loaded; later tests of this JVM
        // get their own external storage folder, so keep it where APP_DATA_DIR points.
        ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(
                AppConfig.APP_DATA_DIR.substring(0, AppConfig.APP_DATA_DIR.indexOf("Android/data/"))));
    }

    /** Launches the app and opens the Me tab. */
    View openMe() throws Exception {
        main = (FragmentActivity) Host.launch();
        Host.run(3500);
        main.findViewById(R.id.rl_me_main).performClick();
        Host.run(300);
        // The Me fragment is found by its tag "me", and its view is returned so callers can click
        // its entries.
        return main.getSupportFragmentManager().findFragmentByTag("me").getView();
    }

    SettingActivity openSettings() throws Exception {
        openMe().findViewById(R.id.rl_setting).performClick();
        SettingActivity s = Host.next(main);
        Host.run(500);
        return s;
    }

    static String dialogMessage(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    @Test
    public void feedbackIsSentAndThanked() throws Exception {
        openMe().findViewById(R.id.rl_fankui).performClick();
        FanKuiActivity f = Host.next(main);
        f.findViewById(R.id.tv_send).performClick();
        // Sending with an empty message only shows this toast.
        assertEquals("请写入意见", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.et_message)).setText("夜间模式看不清");
        ((EditText) f.findViewById(R.id.et_phone)).setText("13900000000");
        f.findViewById(R.id.tv_send).performClick();
        Host.run(1500);
        assertEquals("感谢您的反馈,我们会尽快处理您的意见。", dialogMessage(ShadowAlertDialog.getLatestAlertDialog()));
        // The message must also reach the server: the feedback fetched from LIUYAN_URL contains
        // it.
        assertTrue(TipOffTest.fetch(AppConfig.LIUYAN_URL).contains("夜间模式看不清"));
    }

    @Test
    public void settingsShowVersionAndCacheAndSwitchPushAndImages() throws Exception {
        SettingActivity s = openSettings();
        assertEquals("当前版本：1.0", ((TextView) s.findViewById(R.id.tv_version)).getText().toString());
        // The cache size is shown in megabytes with exactly two decimals, such as '3.00M'.
        assertTrue(((TextView) s.findViewById(R.id.tv_cache)).getText().toString().matches("\\d+\\.\\d\\dM"));

        View push = s.findViewById(R.id.tb_tuisong);
        // The first click turns push off and the second turns it back on. The loading dialog must
        // be closed after the switch.
        push.performClick();
        Host.run(300);
        assertEquals("推送服务已关闭！", ShadowToast.getTextOfLatestToast());
        assertFalse(s.loadingDialog.isShowing());
        push.performClick();
        Host.run(300);
        assertEquals("推送服务已打开！", ShadowToast.getTextOfLatestToast());

        s.findViewById(R.id.tb_wutu).performClick();
        // The default is false, so only a stored true passes.
        assertTrue(s.getSharedPreferences("setting", 0).getBoolean("wutu", false));
    }

    static File fillCache() throws Exception {
        // Writes a zero-filled file of 3 * 1024 * 1024 = 3145728 bytes under APP_DATA_DIR/Cache,
        // so clearing has a known amount to remove.
        File junk = new File(AppConfig.APP_DATA_DIR + "Cache/junk.bin");
        junk.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(junk);
        out.write(new byte[3 * 1024 * 1024]);
        out.close();
        return junk;
    }

    @Test
    public void cacheIsClearedFromSettingsAndFromMe() throws Exception {
        SettingActivity s = openSettings();
        File junk = fillCache();
        s.findViewById(R.id.rl_clear).performClick();
        Host.run(3000);
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        assertFalse(junk.exists());
        // Clearing removes the file but keeps the data folder itself.
        assertTrue(new File(AppConfig.APP_DATA_DIR).isDirectory());

        s.finish();
        junk = fillCache();
        View me = main.getSupportFragmentManager().findFragmentByTag("me").getView();
        me.findViewById(R.id.ll_clean).performClick();
        Host.run(3000);
        // The Me tab reports the freed size. The 3 MB file gives at least 3.00M, and the pattern
        // allows up to 3.99M for other cached files.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("为您成功清理3\\.\\d\\dM缓存"));
        assertFalse(junk.exists());
        assertTrue(new File(AppConfig.APP_DATA_DIR).isDirectory());
    }

    /** Two fingers put down 100 px apart and then spread to 300 px. */
    static void spread(View v) {
        // All events share one timestamp. Pointer 1 gets id 1 so the second finger is told apart
        // from the first, which keeps the default id 0.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        v.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, props, 1, 100));
        // Pointer index 1 is packed above the action code, which makes this the second finger
        // going down.
        v.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), props, 2, 100));
        // One move widens the gap from 100 to 300 px, three times the starting distance.
        v.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, props, 2, 300));
    }

    /**
     * Builds an event with n pointers at y 300: the first at x 200 and the second gap px to its
     * right. With n = 1, only the first pointer is used.
     */
    static MotionEvent event(long t, int action, MotionEvent.PointerProperties[] props, int n, float gap) {
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        c[0].x = 200;
        c[0].y = 300;
        c[1].x = 200 + gap;
        c[1].y = 300;
        return MotionEvent.obtain(t, t, action, n, props, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchEnlargesArticleAndTopicText() throws Exception {
        main = (FragmentActivity) Host.launch();
        Host.run(3500);
        ListView list = (ListView) main.findViewById(R.id.clv);
        int pos = 1;
        while (!"".equals(((ContentValues) list.getAdapter().getItem(pos)).getAsString("url"))) pos++;
        list.performItemClick(null, pos, 0);
        NewsWebActivity article = Host.next(main);
        Host.run(2000);
        spread(((com.tencent.smtt.sdk.WebView) article.findViewById(R.id.wv)).getView());
        // One spread steps the text up to the large size. This shows the toast '   大   ' and
        // stores 'l' as currentFontSize.
        assertEquals("   大   ", ShadowToast.getTextOfLatestToast());
        assertEquals("l", article.getSharedPreferences("setting", 0).getString("currentFontSize", ""));

        ContentValues topic = new ContentValues();
        topic.put("topic_id", "7001");
        topic.put("board_id", "2");
        topic.put("subject", "周末去哪儿玩？");
        CommunityWebActivity page = Host.start(new Intent(main, CommunityWebActivity.class).putExtra("data", topic));
        Host.run(2000);
        ShadowToast.reset();
        // The topic page reads the same 'setting' preference, so after the article pinch it
        // already starts at 'l'.
        spread(((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.webView)).getView());
        // already at the largest size: the pinch changes nothing
        assertNull(ShadowToast.getTextOfLatestToast());
        // Storing 'm' and opening a fresh page shows that the topic page can still step up to 大.
        page.getSharedPreferences("setting", 0).edit().putString("currentFontSize", "m").commit();
        page = Host.start(new Intent(main, CommunityWebActivity.class).putExtra("data", topic));
        Host.run(2000);
        spread(((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.webView)).getView());
        assertEquals("   大   ", ShadowToast.getTextOfLatestToast());
    }

    /** Settings → 检查更新 finds the stand-in's newer version; returns its progress dialog. */
    AlertDialog offerUpdate(boolean serverGoneBeforeDownload) throws Exception {
        settings = openSettings();
        SettingActivity s = settings;
        s.findViewById(R.id.rl_check).performClick();
        Host.run(1500);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件更新", shadowOf(offer).getTitle().toString());
        // Stopping the server between the offer and the download makes the download fail.
        if (serverGoneBeforeDownload) StandInServer.stop();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending tasks so the progress dialog has replaced the offer
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下载", shadowOf(progress).getTitle().toString());
        return progress;
    }

    static Intent installer() {
        // Takes started activities in turn and returns the first ACTION_VIEW intent, which is the
        // hand-off to the installer. Other intents are consumed, and null is returned if there is
        // none.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
        return null;
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        AlertDialog progress = offerUpdate(false);
        Host.run(10000);
        assertEquals("100%", ((TextView) progress.findViewById(R.id.updatePercentTextView)).getText().toString());
        // 64 KB is 65536 bytes, or 0.0625 MB, which shows with two decimals as 0.06MB.
        assertEquals("0.06MB", ((TextView) progress.findViewById(R.id.updateTotalTextView)).getText().toString());   // 64 KB
        Intent install = installer();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file, read as UTF-8 text, has the same length as the apk fetched again from
        // the server.
        assertEquals(TipOffTest.fetch("http://app.portal.example/media/qd_update.apk").length(),
                new String(java.nio.file.Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8").length());
    }

    @Test
    public void failedDownloadSaysSoAndLeavesNoFile() throws Exception {
        AlertDialog progress = offerUpdate(true);
        Host.run(3000);
        // Restarted after the download window and before the assertions, so a failing check still
        // leaves the server up for later tests.
        StandInServer.start();
        assertEquals("下载失败", ((TextView) progress.findViewById(R.id.updatePercentTextView)).getText().toString());
        // No partial app.apk may be left behind.
        assertFalse(new File(AppConfig.APP_DATA_DIR + "app.apk").exists());
        assertNull(installer());
    }

    @Test
    public void cancelledDownloadIsDeletedAndCurrentVersionIsSaid() throws Exception {
        AlertDialog progress = offerUpdate(false);
        // The negative button cancels the download, and the main looper is idled so the click is
        // handled.
        progress.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Host.run(3000);
        assertFalse(new File(AppConfig.APP_DATA_DIR + "app.apk").exists());
        assertNull(installer());

        SettingActivity s = settings;
        // Raising the installed versionCode to 100 makes the server's version no longer newer, so
        // the check only shows a toast.
        shadowOf(s.getPackageManager()).getInternalMutablePackageInfo(s.getPackageName()).versionCode = 100;
        s.findViewById(R.id.rl_check).performClick();
        Host.run(1500);
        assertEquals("您的软件已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
