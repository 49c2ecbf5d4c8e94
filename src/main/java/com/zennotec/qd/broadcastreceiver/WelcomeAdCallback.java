/*
 * Stores the welcome ad list returned by the portal and fetches missing images. A non-empty JSON
 * array is written to welcome_ad after deleteWhere runs on that table. Each entry whose url has no
 * cached file yet is passed to the image loader with an AdImageSaver that writes it to disk.
 */
package com.zennotec.qd.broadcastreceiver;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.JsonParser;

import java.io.File;
import java.util.List;

import org.json.JSONArray;

class WelcomeAdCallback implements Handler.Callback {
    final StartupTask startupTask;
    private final Context context;

    WelcomeAdCallback(final StartupTask startupTask, final Context context) {
        this.startupTask = startupTask;
        this.context = context;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (msg.obj != null) {
                JSONArray array = new JSONArray((String) msg.obj);
                JsonParser parser = new JsonParser();
                List<ContentValues> values = parser.parseContentValuesList(array);
                // A null or empty list leaves the stored ads as they are, so an empty response
                // does not wipe them.
                if (values != null && values.size() != 0) {
                    DatabaseManager.getInstance(context).deleteWhere("welcome_ad", null, null);
                    DatabaseManager.getInstance(context).insertAll("welcome_ad", values);

                    // Download only the ad images that are not cached yet
                    for (ContentValues cv : values) {
                        // The cache name is url.hashCode() plus .jpg, matching AdImageSaver. An
                        // entry without url throws here, and the catch ends the loop, skipping the
                        // remaining entries.
                        File file = new File(AppConfig.APP_DATA_DIR + cv.getAsString("url").hashCode() + ".jpg");
                        if (!file.exists()) {
                            ImageLoader.getInstance().loadImage(cv.getAsString("url"), new AdImageSaver(this));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
