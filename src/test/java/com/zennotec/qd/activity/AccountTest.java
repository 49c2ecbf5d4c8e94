/*
 * Drives LoginActivity against StandInServer. Each test calls open() to start the server and then
 * the activity, and logIn() to fill both fields, click login and let Host.run advance five seconds
 * so the request and its callbacks finish. The stop hook runs before and after every test, so the
 * last test, which stops the server partway through, cannot pass a server state on to the next
 * test. Results are read from the latest toast, view visibility and the "login" shared
 * preferences, which every failing path must leave empty.
 */
package com.zennotec.qd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennotec.qd.Host;
import com.zennotec.qd.R;
import com.tencent.smtt.sdk.WebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.StandInServer;

/** LoginActivity as MeFragment starts it: registration, platform sign-in, login errors. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Because the same stop runs before and after each test, every test begins with no server and
     * must start it itself through open().
     */
    @Before
    @After
    public void freshServer() {
        StandInServer.stop();
    }

    /**
     * The server is started before the activity so that any request the activity makes on creation
     * can reach it.
     */
    static LoginActivity open() throws Exception {
        StandInServer.start();
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    static void logIn(LoginActivity login, String user, String password) throws Exception {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        // Five seconds of Host time lets the login request answer or fail before the caller reads
        // the toast. Asserting straight after the click would see an older toast.
        Host.run(5000);
    }

    @Test
    public void registrationPageCreatesTheAccount() throws Exception {
        LoginActivity login = open();
        login.findViewById(R.id.registerButton).performClick();
        WebView web = login.findViewById(R.id.registerWebview);
        ShadowWebView page = shadowOf((android.webkit.WebView) web.getView());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://passport.portal.example/register?onlyreg=1", page.getLastLoadedUrl());
        // the page's form, as the web view would submit it; the answer redirects to the success address
        HttpURLConnection form = (HttpURLConnection) new URL(page.getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the Location header holds the address the page would go
        // to next, and it can be handed to the web view client by hand.
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            out.write("username=newbie&password=pw%261".getBytes("UTF-8"));   // the password is pw&1
        }
        String next = form.getHeaderField("Location");
        // A true result means the client handled the success address itself instead of loading it,
        // and handling it closes the web view and restores the login title checked below.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading((android.webkit.WebView) web.getView(), next));
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals("登录新闻网通行证", ((TextView) login.findViewById(R.id.tv_title)).getText());
        // Logging in with the decoded password pw&1 shows that the form body reached the server
        // with %26 turned back into &.
        logIn(login, "newbie", "pw&1");
        assertEquals("newbie", login.getSharedPreferences("login", Context.MODE_PRIVATE).getString("username", ""));
    }

    @Test
    public void platformSignInCancelledOrWithoutWeChat() throws Exception {
        LoginActivity login = open();
        login.findViewById(R.id.ibtn_sina_author).performClick();
        // The 300 ms run lets the cancelled sign-in post its toast and dismiss the loading dialog.
        Host.run(300);
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
        assertFalse(login.loadingDialog.isShowing());
        Host.run(500);
        login.findViewById(R.id.ibtn_weixin_author).performClick();
        // The toast is checked without any Host.run, so it must be shown synchronously by the
        // click when WeChat is absent.
        assertEquals("你还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(login.getSharedPreferences("login", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void loginNeedsBothFieldsTheRightPasswordAndTheServer() throws Exception {
        LoginActivity login = open();
        logIn(login, "", "test123");
        assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
        logIn(login, "testuser", "");
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        logIn(login, "testuser", "wrong");
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // The reset makes sure the next assertion sees a toast raised by the server-down attempt,
        // not the earlier wrong-password toast, which has the same text.
        ShadowToast.reset();
        // With the server stopped, the credentials that succeed elsewhere fail at the connection,
        // and the activity must show the same failure text, stay open and store nothing.
        StandInServer.stop();
        logIn(login, "testuser", "test123");
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(login.getSharedPreferences("login", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
