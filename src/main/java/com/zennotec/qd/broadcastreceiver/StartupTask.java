/*
 * Runs after a push notification arrives. It may open ActiveActivity, then requests the welcome ad
 * list and the navigation category, handing each response to WelcomeAdCallback and
 * NavigationCallback respectively.
 */
package com.zennotec.qd.broadcastreceiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.zennotec.qd.activity.ActiveActivity;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.net.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class StartupTask implements Runnable {
    final MyPushMessageReceiver receiver;
    private final Context context;

    StartupTask(final MyPushMessageReceiver receiver, final Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String getTime = format.format(new Date());
        SharedPreferences preferences = context.getSharedPreferences("welcome", Context.MODE_PRIVATE);
        // ActiveActivity opens only when activeTime differs from today's yyyyMMdd string and a
        // network connection exists. Unlike ActiveCheckTask, no connection means no launch, yet
        // the refresh requests below are sent either way.
        if (!TextUtils.equals(preferences.getString("activeTime", ""), getTime)) {
            if (NetworkUtil.isNetConnected(context)) {
                Intent activeIntent = new Intent(context, ActiveActivity.class);
                // Starting an activity from the receiver's context requires
                // FLAG_ACTIVITY_NEW_TASK.
                activeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(activeIntent);
            }
        }

        // Refresh the welcome ads and the navigation entry in the background
        HttpRequests.getSimple(0, new Handler(new WelcomeAdCallback(this, context)),
                "http://app.portal.example/shoujikehuduan/mdi_get_img212.php?screen=35&v=2.0");
        HttpRequests.getSimple(0, new Handler(new NavigationCallback(this, context)),
                "http://app.portal.example/shoujikehuduan/showcategory.php?client=android");
    }
}
