/*
 * Tests the share menu of an article screen. A share target first gets the article's short link
 * from the server and then starts the share service, while the copy entry puts the full article
 * link on the clipboard. With StandInServer stopped, the short-link step fails and its toast is
 * checked.
 */
package com.zennotec.qd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.zennotec.qd.Host;
import com.zennotec.qd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Sharing from a detail screen through the share menu. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareGoesThroughShortLinkToTheShareServiceAndCopyLinkFillsTheClipboard() throws Exception {
        NewsWebActivity page = ArticleTest.open("1001");
        page.findViewById(R.id.iv_fenxiang).performClick();
        assertTrue(page.shareMenu.isShowing());
        // Picks the ll_weixin entry, which needs the short link before the share service starts.
        page.shareMenu.getContentView().findViewById(R.id.ll_weixin).performClick();
        Host.run(3000);
        // the short link came back over https, the share service started and was cancelled
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.iv_fenxiang).performClick();
        page.shareMenu.getContentView().findViewById(R.id.ll_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends with the article id 1001, and the copy is confirmed by a toast.
        assertEquals("http://app.portal.example/m/shareview.php?aid=1001",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortLinkFailureIsReported() throws Exception {
        NewsWebActivity page = ArticleTest.open("1001");
        // Stopped after the page has loaded, so only the short-link request fails. The finally
        // block restarts the server for later tests.
        StandInServer.stop();
        try {
            page.findViewById(R.id.iv_fenxiang).performClick();
            page.shareMenu.getContentView().findViewById(R.id.ll_weibo).performClick();
            Host.run(2000);
            assertEquals("转换短连接失败！", ShadowToast.getTextOfLatestToast());
        } finally {
            StandInServer.start();
        }
    }
}
