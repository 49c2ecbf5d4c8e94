/*
 * Calls the static HttpRequests helpers against StandInServer and checks the Message each one
 * delivers to a main-looper Handler. The message's what is the caller's request code, and its obj
 * is the response text, or null for an unknown path. The handler copies each message into replies,
 * and awaitReply polls that list while idling the main looper, since delivery runs through the
 * looper. The server is started once for the class.
 */
package com.zennotec.qd.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The app's net layer against the server stand-in, reached through the hosts setting. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestsTest {
    private final List<Message> replies = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) keeps a copy, because the looper recycles the original after
            // handleMessage returns.
            replies.add(Message.obtain(msg));
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void newsListArrivesAtTheHandler() throws Exception {
        HttpRequests.get(RuntimeEnvironment.getApplication(), 7, handler,
                "http://app.portal.example/shoujikehuduan/mdi_newslist300.php?v=2.0&num=20&type=bd");
        Message reply = awaitReply();
        // what echoes the request code, here 7, and obj is JSON whose data array must not be
        // empty.
        assertEquals(7, reply.what);
        assertTrue(new JSONObject((String) reply.obj).getJSONArray("data").length() > 0);
    }

    @Test
    public void postedFormIsAnswered() throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("Com_news_id", "1"));
        params.add(new BasicNameValuePair("Com_text", "好新闻"));
        // With an empty token the feedback endpoint answers result login instead of accepting the
        // comment.
        params.add(new BasicNameValuePair("token", ""));
        HttpRequests.postFormIfConnected(RuntimeEnvironment.getApplication(), 2, handler,
                "http://app.portal.example/shoujikehuduan/interface_feedback.php", params, "UTF-8");
        assertEquals("login", new JSONObject((String) awaitReply().obj).getString("result"));
    }

    @Test
    public void uploadedFileIsServedBack() throws Exception {
        File file = File.createTempFile("upload", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write("picture".getBytes("UTF-8"));
        out.close();
        HttpRequests.uploadFile(3, handler,
                "http://pic.portal.example/upload/upload_channel.php?picparam=originalPhoto,100000,100000&channel=qdinhand",
                file.getPath(), null);
        Message reply;
        do {
            reply = awaitReply();   // progress messages (what 1) come before the answer
        } while (reply.what == 1);
        assertEquals(3, reply.what);
        // The trimmed reply text is the URL where the upload is served; one read into 64 bytes is
        // enough for the 7-byte body.
        String url = ((String) reply.obj).trim();
        InputStream in = new URL(url).openStream();
        byte[] body = new byte[64];
        int length = in.read(body);
        in.close();
        assertEquals("picture", new String(body, 0, length, "UTF-8"));
    }

    @Test
    public void unknownPathGivesNull() throws Exception {
        HttpRequests.getSimple(9, handler, "http://app.portal.example/shoujikehuduan/no_such_page.php");
        Message reply = awaitReply();
        assertEquals(9, reply.what);
        // An unknown path still answers with the request code, but obj is null.
        assertNull(reply.obj);
    }

    private Message awaitReply() throws InterruptedException {
        // Waits up to 20 s, sleeping 20 ms between rounds and idling the main looper so queued
        // messages reach handleMessage; replies are taken oldest first.
        long end = System.currentTimeMillis() + 20000;
        while (replies.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no reply", replies.isEmpty() ? null : replies.get(0));
        return replies.remove(0);
    }
}
