/*
 * Exercises CommentActivity for article 1001. login() goes through LoginActivity with the test
 * account so a token is stored, and openComments() starts the server and the activity and waits
 * for the list to load. Row 0 of the list is a "latest comments" header, so comments start at
 * position 1, and each successful post reloads the list with the new comment there. The first test
 * covers a quote reply, the stored reward, liking once and only once, a refused blank reply and a
 * plain comment; the second shows that sending without a login asks the user to log in and opens
 * LoginActivity.
 */
package com.zennotec.qd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennotec.qd.Host;
import com.zennotec.qd.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Reading, posting, liking and quoting comments on an article (CommentActivity). */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in through the login screen, as a user would. */
    static void login() throws Exception {
        StandInServer.start();
        LoginActivity login = Host.start(new Intent(app(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.username)).setText("testuser");
        ((EditText) login.findViewById(R.id.password)).setText("test123");
        login.findViewById(R.id.loginButton).performClick();
        Host.run(2000);
    }

    /** CommentActivity as NewsWebActivity's click_comment starts it. */
    private static CommentActivity openComments(String id) throws Exception {
        StandInServer.start();
        CommentActivity comments = Host.start(new Intent(app(), CommentActivity.class).putExtra("id", id));
        Host.run(1500);
        return comments;
    }

    /**
     * Asks the adapter to build a fresh row, so the text reflects the adapter's current data no
     * matter which rows are on screen.
     */
    private static String textAt(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void quoteReplyPostLike() throws Exception {
        login();
        CommentActivity comments = openComments("1001");
        ListView list = (ListView) comments.findViewById(R.id.lv);
        // The count before posting; after the post the reloaded list must hold exactly one more
        // row.
        int before = list.getAdapter().getCount();
        assertEquals("  最新评论  ", textAt(list, 0, R.id.tv_title));
        // Position 1 is the first comment after the header; its author is the name the reply title
        // must quote.
        String quotedUser = textAt(list, 1, R.id.commentId);

        list.performItemClick(null, 1, 1);                      // tap a comment: quote-reply
        assertEquals("回复" + quotedUser, ((TextView) comments.findViewById(R.id.rl_item2).findViewById(R.id.tv_title)).getText().toString());
        ((EditText) comments.findViewById(R.id.et_message)).setText("同感");
        comments.findViewById(R.id.tv_send).performClick();
        // Four seconds covers the post and the reload of the list.
        Host.run(4000);

        assertEquals(before + 1, list.getAdapter().getCount());   // list reloaded with the new comment first
        assertEquals("同感", textAt(list, 1, R.id.commentInfo));
        assertEquals("testuser", textAt(list, 1, R.id.commentId));
        // A reply row shows the quoted-floor container; the plain comment posted at the end must
        // not.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.container_rl).getVisibility());   // the quoted floor
        assertEquals(View.GONE, comments.findViewById(R.id.rl_item2).getVisibility());
        JSONObject account = userInfo();                          // mis_2 done, money stored as the server has it
        assertEquals(1, account.getJSONArray("missions").getJSONObject(0).getInt("misstate"));
        // The stored money must equal the server's figure exactly, so the app must keep the
        // balance as the server reports it.
        assertEquals(account.getJSONObject("status").getInt("money"), app().getSharedPreferences("login", 0).getInt("money", -1));

        // Reading the current like count first keeps the check valid whatever count the server
        // starts with.
        int good = Integer.parseInt(textAt(list, 2, R.id.tv_good));
        // The row is built again before each click because getView with a null view binds a new
        // row to the current data.
        row = list.getAdapter().getView(2, null, list);
        row.findViewById(R.id.iv_praise).performClick();
        Host.run(1000);
        assertEquals(String.valueOf(good + 1), textAt(list, 2, R.id.tv_good));
        row = list.getAdapter().getView(2, null, list);
        row.findViewById(R.id.iv_praise).performClick();
        // The second like is refused with a toast straight after the click, with no Host.run in
        // between.
        assertEquals("亲，已经赞过了呦", ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, 1, 1);                      // a refused reply, then a plain comment
        ((EditText) comments.findViewById(R.id.et_message)).setText("  ");
        comments.findViewById(R.id.tv_send).performClick();
        Host.run(2000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_dialog).performClick();
        // The comment button opens a plain comment box, so this post carries no quote.
        comments.findViewById(R.id.tv_pinglun).performClick();
        ((EditText) comments.findViewById(R.id.et_message)).setText("顶一下");
        comments.findViewById(R.id.tv_send).performClick();
        Host.run(4000);
        assertEquals("顶一下", textAt(list, 1, R.id.commentInfo));
        // A plain comment has no quoted floor, so its container is hidden.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.container_rl).getVisibility());
    }

    @Test
    public void emptyTextAndLoginPrompt() throws Exception {
        // This test does not log in, so sending with text must end at the login prompt.
        CommentActivity comments = openComments("1001");
        comments.findViewById(R.id.tv_pinglun).performClick();
        // Empty text is rejected before any request, so the toast is checked straight after the
        // click.
        comments.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());

        ((EditText) comments.findViewById(R.id.et_message)).setText("路过");
        comments.findViewById(R.id.tv_send).performClick();
        // The run lets the send path get far enough to ask for a login.
        Host.run(2000);
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("请先登录后再发表评论", ((TextView) prompt.findViewById(R.id.tv_message_dialog)).getText().toString());
        prompt.findViewById(R.id.tv_confirm_dialog).performClick();
        Intent next = shadowOf(comments).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The stand-in's account state for the logged-in user (E20). */
    private static JSONObject userInfo() throws Exception {
        // The token saved by login() identifies the account whose missions and money the endpoint
        // returns.
        String token = app().getSharedPreferences("login", 0).getString("token", "");
        InputStream in = new URL("http://app.portal.example/shoujikehuduan/interface_userinfo.php?product=qdinhand&token=" + token).openStream();
        return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    }
}
