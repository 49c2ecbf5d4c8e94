/*
 * Tests for writing a forum topic in WriteTiezi against StandInServer, which @Before starts along
 * with mounted storage. The first test logs in through ForumTopicTest.login, opens board 40 with
 * board(), posts a topic with one picture, then reopens the board and checks that the topic leads
 * its newest list. It also checks that the topic page shows the picture after the text. The second
 * test starts WriteTiezi directly, with no board and no login. It walks through the validation
 * toasts and the board picker's result, then the server's refusal and the quit dialog.
 */
package com.zennotec.qd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennotec.qd.Host;
import com.zennotec.qd.R;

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

/** Writing a new forum topic. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteTieziTest {
    @Before
    public void startServer() {
        StandInServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Opens a board the way the community screens do, with "id" and "luntan" extras, and waits
     * 1500 ms for its lists to load.
     */
    private static CommunityContentActivity board(String id, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityContentActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("luntan", name);
        CommunityContentActivity board = Host.start(intent);
        Host.run(1500);
        return board;
    }

    /**
     * Unlike TipOffTest.message, it does not assert that the dialog is showing.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_message_dialog)).getText().toString();
    }

    @Test
    public void newTopicWithAPhotoIsPostedToTheBoard() throws Exception {
        ForumTopicTest.login();
        CommunityContentActivity board = board("40", "女性天地");
        board.findViewById(R.id.iv_edit).performClick();
        WriteTiezi write = Host.next(board);
        assertEquals("女性天地", ((TextView) write.findViewById(R.id.tv_luntan)).getText().toString());
        ((EditText) write.findViewById(R.id.et_title)).setText("周末烘焙小聚");
        ((EditText) write.findViewById(R.id.et_message)).setText("周六下午一起做蛋糕。");
        ((EditText) write.findViewById(R.id.et_title)).setText("周末烘焙小聚");   // the counter keeps the message's length
        // 10 is the character count of "周六下午一起做蛋糕。", full-width stop included, against a 400
        // limit.
        assertEquals("10/400", ((TextView) write.findViewById(R.id.tv_lenght)).getText().toString());
        ForumTopicTest.addPhoto(write, write.findViewById(R.id.iv_one), write.picturePopup, ForumTopicTest.picture("cake.png"));
        write.findViewById(R.id.tv_send).performClick();
        Host.run(3000);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("发送成功！", message(done));
        done.findViewById(R.id.tv_confirm_dialog).performClick();
        assertTrue(write.isFinishing());

        board = board("40", "女性天地");
        // The board is opened afresh so its lists are reloaded. The second fragment's list must
        // show the new topic as its first row.
        ListView latest = (ListView) board.fragments.get(1).getView().findViewById(R.id.lv);
        assertEquals("周末烘焙小聚", ((TextView) latest.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        latest.performItemClick(latest.getChildAt(0), 0, 0);
        CommunityWebActivity topic = Host.next(board);
        Host.run(1500);
        String html = ForumTopicTest.html(topic);
        // The uploaded picture appears as an img tag with an http src directly after the message
        // text.
        assertTrue(html.contains("周六下午一起做蛋糕。<img src=\"http://"));
    }

    @Test
    public void missingFieldsBoardChoiceRefusalAndQuitConfirmation() throws Exception {
        Host.launch();   // the start-up fills the board tables the picker shows
        Host.run(3000);
        // Started without extras, so no board is chosen and the title field is checked first, then
        // the content.
        WriteTiezi write = Host.start(new Intent(RuntimeEnvironment.getApplication(), WriteTiezi.class));
        write.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.et_title)).setText("求推荐牙医");
        write.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入帖子内容", ShadowToast.getTextOfLatestToast());

        write.findViewById(R.id.rl_luntan).performClick();
        ChooseLunTanActivity picker = Host.next(write);
        ExpandableListView groups = (ExpandableListView) picker.findViewById(R.id.lv);
        groups.expandGroup(1);   // 本地生活
        Host.run(200);
        groups.performItemClick(groups.getChildAt(3), 3, 0);   // › 黄岛
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are delivered back to write by hand, paired with the
        // intent write started for result.
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("黄岛", ((TextView) write.findViewById(R.id.tv_luntan)).getText().toString());

        ((EditText) write.findViewById(R.id.et_message)).setText("哪家诊所好？");
        write.findViewById(R.id.tv_send).performClick();   // no login cookies: the server refuses the post
        Host.run(1500);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // Cancel with typed fields asks for confirmation, and write finishes only after confirm.
        write.findViewById(R.id.tv_cancle).performClick();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertEquals("放弃此次发帖？", message(quit));
        quit.findViewById(R.id.tv_confirm_dialog).performClick();
        assertTrue(write.isFinishing());
    }
}
