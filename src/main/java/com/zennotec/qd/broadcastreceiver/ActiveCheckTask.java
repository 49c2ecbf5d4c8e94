/*
 * Decides, after the delay posted by ActiveReceiver, whether to open ActiveActivity: it formats
 * today's date as yyyyMMdd, compares it with the activeTime string in the welcome preferences, and
 * starts the activity only when they differ.
 */
package com.zennotec.qd.broadcastreceiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zennotec.qd.activity.ActiveActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class ActiveCheckTask implements Runnable {
    final ActiveReceiver receiver;
    private final Context context;

    ActiveCheckTask(final ActiveReceiver receiver, final Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        // activeTime is written in the same yyyyMMdd form when a notification is clicked, so a
        // plain string comparison is enough.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String getTime = format.format(new Date());
        SharedPreferences preferences = context.getSharedPreferences("welcome", Context.MODE_PRIVATE);
        // Show ActiveActivity only if it has not been recorded as shown today
        if (!TextUtils.equals(preferences.getString("activeTime", ""), getTime)) {
            Intent activeIntent = new Intent(context, ActiveActivity.class);
            activeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activeIntent);
        }
    }
}
