/*
 * Drives CommunityWebActivity, the topic screen, and checks the club_content.html it writes to the
 * app's files directory. The WebView loads that file, and the tests read it straight back. Static
 * helpers log in through LoginActivity, open a topic with the same ContentValues a list row sends,
 * write a small PNG into the cache directory, and return it through the photo popup's album
 * choice. Paging, pinch zoom and link taps are triggered through the WebView's registered
 * JavaScript object, its touch events and its WebViewClient. Posting a reply needs login() first,
 * while reading does not.
 */
package com.zennotec.qd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennotec.qd.Host;
import com.zennotec.qd.R;
import com.zennotec.qd.db.DatabaseManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Reading a forum topic and replying to it with photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumTopicTest {
    @Before
    public void startServer() {
        StandInServer.start();
        // Code that checks the storage state finds external storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Logs in on the login screen, as a user would. */
    static void login() throws Exception {
        // Host.start returns the started LoginActivity, so its fields can be filled and its button
        // clicked directly.
        LoginActivity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.username)).setText("testuser");
        ((EditText) login.findViewById(R.id.password)).setText("test123");
        login.findViewById(R.id.loginButton).performClick();
        Host.run(1500);
    }

    /** The intent a topic row of the community lists sends. */
    static CommunityWebActivity openTopic(String topicId, String boardId, String subject) throws Exception {
        // The keys topic_id, board_id and subject match those that ForumBoardTest reads back from
        // the board rows' "data" extra.
        ContentValues data = new ContentValues();
        data.put("topic_id", topicId);
        data.put("board_id", boardId);
        data.put("subject", subject);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityWebActivity.class);
        intent.putExtra("data", data);
        CommunityWebActivity web = Host.start(intent);
        Host.run(1500);
        return web;
    }

    static android.webkit.WebView page(CommunityWebActivity web) {
        // webView wraps the page; getView() gives the android WebView whose shadow records the
        // loaded URLs and the JavaScript interfaces.
        return (android.webkit.WebView) web.webView.getView();
    }

    static String html(Activity web) throws Exception {
        // Reads the file as UTF-8 so the Chinese text in the assertions can be matched.
        return new String(Files.readAllBytes(new File(web.getFilesDir(), "club_content.html").toPath()), "UTF-8");
    }

    static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 64 by 48 bitmap filled with one colour is enough for the upload path. It is saved as a
        // PNG, a format that ignores the quality of 100. The path is returned for use as the album
        // result.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /** Taps a photo slot, picks 相册选取 and returns the picture from the album. */
    static void addPhoto(Activity activity, View slot, android.widget.PopupWindow popup, String path) {
        slot.performClick();
        assertTrue(popup.isShowing());
        // ll_three is the popup row that starts the album pick, as the ACTION_PICK check below
        // confirms.
        popup.getContentView().findViewById(R.id.ll_three).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picture is returned as a file Uri in the result data, answering the pick request
        // recorded above.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
    }

    /**
     * Builds one pointer per x value, with ids from 0 upward and y fixed at 100, so only the
     * horizontal distance between fingers changes. The remaining obtain arguments are zero meta
     * and button state, a precision of 1, and zero device, edge flags, source and flags.
     */
    private static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        return MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void readTopicMoreFloorsFontBoardLinkAndFavourite() throws Exception {
        CommunityWebActivity web = openTopic("7007", "2", "老城区的早餐店盖楼");
        android.webkit.WebView page = page(web);
        // The topic is shown from the local HTML file, not from a remote URL.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/club_content.html"));
        String html = html(web);
        // The first load holds the subject, floors up to the 20th, and the m-no class that the
        // zoom step below replaces with m-big.
        assertTrue(html.contains("老城区的早餐店盖楼") && html.contains("第20楼：支持一下。") && html.contains("class=\"m-no\""));
        // Opening a topic records exactly one "read" row of type 1, keyed by topic and board.
        assertEquals(1, DatabaseManager.getInstance(web).queryByThreeColumns("read", "type", "1", "topic_id", "7007", "board_id", "2").size());

        // the page's scroll handler asks for the next floors
        CommunityWebActivity.JsBridge demo = (CommunityWebActivity.JsBridge) shadowOf(page).getJavascriptInterface("demo");
        // Calling the registered demo object's onScrollToBottom directly does what the page's
        // scroll script would do.
        demo.onScrollToBottom();
        Host.run(1000);
        // The next floors are pushed into the open page through appendhtml, not by rewriting the
        // file.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:appendhtml('") && shadowOf(page).getLastLoadedUrl().contains("第22楼"));
        demo.onScrollToBottom();
        Host.run(1000);
        // When no floors are left, appendhtml is still called, with nothing to add.
        assertEquals("javascript:appendhtml('')", shadowOf(page).getLastLoadedUrl());

        // spreading two fingers makes the text bigger
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // The second finger goes down: pointer index 1 is shifted into the action's index bits,
        // giving two pointers at x 100 and 200, which are 100 apart.
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200));
        // Moving to x 50 and 300 widens the gap from 100 to 250, which counts as a spread and
        // steps the text size up.
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 300));
        assertEquals("   大   ", ShadowToast.getTextOfLatestToast());
        // The new size is stored as "l" under currentFontSize in the "setting" preferences, and
        // the HTML is rewritten with m-big.
        assertEquals("l", web.getSharedPreferences("setting", 0).getString("currentFontSize", ""));
        assertTrue(html(web).contains("class=\"m-big\""));

        // the board link of the page, as the page resolves it against its file:// address
        Matcher href = Pattern.compile("href=\"(/board/[^\"]+)\"").matcher(html);
        assertTrue(href.find());
        // A URI built from only a path percent-encodes the non-ASCII part of the board path,
        // giving the ASCII form a WebView would pass to shouldOverrideUrlLoading.
        String link = "file://" + new URI(null, null, href.group(1), null).toASCIIString();
        // Returning true means the activity handles the board link itself: it starts
        // CommunityContentActivity with the same id and luntan extras that the board tab uses.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        Intent board = shadowOf(web).getNextStartedActivity();
        assertEquals(CommunityContentActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("2", board.getStringExtra("id"));
        assertEquals("青岛论坛", board.getStringExtra("luntan"));

        // The favourite box both shows a toast and stores exactly one "favorite" row for the
        // topic.
        web.findViewById(R.id.cb_shoucang).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DatabaseManager.getInstance(web).queryByColumn("favorite", "topic_id", "7007").size());
    }

    @Test
    public void topicThatCannotLoadSaysTheNetworkIsPoor() throws Exception {
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);   // the phone goes offline
        openTopic("7001", "2", "周末去哪儿玩？");
        // With no active network, the failed load shows a dialog with this message, not a toast.
        assertEquals("网络不给力", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_dialog)).getText().toString());
    }

    @Test
    public void replyWithAPhotoIsPostedAndShown() throws Exception {
        login();
        CommunityWebActivity web = openTopic("7003", "2", "晒晒我家阳台的花");
        // tv_pinglun opens the comment panel, and the test then fills messageInput directly.
        web.findViewById(R.id.tv_pinglun).performClick();
        assertEquals(View.VISIBLE, web.commentPanel.getVisibility());
        web.messageInput.setText("阳台朝南吧？花开得真好");
        addPhoto(web, web.findViewById(R.id.iv_one), web.photoPopup, picture("balcony.png"));
        // Filling the first photo slot reveals the second one.
        assertEquals(View.VISIBLE, web.findViewById(R.id.iv_two).getVisibility());
        web.findViewById(R.id.tv_send).performClick();
        Host.run(3000);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // A successful send hides the panel and rewrites the topic file.
        assertEquals(View.GONE, web.commentPanel.getVisibility());
        String html = html(web);   // reloaded with the new floor and its uploaded photo
        assertTrue(html.contains("阳台朝南吧？花开得真好"));
        // The img tag is searched only after the new text, so an image earlier in the topic cannot
        // match. Its src is an http address, not the local file path.
        assertTrue(Pattern.compile("<img src=\"http://[^\"]+\"/>").matcher(html.substring(html.indexOf("阳台朝南吧"))).find());
        web.findViewById(R.id.tv_pinglun).performClick();          // then a reply with text alone
        web.messageInput.setText("我家的还没开");
        web.findViewById(R.id.tv_send).performClick();
        Host.run(3000);
        html = html(web);
        // The text-only reply has no http image after its text, so the earlier photo does not
        // carry over into the next reply.
        assertFalse(html.substring(html.indexOf("我家的还没开")).contains("<img src=\"http"));

        // a reply sent from page 2 shows there when scrolling on after the reload of page 1
        web = openTopic("7007", "2", "老城区的早餐店盖楼");
        CommunityWebActivity.JsBridge demo = (CommunityWebActivity.JsBridge) shadowOf(page(web)).getJavascriptInterface("demo");
        // One scroll loads page 2 before replying, so the reply is sent while page 2 is showing.
        demo.onScrollToBottom();
        Host.run(1000);
        web.findViewById(R.id.tv_pinglun).performClick();
        web.messageInput.setText("早餐店要搬到哪里去？");
        web.findViewById(R.id.tv_send).performClick();
        Host.run(3000);
        // The send reloads page 1, so this scroll must fetch page 2 again, and that page now holds
        // the new reply.
        demo.onScrollToBottom();
        Host.run(1000);
        assertTrue(shadowOf(page(web)).getLastLoadedUrl().contains("早餐店要搬到哪里去？"));
    }

    @Test
    public void replyNeedsTextAndLoginAndLongPressRemovesAPhoto() throws Exception {
        CommunityWebActivity web = openTopic("7001", "2", "周末去哪儿玩？");
        web.findViewById(R.id.tv_pinglun).performClick();
        // An empty message is refused with a toast before any login check. With text entered, a
        // logged-out user is sent to LoginActivity.
        web.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入帖子内容", ShadowToast.getTextOfLatestToast());
        web.messageInput.setText("同去");
        web.findViewById(R.id.tv_send).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // A photo can still be added while logged out.
        addPhoto(web, web.findViewById(R.id.iv_one), web.photoPopup, picture("beach.png"));
        // A long press on a filled slot asks for confirmation before removing the photo.
        web.findViewById(R.id.iv_one).performLongClick();
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("确定移除此照片吗？", ((TextView) prompt.findViewById(R.id.tv_message_dialog)).getText().toString());
        prompt.findViewById(R.id.tv_confirm_dialog).performClick();
        // Confirming empties the only filled slot, so the second slot hides and tv_hint shows
        // again.
        assertEquals(View.GONE, web.findViewById(R.id.iv_two).getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.tv_hint).getVisibility());

        assertNull(web.getCurrentFocus());
        web.onBackPressed();   // with no view focused, back closes the reply panel, then the topic
        assertEquals(View.GONE, web.commentPanel.getVisibility());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
