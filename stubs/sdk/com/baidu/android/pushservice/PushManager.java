// Stand-in for the Baidu push SDK (vendor jar + native libbdpush), which no registry serves.
// No push server is contacted: startWork/stopWork only switch the enabled flag of this process,
// which isPushEnabled reports.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    private static volatile boolean enabled;

    public static void startWork(Context context, int loginType, String apiKey) {
        enabled = true;
    }

    public static void stopWork(Context context) {
        enabled = false;
    }

    public static boolean isPushEnabled(Context context) {
        return enabled;
    }

    public static void setNoDisturbMode(Context context, int startHour, int startMinute,
            int endHour, int endMinute) {
    }
}
