// Stand-in for the Baidu mobile statistics SDK: the served jar fails bytecode verification and
// reports to Baidu's servers, so these page/activity hooks record nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
