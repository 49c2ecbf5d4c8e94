// Stand-in for the Baidu push SDK (vendor jar + native libbdpush), which no registry serves.
// No messages arrive; onReceive hands on only the bind/unbind results that PushManager sends.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PushConstants.ACTION_RECEIVE.equals(intent.getAction())) return;
        String method = intent.getStringExtra(PushConstants.EXTRA_METHOD);
        if (PushConstants.METHOD_BIND.equals(method)) {
            // Bind always reports error code 0 and an empty request id in this stub, where the
            // real receiver passes on the code and request id that the push service sends.
            onBind(context, 0, intent.getStringExtra("appid"), intent.getStringExtra("user_id"),
                    intent.getStringExtra("channel_id"), "");
        } else if (PushConstants.METHOD_UNBIND.equals(method)) {
            onUnbind(context, 0, "");
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId,
            String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags,
            String requestId);

    public abstract void onMessage(Context context, String message, String customContent);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContent);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContent);
}
