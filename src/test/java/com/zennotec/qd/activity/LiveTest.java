/*
 * Covers the live tab's list and LiveActivity against StandInServer. The server is started before
 * and stopped after every test, so each test starts with a fresh store. Rooms are opened with an
 * intent holding id, url and img, and the kind argument puts broadcast or video into the url path.
 * Login calls the login endpoint directly and stores the returned token in the "login"
 * preferences, which the room reads when posting. Camera capture is answered by writing bytes to
 * the Uri the room requests and registering metadata and a frame with
 * ShadowMediaMetadataRetriever.
 */
package com.zennotec.qd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zennotec.qd.Host;
import com.zennotec.qd.R;
import com.zennotec.qd.fragment.LiveFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The live list and a live room, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a later launch shows the stored welcome ad, which legacy graphics cannot decode
public class LiveTest {
    @Before
    public void setUp() {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop(); // a fresh store for the next test
    }

    /**
     * Searches the main activity's support fragments for the LiveFragment and returns its list.
     * Failing with an AssertionError when none is attached gives a clear message instead of a null
     * dereference later.
     */
    private static ListView liveList(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof LiveFragment) return (ListView) f.getView().findViewById(R.id.lv);
        throw new AssertionError("no live fragment");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row the list shows at a position, as its adapter makes it. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, so rows can be read without a
        // layout pass and before they scroll into view.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void liveTabListsRoomsAndOpensOne() throws Exception {
        Activity main = Host.launch();
        Host.run(2000);
        main.findViewById(R.id.rl_live_main).performClick();
        Host.run(2000);
        ListView list = liveList(main);
        // The server lists two rooms for the live tab.
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("音乐节现场直播", text(first, R.id.tv_title)); // "进行中:" shown as the tag
        // The tag view is visible on this row, separate from the title text.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_tab).getVisibility());
        // tv_time shows only the date.
        assertEquals("2024-06-28", text(first, R.id.tv_time));

        list.performItemClick(first, 0, 0);
        LiveActivity room = Host.next(main);
        // The row's room id reaches LiveActivity as the "id" extra.
        assertEquals("501", room.getIntent().getStringExtra("id"));
        Host.run(2000);
        // liveTitle is filled from the server after the room opens, so it is read only after the
        // wait.
        assertEquals("音乐节现场直播", room.liveTitle);
        assertEquals("第一支乐队登台。", text(row(room.listView, 0), R.id.tv_content));
    }

    @Test
    public void liveListWithServerDownSaysSo() throws Exception {
        Activity main = Host.launch();
        Host.run(4000);
        // The server is stopped only after the first screen has loaded, so only the live tab's
        // request fails.
        StandInServer.stop();
        main.findViewById(R.id.rl_live_main).performClick();
        Host.run(2000);
        assertEquals("刷新失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        ListView list = liveList(main);
        // Footer views count toward the adapter's total, so they are subtracted to show that no
        // data rows are present.
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
        // The empty view carries its own message, separate from the toast.
        assertEquals("网络不给力，请稍后重试", ((TextView) list.findViewById(R.id.tv_empty)).getText().toString());
    }

    private static LiveActivity openRoom(String bid, String kind) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
        intent.putExtra("id", bid);
        // kind and bid become the last two path segments of the url extra, and img points at a
        // picture named after the same bid.
        intent.putExtra("url", "http://live.cityportal.example/" + kind + "/" + bid);
        intent.putExtra("img", "http://app.portal.example/media/lv" + bid + "_640x300.png");
        LiveActivity room = Host.start(intent);
        Host.run(2000);
        return room;
    }

    private static void login() throws Exception {
        // Reads the whole JSON answer as one string, using a Scanner whose \A delimiter matches
        // only at the start of input, and takes its token field.
        InputStream in = new URL("http://app.portal.example/shoujikehuduan/interface_loginnew.php?username=testuser&password=test123").openStream();
        String token = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("token");
        // commit writes the token synchronously, so the room sees it as soon as it opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .edit().putString("token", token).commit();
    }

    private static void send(LiveActivity room, String message) throws Exception {
        room.messageInput.setText(message);
        room.findViewById(R.id.tv_send).performClick();
        // The pause lets the answer to the send arrive before callers check toasts and rows.
        Host.run(2000);
    }

    @Test
    public void roomShowsFeedImageAndChat() throws Exception {
        LiveActivity room = openRoom("501", "broadcast");
        View entry = row(room.listView, 0);
        // The first broadcast entry carries a comment from testuser quoted beneath it.
        assertEquals("testuser", text(entry, R.id.tv_name));
        assertEquals("好热闹！", text(entry, R.id.tv_refer_content));
        assertEquals(View.VISIBLE, entry.findViewById(R.id.iv_praise).getVisibility()); // not an editor: no pin

        entry.findViewById(R.id.iv_picture).performClick();
        Intent image = shadowOf(room).getNextStartedActivity();
        assertEquals(SingleImageActivity.class.getName(), image.getComponent().getClassName());
        // Tapping the entry's picture starts SingleImageActivity with that picture's url.
        assertEquals("http://app.portal.example/media/lvp1_640x480.png", image.getStringExtra("url"));
        SingleImageActivity viewer = Host.start(image);
        Host.run(1000);
        viewer.photoView.performLongClick();
        // A long press asks whether to save the image, and confirming reports success.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_dialog).performClick();
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        viewer = Host.start(new Intent(image).putExtra("url", "http://app.portal.example/media/gull.gif"));
        Host.run(1000);
        StandInServer.stop();                          // a GIF is fetched again: a failed fetch says so
        viewer.photoView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_dialog).performClick();
        Host.run(1000);
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        // With the server back, the same save of the GIF succeeds, so one failure does not stick.
        StandInServer.start();
        viewer.photoView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_dialog).performClick();
        Host.run(1000);
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());

        room.findViewById(R.id.iv_share).performClick();
        // ll_copy puts the room's share link on the clipboard; this link differs from the url
        // extra the room was opened with.
        room.sharePopup.getContentView().findViewById(R.id.ll_copy).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://live.portal.example/share/501", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // tv_chat switches the list from the broadcast feed to the chat, where the first row is
        // the newest chat entry.
        room.findViewById(R.id.tv_chat).performClick();
        Host.run(2000);
        assertEquals("可惜没抢到票，在线看也很开心。", text(row(room.listView, 0), R.id.tv_content));

        // logged out, the server asks for a login
        room.findViewById(R.id.tv_pinglun).performClick();
        send(room, "我也想去");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        View chat = row(room.listView, 0);
        chat.findViewById(R.id.iv_praise).performClick();
        Host.run(1000);
        // The like count rises to 1 on the row at once, even though the server refuses it, as the
        // toast shows.
        assertEquals("1", text(chat, R.id.tv_good));
        assertEquals("请先登录后点赞", ShadowToast.getTextOfLatestToast());

        // a login elsewhere in the app reloads the feed with the account
        login();
        // The room listens for this broadcast and reloads its feed with the stored token.
        room.sendBroadcast(new Intent("com.zennotec.qd.login_success"));
        Host.run(2000);
        assertEquals("0", text(row(room.listView, 0), R.id.tv_good)); // the refused like is gone
    }

    @Test
    public void editorPostsRepliesPinsAndLikes() throws Exception {
        login();
        LiveActivity room = openRoom("501", "broadcast");
        // For this account, liveType is 1, and the rows then offer tv_top for pinning.
        assertEquals("1", room.liveType);

        room.findViewById(R.id.tv_pinglun).performClick();
        // A send with no reply target is a new post: it shows 发布成功 and appears at the top of the
        // list.
        send(room, "主唱返场！");
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("主唱返场！", text(row(room.listView, 0), R.id.tv_content));

        // Tapping row 1 makes it the reply target, so the next send is a reply and shows 回复成功.
        room.listView.performItemClick(row(room.listView, 1), 1, 0);
        send(room, "太棒了");
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        View replied = row(room.listView, 1);
        // The new reply is read from child 1 of the replied row's ll_refer group.
        assertEquals("太棒了", ((TextView) ((ViewGroup) replied.findViewById(R.id.ll_refer)).getChildAt(1)
                .findViewById(R.id.tv_refer_content)).getText().toString());

        // Pinning row 2 moves that entry to the top of the list.
        row(room.listView, 2).findViewById(R.id.tv_top).performClick();
        Host.run(2000);
        assertEquals("置顶成功", ShadowToast.getTextOfLatestToast());
        assertEquals("音乐节即将开始，现场观众已陆续入场。", text(row(room.listView, 0), R.id.tv_content));

        room.listView.performItemClick(row(room.listView, 1), 1, 0);
        room.findViewById(R.id.tv_cancle).performClick();             // the reply is given up
        // The cancelled reply target is cleared, so this send is a new post, not a reply.
        room.findViewById(R.id.tv_pinglun).performClick();
        send(room, "下一首是什么？");
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        room.findViewById(R.id.tv_chat).performClick();
        Host.run(2000);
        View chat = row(room.listView, 0);
        chat.findViewById(R.id.iv_praise).performClick();
        Host.run(1000);
        // The like shows at once on the same row view.
        assertEquals("1", text(chat, R.id.tv_good));
        // onRefresh reloads from the server, so the count read afterwards is the stored one, not
        // only the local change.
        room.onRefresh();
        Host.run(2000);
        chat = row(room.listView, 0);
        assertEquals("1", text(chat, R.id.tv_good)); // stored by the server
        // Tapping the like again takes it back, bringing the count from 1 to 0.
        chat.findViewById(R.id.iv_praise).performClick();
        Host.run(1000);
        assertEquals("0", text(chat, R.id.tv_good));
    }

    /** Opens the media menu, takes an item, and answers the camera request with a file written there. */
    private static void capture(LiveActivity room, int menuItem, byte[] data) throws Exception {
        room.findViewById(R.id.iv_one).performClick();
        room.mediaPopup.getContentView().findViewById(menuItem).performClick();
        Intent camera = shadowOf(room).getNextStartedActivityForResult().intent;
        // The room picks the file through EXTRA_OUTPUT. The test writes the captured bytes there
        // and creates the parent folders first, since FileOutputStream fails if they are missing.
        File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        // what the device's media retriever reads from a recorded video (time in microseconds)
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), 18, "40");
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), 19, "30");
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), 9, "1000");
        // The frame is registered at 500000 microseconds, so a retriever asking for that time gets
        // the 40 by 30 red bitmap.
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 500000, frame());
        // The result has no data intent, which leaves the file at the output Uri as the only
        // source of the capture.
        shadowOf(room).receiveResult(camera, Activity.RESULT_OK, null);
        Host.run(500);
    }

    private static Bitmap frame() {
        // One 40 by 30 red bitmap serves both as the video frame and, once compressed, as the
        // photo.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    private static byte[] jpeg() {
        Bitmap bitmap = frame();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // JPEG at quality 90 turns the frame into bytes shaped like a camera's photo file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void postsPhotoAndVideo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its storage in place
        login();
        LiveActivity room = openRoom("501", "broadcast");
        room.findViewById(R.id.tv_pinglun).performClick();

        SharedPreferences account = room.getSharedPreferences("login", Context.MODE_PRIVATE);
        // The real token is kept so it can be restored after the refused post.
        String token = account.getString("token", "");
        account.edit().putString("token", "expired").commit();       // the photo is uploaded, the post refused
        capture(room, R.id.ll_two, jpeg());
        send(room, "现场照片");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        account.edit().putString("token", token).commit();
        // Cancelling after the refusal drops the pending photo, so the following text-only post
        // carries no upload.
        room.findViewById(R.id.tv_cancle).performClick();
        room.findViewById(R.id.tv_pinglun).performClick();
        send(room, "只有文字");
        // liveList holds the entries newest first, so index 0 is the post just sent.
        assertEquals("只有文字", room.liveList.get(0).getContent());
        // String.valueOf also handles a null image list, and the check shows that the earlier
        // upload was not attached.
        assertFalse(String.valueOf(room.liveList.get(0).getImages()).contains("/uploads/"));

        room.findViewById(R.id.tv_pinglun).performClick();
        capture(room, R.id.ll_two, jpeg());
        send(room, "现场照片");
        View entry = row(room.listView, 0);
        assertEquals("现场照片", text(entry, R.id.tv_content));
        // A photo post carries an uploaded path in getImages.
        assertTrue(room.liveList.get(0).getImages().contains("/uploads/"));

        room.findViewById(R.id.tv_pinglun).performClick();
        // ll_four records a video. These bytes are not a real video, so the metadata and frame
        // registered in capture supply what the room reads.
        capture(room, R.id.ll_four, "mp4 data".getBytes("UTF-8"));
        send(room, "现场视频");
        assertEquals("现场视频", room.liveList.get(0).getContent());
        assertTrue(room.liveList.get(0).getVideo().endsWith(".mp4"));
    }

    @Test
    public void chatPagesByUpdateAt() throws Exception {
        login();
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .getString("token", "");
        // Twenty-one chats are posted straight to the post endpoint with the same token, one more
        // than a page of 20, and each must answer 200.
        for (int i = 1; i <= 21; i++) { // other viewers chat meanwhile
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL("http://live.portal.example/api.php/broadcast/post").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("bid=501&post=0&type=2&v=2.0&token=" + token + "&content=chat" + i).getBytes("UTF-8"));
            assertEquals(200, c.getResponseCode());
        }
        LiveActivity room = openRoom("501", "broadcast");
        room.findViewById(R.id.tv_chat).performClick();
        Host.run(2000);
        // The first chat page holds 20 entries, newest first, so chat21 leads and chat1 is left
        // for the next page.
        assertEquals(20, room.liveList.size());
        assertEquals("chat21", room.liveList.get(0).getContent());
        room.loadMore(); // what the scroll listener calls at the end of the list
        Host.run(2000);
        // The second page adds chat1 and the one chat entry the room already had, giving 22 in
        // all. With nothing left, the footer says all comments are shown.
        assertEquals(22, room.liveList.size());
        assertEquals("可惜没抢到票，在线看也很开心。", room.liveList.get(21).getContent());
        assertEquals("已显示全部评论", room.footerText.getText().toString());
    }

    @Test
    public void videoRoomPlaysAfterTheNetworkPrompt() throws Exception {
        LiveActivity room = openRoom("502", "video");
        room.findViewById(R.id.iv_play).performClick();
        // Playing first shows the non-WiFi prompt; only confirming starts VideoPlayActivity with
        // the clip url as the intent data.
        assertEquals("当前非WIFI网络，是否继续观看？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_dialog)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_dialog).performClick();
        Intent play = shadowOf(room).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://app.portal.example/media/clip.mp4", play.getDataString());

        row(room.listView, 0).findViewById(R.id.iv_play).performClick(); // the entry's own video
        // The entry's play button goes through the same prompt and reaches the same clip in this
        // room.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_dialog).performClick();
        play = shadowOf(room).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://app.portal.example/media/clip.mp4", play.getDataString());
    }

    @Test
    public void unknownRoomShowsTheMessageAndCloses() throws Exception {
        // Room 999 is unknown to the server, so the room shows the server's message in a dialog
        // and finishes once it is confirmed.
        LiveActivity room = openRoom("999", "broadcast");
        assertEquals("该直播不存在或已删除",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_dialog)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_dialog).performClick();
        assertTrue(room.isFinishing());
    }
}
