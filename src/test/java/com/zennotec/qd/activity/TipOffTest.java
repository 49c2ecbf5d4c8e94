/*
 * Robolectric tests follow a tip-off from the news screen to the portal server and back.
 * openBlChannel launches the app, pages the news ViewPager to the list fragment whose column id
 * equals AppConfig.NEWS_LIST_BL_URL, and stores the launched screen in main. openWriteScreen and
 * the comment test both build on it. takePicture plays the camera by writing a JPEG to the path
 * the screen asked for, then returning RESULT_OK. Results are checked by reading the server's
 * interface_tipoff.php answers with fetch, so these tests need that host reachable.
 */
package com.zennotec.qd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennotec.qd.Host;
import com.zennotec.qd.R;
import com.zennotec.qd.fragment.BaseListFragment;
import com.zennotec.qd.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Tip-offs: submit with photos, read and comment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TipOffTest {

    /**
     * Runs before every test, so any storage check in the screens under test finds external
     * storage mounted.
     */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns the whole response body as one UTF-8 string: the "\A" delimiter only matches at the
     * start of input, so the single next() call reads to the end. An empty body makes Scanner.next
     * throw NoSuchElementException.
     */
    static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return s;
    }

    /**
     * Set by openBlChannel and read afterwards by openWriteScreen and the comment test as the
     * parent screen for Host.next, so openBlChannel must run first.
     */
    static FragmentActivity main;

    /** Launches the app and shows the bl channel. */
    static BaseListFragment openBlChannel() throws Exception {
        main = (FragmentActivity) Host.launch();
        Host.run(3000);
        Fragment news = main.getSupportFragmentManager().findFragmentByTag("news");
        ViewPager pager = (ViewPager) news.getView().findViewById(R.id.viewPager);
        BaseListFragment bl = null;
        // Stops at the first page whose column id matches. If no page matches, bl stays null and
        // the caller fails on bl.getView().
        for (int i = 0; i < pager.getAdapter().getCount() && bl == null; i++) {
            BaseListFragment f = (BaseListFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            if (AppConfig.NEWS_LIST_BL_URL.equals(f.getColumnId())) {
                // The matching page is made current and given 500 ms before it is returned, so its
                // view exists when callers search it.
                pager.setCurrentItem(i);
                Host.run(500);
                bl = f;
            }
        }
        return bl;
    }

    /** Launches the app, opens the bl channel and taps its floating write button. */
    static WriteBaoLiaoActivity openWriteScreen() throws Exception {
        BaseListFragment bl = openBlChannel();
        View write = bl.getView().findViewById(R.id.iv_baoliao);
        // performClick fires even on a hidden view, so visibility is asserted first to prove the
        // channel really shows the write button.
        assertEquals(View.VISIBLE, write.getVisibility());
        write.performClick();
        return Host.next(main);
    }

    /** Takes a picture for slot {@code slot} through the picture menu's "拍照" row. */
    static void takePicture(WriteBaoLiaoActivity w, int slot) throws Exception {
        w.findViewById(slot).performClick();
        // Clicking the slot opens picPopup, and ll_two is the row that starts the camera.
        w.picPopup.getContentView().findViewById(R.id.ll_two).performClick();
        // getNextStartedActivity removes the camera intent from the queue. Its EXTRA_OUTPUT Uri is
        // the file the screen will later read the photo from.
        Intent camera = shadowOf(w).getNextStartedActivity();
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(out.getPath());
        // Parent folders are created here because nothing else makes them before the file is
        // written. The image is a blank 64×48 bitmap saved as JPEG at quality 90.
        file.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(file);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        stream.close();
        // The result carries null data, so the screen has to find the photo through the output
        // path it chose, not through the result intent.
        shadowOf(w).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void tipOffWithTwoPhotosIsStored() throws Exception {
        // Fills title, body and phone, adds photos to slots one and two, and sends. The server's
        // copy must then hold both uploaded picture paths.
        WriteBaoLiaoActivity w = openWriteScreen();
        ((EditText) w.findViewById(R.id.et_title)).setText("井盖丢失");
        ((EditText) w.findViewById(R.id.et_message)).setText("香港路上有个井盖不见了");
        ((EditText) w.findViewById(R.id.et_phone)).setText("13800000000");
        takePicture(w, R.id.iv_one);
        takePicture(w, R.id.iv_two);
        w.findViewById(R.id.tv_send).performClick();
        Host.run(3000);
        assertEquals("发送成功！", message(w.confirmDialog));
        // The keyword is URL-encoded as UTF-8 because it is Chinese. The first entry of "data" is
        // taken as the tip-off just sent, so an older tip-off with the same title could be picked
        // instead.
        JSONObject list = new JSONObject(fetch("http://app.portal.example/shoujikehuduan/interface_tipoff.php?act=index&keywords=" + java.net.URLEncoder.encode("井盖丢失", "UTF-8")));
        String id = list.getJSONArray("data").getJSONObject(0).getString("id");
        String content = new JSONObject(fetch("http://app.portal.example/shoujikehuduan/interface_tipoff.php?act=details&id=" + id))
                .getJSONObject("data").getString("content");
        // content is passed as the assertion message, so a failure prints what the server stored.
        assertTrue(content, content.contains("/uploads/bl") && content.contains("/uploads/p"));
    }

    /**
     * Asserts the dialog is showing before reading its text, so a dialog that was built but never
     * shown fails here.
     */
    static CharSequence message(android.app.Dialog d) {
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.tv_message_dialog)).getText();
    }

    @Test
    public void emptyContentIsRefusedAndTypedTextAsksBeforeLeaving() throws Exception {
        // Only a title is typed, so sending is refused for the missing body. Because text was
        // typed, cancel asks for confirmation, and the screen finishes only after confirm is
        // pressed.
        WriteBaoLiaoActivity w = openWriteScreen();
        ((EditText) w.findViewById(R.id.et_title)).setText("只有标题");
        w.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入爆料内容", ShadowToast.getTextOfLatestToast());
        w.findViewById(R.id.tv_cancle).performClick();
        assertEquals("放弃此次爆料？", message(w.confirmDialog));
        assertFalse(w.isFinishing());
        w.confirmDialog.findViewById(R.id.tv_confirm_dialog).performClick();
        assertTrue(w.isFinishing());
    }

    @Test
    public void tipOffOpensWithRepliesAndTakesAComment() throws Exception {
        BaseListFragment bl = openBlChannel();
        ListView list = (ListView) bl.getView().findViewById(R.id.clv);
        // The search starts at position 1, and the loop has no bound: without a row whose id is
        // "9001", getItem eventually throws.
        int pos = 1;
        while (!"9001".equals(((android.content.ContentValues) list.getAdapter().getItem(pos)).getAsString("id"))) pos++;
        list.performItemClick(null, pos, 0);
        BaoLiaoWebActivity page = Host.next(main);
        Host.run(1500);
        // The page renders the tip-off into baoliao.html in the app's files folder, so its text
        // and the reply "已经有人来修了。" are checked in that file.
        String html = new String(java.nio.file.Files.readAllBytes(new File(page.getFilesDir(), "baoliao.html").toPath()), "UTF-8");
        assertTrue(html, html.contains("路口信号灯不亮") && html.contains("已经有人来修了。"));
        // Opening the tip-off must leave exactly one row in "read" with type "0" and id "9001".
        assertEquals(1, com.zennotec.qd.db.DatabaseManager.getInstance(page).queryByTwoColumns("read", "type", "0", "id", "9001").size());

        page.findViewById(R.id.tv_pinglun).performClick();
        // Sending with an empty box gives a toast and no request.
        page.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        // Contains a space, checking the text reaches the server intact.
        page.messageEdit.setText("确实 很危险");
        page.findViewById(R.id.tv_send).performClick();
        Host.run(1500);
        assertEquals("评论成功，静待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(fetch("http://app.portal.example/shoujikehuduan/interface_tipoff.php?act=details&id=9001").contains("确实 很危险"));
        // The "&" checks that the comment is encoded for the request rather than splitting the
        // form fields.
        page.messageEdit.setText("灯&路都该修了");
        page.findViewById(R.id.tv_send).performClick();
        Host.run(1500);
        assertTrue(fetch("http://app.portal.example/shoujikehuduan/interface_tipoff.php?act=details&id=9001").contains("灯&路都该修了"));
    }
}
