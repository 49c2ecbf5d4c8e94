/*
 * Runs on the handler's thread and handles two message kinds for AtlasActivity. Kind 1 decodes GIF
 * bytes stored under "byte" in the message data and sets them on the GifImageView carried in
 * msg.obj. Kind 2 takes a JSON reply string in msg.obj and dismisses the progress dialog first. It
 * then either resets the input area on success or shows a prompt with the server's error text. A
 * missing or unreadable reply gives a send-failure toast instead.
 */
package com.zennotec.qd.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zennotec.qd.util.MissionManager;

import java.io.IOException;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

class AtlasHandler extends Handler {
    AtlasHandler(AtlasActivity host) {
        this.activity = host;
    }

    final AtlasActivity activity;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
            // Decoding failures are only logged, so the view keeps whatever drawable it already
            // had.
            try {
                ((GifImageView) msg.obj).setImageDrawable(new GifDrawable(msg.getData().getByteArray("byte")));
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
            case 2:
              this.activity.progressDialog.dismiss();
            if (msg.obj != null) {
                try {
                    // A missing "result", "money" or "error" key throws here and ends in the
                    // failure toast, even when the result was success.
                    JSONObject json = new JSONObject((String) msg.obj);
                    if (json.getString("result").equals("success")) {
                        int mon = json.getInt("money");
                        // A zero or negative amount skips storing the balance and reporting
                        // mission mis_2, but the input area is still reset below.
                        if (mon > 0) {
                            SharedPreferences.Editor edit = this.activity.getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE).edit();
                            edit.putInt("money", mon);
                            // commit writes synchronously, so the stored balance is in place
                            // before the mission is reported.
                            edit.commit();
                            MissionManager manager = new MissionManager(this.activity);
                            manager.submitMission("mis_2");
                        }
                        this.activity.hideKeyboard();
                        this.activity.commentInputLayout.setVisibility(8);
                        this.activity.barcodeView.setVisibility(8);
                        this.activity.messageInput.setText("");
                    } else if (json.getString("result").equals("login")) {
                        if (!this.activity.isFinishing()) {
                            this.activity.promptDialog.setCancelable(true);
                            this.activity.promptDialog.showPrompt("", json.getString("error"), "", "确定", "");
                            this.activity.promptDialog.setListener(new LoginPromptListener(AtlasHandler.this));
                            this.activity.promptDialog.show();
                        }
                    } else if (!this.activity.isFinishing()) {
                        this.activity.promptDialog.setCancelable(true);
                        this.activity.promptDialog.showPrompt("", json.getString("error"), "", "确定", "");
                        this.activity.promptDialog.setListener(new DismissDialogListener(AtlasHandler.this));
                        this.activity.promptDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this.activity, "发送失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this.activity, "发送失败", Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }
}
