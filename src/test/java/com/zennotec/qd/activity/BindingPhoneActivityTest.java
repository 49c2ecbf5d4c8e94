/*
 * Binds a phone number for a logged-in user. A token is fetched straight from the server's login
 * endpoint and written, with the username, into the "login" preferences the activity reads. The
 * test then enters the number, requests a code, and types back the code that PhoneApi.sentCode
 * reports for that number. Success shows as the number saved under "phone" and the activity
 * finishing.
 */
package com.zennotec.qd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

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

import server.PhoneApi;
import server.StandInServer;

/** The other version's phone-binding screen, started directly as the host would start it. */
@RunWith(RobolectricTestRunner.class)
public class BindingPhoneActivityTest {
    @Test
    public void phoneIsBoundWithTheTextedCode() throws Exception {
        StandInServer.start();
        InputStream in = new URL("http://app.portal.example/shoujikehuduan/interface_loginnew.php?username=testuser&password=test123").openStream();
        // The \A delimiter makes the Scanner return the whole response body as one token, which is
        // then parsed as JSON.
        String token = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("token");
        in.close();
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the values are in place before the activity is
        // created.
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("username", "testuser").putString("token", token).commit();

        BindingPhoneActivity activity = Host.start(new Intent(app, BindingPhoneActivity.class));
        ((EditText) activity.findViewById(R.id.et_one)).setText("13800000000");
        activity.findViewById(R.id.btn_yzm).performClick();
        // This run lets the code request reach the server before the sent code is read back.
        Host.run(1000);
        ((EditText) activity.findViewById(R.id.et_two)).setText(PhoneApi.sentCode("13800000000"));
        activity.findViewById(R.id.btn_login).performClick();
        Host.run(1000);

        assertEquals("13800000000", app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("phone", ""));
        assertTrue(activity.isFinishing());
    }
}
