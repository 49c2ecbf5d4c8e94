/*
 * Drives the Me tab's message and post screens end to end under Robolectric, with StandInServer
 * serving the app's requests. One test first posts a reply to testuser's comment as a second user.
 * It then logs testuser in, waits for the new-reply dot and opens the messages screen. Viewing the
 * replies tab must clear both the dot and the stored replyme flag. Other tests check that the
 * posts screen reuses its first tab's list when switched back, that the comments list is filled
 * again after the screen is recreated, and that a logged-out user gets a login prompt.
 */
package com.zennotec.qd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennotec.qd.Host;
import com.zennotec.qd.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** My comments and replies to me (消息) and "my posts" (帖子), both from the 我 tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest {

    /** Another user answers testuser's comment 2 on article 1001, through the server's own calls (E18, E12). */
    private static void replyToTestuser(String text) throws Exception {
        // Logs the second user in with a GET request, with the name URL-encoded. The \\A delimiter
        // makes Scanner return the whole body, and the token is read from its JSON.
        InputStream in = new URL("http://app.portal.example/shoujikehuduan/interface_loginnew.php?username="
                + URLEncoder.encode("海边的风", "UTF-8") + "&password=pass456").openStream();
        String token = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("token");
        HttpURLConnection post = (HttpURLConnection) new URL("http://app.portal.example/shoujikehuduan/interface_feedback.php").openConnection();
        post.setDoOutput(true);
        OutputStream out = post.getOutputStream();
        // The text starts with a quote block that names testuser and comment id 2, and
        // Com_comment_id is sent empty. The first test later expects this post among testuser's
        // replies.
        out.write(("Com_news_id=1001&Com_comment_id=&token=" + token + "&Com_text="
                + URLEncoder.encode("[quote user=testuser time=2024-06-27 10:30 id=2]希望发车间隔短一些。[/quote]" + text, "UTF-8")).getBytes("UTF-8"));
        out.close();
        // Fails at once if the server rejects the post, so the reply checks never run against data
        // that is not there.
        assertEquals("success", new JSONObject(new Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("result"));
    }

    /** Logs testuser in and starts the app from the launcher, past the welcome screen and the start-up calls. */
    private static MainActivity launchLoggedIn() throws Exception {
        CommentsTest.login();
        MainActivity main = (MainActivity) Host.launch();
        Host.run(12000);
        return main;
    }

    private static void openMeTab(Activity main) throws Exception {
        main.findViewById(R.id.rl_me_main).performClick();
        Host.run(500);
    }

    /**
     * Returns the list of the first fragment that is not hidden, which is the tab being shown.
     * Each such fragment's view must hold an R.id.lv list. Returns null when every fragment is
     * hidden.
     */
    private static ListView visibleList(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return (ListView) f.getView().findViewById(R.id.lv);
            }
        }
        return null;
    }

    @Test
    public void myCommentsAndRepliesClearTheDot() throws Exception {
        // The reply is posted before the app starts, since the dot is expected to show from the
        // start-up calls.
        StandInServer.start();
        replyToTestuser("间隔已经缩短了");
        MainActivity main = launchLoggedIn();
        // Gives up to 20 more Host.run(1000) steps and stops early once the dot shows. If it never
        // shows, the assertion below fails.
        for (int i = 0; i < 20 && main.replyDot.getVisibility() != View.VISIBLE; i++) {
            Host.run(1000);                                           // the welcome ads may hold the start-up calls back
        }
        assertEquals(View.VISIBLE, main.replyDot.getVisibility());   // the new-reply dot (E5)
        openMeTab(main);

        main.findViewById(R.id.rl_pinglun).performClick();
        XiaoXiActivity messages = Host.next(main);
        Host.run(1500);
        String mine = ((TextView) messages.findViewById(R.id.tv_pinglun)).getText().toString();
        // The count follows the label after a space. The pattern needs 1 or more with no leading
        // zero, so '我的评论 3' passes and '我的评论 0' fails.
        assertTrue(mine, mine.matches("我的评论 [1-9]\\d*"));
        assertTrue(((TextView) messages.findViewById(R.id.tv_reply)).getText().toString().matches("回复我的 [1-9]\\d*"));
        assertEquals(View.VISIBLE, messages.findViewById(R.id.iv_reply_me).getVisibility());
        // Row 0 of the tab shown first, my comments, is testuser's own.
        assertEquals("testuser", text(visibleList(messages), 0, R.id.commentId));

        messages.findViewById(R.id.tv_reply).performClick();         // replies to me: E6 clears the flag
        Host.run(1500);
        ListView replies = visibleList(messages);
        assertEquals("间隔已经缩短了", text(replies, 0, R.id.commentInfo));
        assertEquals(View.GONE, messages.findViewById(R.id.iv_reply_me).getVisibility());
        // The default is true, so a missing key fails the check and only an explicitly stored
        // false passes.
        assertFalse(messages.getSharedPreferences("welcome", 0).getBoolean("replyme", true));

        // A null view and id 0 are enough to fire the list's item click listener. The started
        // intent is then read from the shadow.
        replies.performItemClick(null, 0, 0);                         // opens the article
        Intent article = shadowOf(messages).getNextStartedActivity();
        assertEquals(NewsWebActivity.class.getName(), article.getComponent().getClassName());
        // The row's data reaches the article screen as ContentValues under 'data', with the
        // article id under 'id'.
        assertEquals("1001", ((ContentValues) article.getParcelableExtra("data")).getAsString("id"));
    }

    @Test
    public void myPostsTabsSwitchBothWays() throws Exception {
        MainActivity main = launchLoggedIn();
        openMeTab(main);
        main.findViewById(R.id.rl_tiezi).performClick();
        TieZiActivity posts = Host.next(main);
        Host.run(1500);
        ListView first = visibleList(posts);
        assertEquals("testuser", text(first, 0, R.id.commentId));
        posts.findViewById(R.id.tv_reply).performClick();
        Host.run(1500);
        // These are identity checks. Switching tabs shows a different list object, and switching
        // back shows the very same one, so the first tab's fragment is reused, not rebuilt.
        assertTrue(visibleList(posts) != first);
        posts.findViewById(R.id.tv_fatie).performClick();            // back to the first tab
        Host.run(200);
        assertTrue(visibleList(posts) == first);
    }

    @Test
    public void myCommentsComeBackWhenTheScreenIsRecreated() throws Exception {
        CommentsTest.login();
        // Built directly, without MainActivity. Robolectric's setup runs the activity through
        // create, start and resume.
        ActivityController<XiaoXiActivity> messages = Robolectric.buildActivity(XiaoXiActivity.class).setup();
        Host.run(1500);
        messages.recreate();                                          // as after a rotation
        Host.run(1500);
        // messages.get() returns the new instance after recreate, and its comments list must be
        // filled again.
        assertEquals("testuser", text(visibleList(messages.get()), 0, R.id.commentId));
    }

    @Test
    public void messagesNeedLogin() throws Exception {
        Activity main = Host.launch();
        Host.run(12000);
        openMeTab(main);
        main.findViewById(R.id.rl_pinglun).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("请登录后查看消息", ((TextView) prompt.findViewById(R.id.tv_message_dialog)).getText().toString());
        // The click only shows the prompt; no screen is started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Builds the row afresh through the adapter, with no recycled view, so a row can be read even
     * if the ListView has not laid it out.
     */
    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
