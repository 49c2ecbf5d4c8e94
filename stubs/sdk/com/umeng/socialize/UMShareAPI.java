// Stand-in for the Umeng share SDK, which no registry serves. No platform app is reachable, so
// getPlatformInfo reports onStart and then onCancel on the main looper; it never completes.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Activity activity) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform,
            final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onCancel(platform, 2); // 2: the get-profile action
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
