// Stand-in for the Baidu push SDK (vendor jar + native libbdpush), which no registry serves.
// No push server is contacted: startWork/stopWork switch the enabled flag of this process, which
// isPushEnabled reports, and answer at once as the push service would, with a bind or unbind
// result broadcast to the app's PushMessageReceiver (ids made up in this process).
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

public class PushManager {
    private static volatile boolean enabled;
    private static final String CHANNEL_ID = String.valueOf((long) (Math.random() * 1e15));

    public static void startWork(Context context, int loginType, String apiKey) {
        enabled = true;
        context.sendBroadcast(new Intent(PushConstants.ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND)
                .putExtra("appid", String.valueOf(apiKey))
                .putExtra("user_id", String.valueOf(Math.abs((CHANNEL_ID + apiKey).hashCode())))
                .putExtra("channel_id", CHANNEL_ID));
    }

    public static void stopWork(Context context) {
        enabled = false;
        context.sendBroadcast(new Intent(PushConstants.ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_UNBIND));
    }

    public static boolean isPushEnabled(Context context) {
        return enabled;
    }

    public static void setNoDisturbMode(Context context, int startHour, int startMinute,
            int endHour, int endMinute) {
    }
}
