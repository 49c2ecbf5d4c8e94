/*
 * Seeds the "cookie" preferences with a stored Set-Cookie line, then starts CustomerWebActivity
 * with a ContentValues "data" extra holding url, title, img and ispush. The test checks that the
 * WebView loads the url and that its user agent ends with " NewsApp/1.0". It also checks that the
 * CookieManager holds qd_token, and that back finishes the screen.
 */
package com.zennotec.qd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.zennotec.qd.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** A life-service page in the generic web screen. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void pageLoadsWithUserAgentAndLoginCookies() throws Exception {
        StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // what LoginActivity keeps of the login answer's Set-Cookie headers
        app.getSharedPreferences("cookie", Context.MODE_PRIVATE).edit()
                .putString("cookie0", "Set-Cookie: qd_token=abc123").commit();
        // Every key is filled, img with an empty string and ispush with false.
        ContentValues data = new ContentValues();
        data.put("url", "http://bus.portal.example/m");
        data.put("title", "公交查询");
        data.put("img", "");
        data.put("ispush", false);
        Intent intent = new Intent(app, CustomerWebActivity.class);
        intent.putExtra("data", data);
        CustomerWebActivity page = Host.start(intent);
        android.webkit.WebView web = (android.webkit.WebView) page.webView.getView();
        assertEquals("http://bus.portal.example/m", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" NewsApp/1.0"));
        // The cookie is looked up for app.portal.example although the page is on
        // bus.portal.example, so the stored login cookie has to be set for the portal host, not
        // the page's host.
        assertTrue(android.webkit.CookieManager.getInstance().getCookie("http://app.portal.example/").contains("qd_token=abc123"));

        // On a page just loaded, back finishes the activity.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
