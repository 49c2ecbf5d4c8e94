/*
 * Checks the video channel in one test. A row plays inline after a non-Wi-Fi prompt, goes full
 * screen into the activity's zoom container and back, and shares its link through the copy action.
 * QDApplication.isWifiConnected is set false before the channel opens, which forces the prompt.
 * The activity comes from an ActivityController, so the test can apply the landscape configuration
 * change itself.
 */
package com.zennotec.qd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennotec.qd.Host;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.activity.MainActivity;
import com.zennotec.qd.view.PromptDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The video channel, played in its row, full screen and back, shared. */
@RunWith(RobolectricTestRunner.class)
public class VideoChannelTest {

    @Before
    public void freshInstall() throws Exception {
        // Reuses NewsTabTest's setup, so this test also starts from a fresh install.
        new NewsTabTest().freshInstall();
    }

    @Test
    public void videoPlaysInItsRowAfterTheWifiPromptGoesFullScreenAndShares() throws Exception {
        StandInServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // kept, so the host can hand the activity the orientation change it asks for
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        Host.run(4000);
        QDApplication.isWifiConnected = false;
        NewsTabTest.tapTab(activity, "视频");
        Host.run(3000);
        // Page 6 is the video channel with 2 videos; getChildAt(0) is the first on-screen row,
        // which is the first video while the list is unscrolled.
        VideoListFragment video = (VideoListFragment) NewsTabTest.page(activity, 6);
        assertEquals(2, video.videoList.size());
        ViewGroup row = (ViewGroup) video.listView.getChildAt(0);
        assertEquals("海上日出", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        // not on Wi-Fi: asked first; cancel leaves the row folded
        row.findViewById(R.id.iv_play).performClick();
        PromptDialog prompt = (PromptDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前非WIFI网络，是否继续观看？",
                ((TextView) prompt.findViewById(R.id.tv_message_dialog)).getText().toString());
        prompt.findViewById(R.id.tv_cancel_dialog).performClick();
        Host.run(500);
        // Cancelling the prompt leaves rl_video hidden and nothing playing.
        assertEquals(View.GONE, row.findViewById(R.id.rl_video).getVisibility());
        row.findViewById(R.id.iv_play).performClick();
        // prompt still refers to the dialog from the first tap; confirming it expands the row's
        // player.
        prompt.findViewById(R.id.tv_confirm_dialog).performClick();
        Host.run(2000);
        // The row is fetched from the list again before reading its state; playingPosition 0 marks
        // the first video as the one playing.
        row = (ViewGroup) video.listView.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_video).getVisibility());
        assertEquals(0, video.playingPosition);

        // full screen: the player moves to the activity's zoom container, back returns it
        View player = row.findViewById(R.id.rl_player);
        row.findViewById(R.id.zoom_btn).performClick();
        // The zoom tap only requests landscape. The test applies +land and the configuration
        // change itself, and the same activity instance must survive, so the activity handles the
        // change without being recreated.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertTrue(controller.get() == activity);
        View zoom = activity.findViewById(R.id.ll_zoomvideo);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        // In full screen, rl_player is moved into ll_zoomvideo; back must move it into rl_video,
        // hide the zoom container and request portrait.
        assertTrue(player.getParent() == zoom);
        activity.onBackPressed();
        assertEquals(View.GONE, zoom.getVisibility());
        assertTrue(player.getParent() == row.findViewById(R.id.rl_video));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Checks that leaving full screen resets its state, so the next zoom tap requests
        // landscape again.
        row.findViewById(R.id.zoom_btn).performClick();   // after back, one tap goes full screen again
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.onBackPressed();

        // share: copy the link
        row.findViewById(R.id.iv_share).performClick();
        // The share icon opens the fragment's popup; its copy entry puts the share link for aid
        // 2201 on the clipboard and toasts 复制成功.
        assertTrue(video.popupWindow.isShowing());
        video.popupWindow.getContentView().findViewById(R.id.ll_copy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://app.cityportal.example/m/shareview.php?aid=2201",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
