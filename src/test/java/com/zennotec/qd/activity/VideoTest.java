package com.zennotec.qd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.zennotec.qd.Host;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A video link in an article, played in VideoPlayActivity. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void videoLinkAsksOffWifiThenPlays() throws Exception {
        NewsWebActivity page = ArticleTest.open("1008");
        // Set after the page is open, so the wifi check is read when the link is handled, not at
        // start-up.
        QDApplication.isWifiConnected = false;
        android.webkit.WebView web = (android.webkit.WebView) page.webView.getView();
        // the template's play_video() navigates to video:///<url>
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "video:///http://app.portal.example/media/clip.mp4"));
        assertEquals("当前非WIFI网络，是否继续观看？", ArticleTest.dialogMessage().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_dialog).performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals("http://app.portal.example/media/clip.mp4", play.getData().toString());

        VideoPlayActivity player = Host.start(play);
        Host.run(500);
        // The VideoView is the first child of the player's videoView container. Its path must be
        // the bare http URL.
        VideoView video = (VideoView) player.videoView.getChildAt(0);
        assertEquals("http://app.portal.example/media/clip.mp4", shadowOf(video).getVideoPath());

        // the player reports an error
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        Host.run(200);
        assertEquals("播放错误请重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }
}
