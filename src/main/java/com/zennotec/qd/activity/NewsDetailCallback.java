/*
 * Fills the three related-news rows of NewsWebActivity from a JSON reply. It then records the
 * article as read, asks the activity for the latest comments, and fires a tracking request. The
 * parsed data array is stored in activity.newsList; the three related click listeners read indices
 * 0, 1 and 2 from it when tapped. Each row picks its image path by file ending and copies subject,
 * source, cnm and newstime into its text views. Any exception is printed and reported through
 * showReviewResult(0).
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.JsonParser;

import org.json.JSONObject;

class NewsDetailCallback implements Handler.Callback {
    final NewsWebActivity activity;

    NewsDetailCallback(NewsWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // A null obj does nothing at all: no rows, no read record, no comment load and no
            // tracking request.
            if (msg.obj != null) {
                JSONObject response = new JSONObject(msg.obj.toString());
                // Replaces any earlier list, so listeners attached by an earlier message now read
                // this new list.
                this.activity.newsList = new JsonParser().parseContentValuesList(response.getJSONArray("data"));
                // GIF images are loaded separately; others go through the image loader
                ContentValues firstRelatedNews = (ContentValues) this.activity.newsList.get(0);
                // Only the exact endings .gif and .GIF count, so a.Gif goes through the image
                // loader.
                boolean isGif1 = !TextUtils.isEmpty(firstRelatedNews.getAsString("img")) && (firstRelatedNews.getAsString("img").endsWith(".gif") || firstRelatedNews.getAsString("img").endsWith(".GIF"));
                if (isGif1) {
                    // GIF paths use the activity's loadImage with the jiazai_wide resource. Other
                    // paths, empty or missing ones included, go to imageLoader with the shared
                    // dayImageOptions.
                    this.activity.loadImage(firstRelatedNews.getAsString("img"), this.activity.shareIcon1, R.mipmap.jiazai_wide);
                } else {
                    this.activity.imageLoader.displayImage(firstRelatedNews.getAsString("img"), this.activity.shareIcon1, QDApplication.dayImageOptions);
                }
                this.activity.shareTitle1.setText(firstRelatedNews.getAsString("subject"));
                this.activity.shareSource1.setText(firstRelatedNews.getAsString("source"));
                this.activity.shareComments1.setText(firstRelatedNews.getAsString("cnm"));
                this.activity.shareTime1.setText(firstRelatedNews.getAsString("newstime"));
                // A new listener is attached on each reply; it looks up index 0 only when the row
                // is clicked.
                this.activity.shareItem1.setOnClickListener(new FirstRelatedClickListener(this));
                // With fewer than two items, get(1) throws after the first row is already filled.
                // The catch then reports error 0 and skips everything below.
                ContentValues secondRelatedNews = (ContentValues) this.activity.newsList.get(1);
                boolean isGif2 = !TextUtils.isEmpty(secondRelatedNews.getAsString("img")) && (secondRelatedNews.getAsString("img").endsWith(".gif") || secondRelatedNews.getAsString("img").endsWith(".GIF"));
                if (isGif2) {
                    this.activity.loadImage(secondRelatedNews.getAsString("img"), this.activity.shareIcon2, R.mipmap.jiazai_wide);
                } else {
                    this.activity.imageLoader.displayImage(secondRelatedNews.getAsString("img"), this.activity.shareIcon2, QDApplication.dayImageOptions);
                }
                this.activity.shareTitle2.setText(secondRelatedNews.getAsString("subject"));
                this.activity.shareSource2.setText(secondRelatedNews.getAsString("source"));
                this.activity.shareComments2.setText(secondRelatedNews.getAsString("cnm"));
                this.activity.shareTime2.setText(secondRelatedNews.getAsString("newstime"));
                this.activity.shareItem2.setOnClickListener(new SecondRelatedClickListener(this));
                // Same as above for a list of exactly two items: rows one and two are shown, then
                // this get(2) throws.
                ContentValues thirdRelatedNews = (ContentValues) this.activity.newsList.get(2);
                boolean isGif3 = !TextUtils.isEmpty(thirdRelatedNews.getAsString("img")) && (thirdRelatedNews.getAsString("img").endsWith(".gif") || thirdRelatedNews.getAsString("img").endsWith(".GIF"));
                if (isGif3) {
                    this.activity.loadImage(thirdRelatedNews.getAsString("img"), this.activity.shareIcon3, R.mipmap.jiazai_wide);
                } else {
                    this.activity.imageLoader.displayImage(thirdRelatedNews.getAsString("img"), this.activity.shareIcon3, QDApplication.dayImageOptions);
                }
                this.activity.shareTitle3.setText(thirdRelatedNews.getAsString("subject"));
                this.activity.shareSource3.setText(thirdRelatedNews.getAsString("source"));
                this.activity.shareComments3.setText(thirdRelatedNews.getAsString("cnm"));
                this.activity.shareTime3.setText(thirdRelatedNews.getAsString("newstime"));
                this.activity.shareItem3.setOnClickListener(new ThirdRelatedClickListener(this));
                // Mark the article as read if it is not stored yet
                DatabaseManager dbHelper = DatabaseManager.getInstance(this.activity);
                Object[] params = new Object[]{"read", "type", "0", "id", this.activity.articleId};
                // The five strings go to queryByTwoColumns in this order. A row is inserted only
                // when the result is empty, so reopening an article adds no duplicate.
                if (dbHelper.queryByTwoColumns((String) params[0], (String) params[1], (String) params[2], (String) params[3], (String) params[4]).size() == 0) {
                    // The new row holds the article id, empty topic_id and board_id, and type 0.
                    // It is inserted into the table named by the string read.
                    ContentValues values = new ContentValues();
                    params = new Object[]{"id", this.activity.articleId};
                    values.put((String) params[0], (String) params[1]);
                    params = new Object[]{"topic_id", ""};
                    values.put((String) params[0], (String) params[1]);
                    params = new Object[]{"board_id", ""};
                    values.put((String) params[0], (String) params[1]);
                    params = new Object[]{"type", "0"};
                    values.put((String) params[0], (String) params[1]);
                    params = new Object[]{"read", values};
                    dbHelper.insert((String) params[0], (ContentValues) params[1]);
                }
                // Runs only when all three rows and the read check succeeded, since any earlier
                // exception jumps to the catch.
                this.activity.loadLatestComments();
                StringBuilder stringBuilder = new StringBuilder();
                // The category and subject from articleData are URL-encoded. String.valueOf turns
                // a missing key into the text null before encoding. The other query parts are
                // appended as the AppConfig helpers return them.
                stringBuilder.append("http://app.cityportal.example/shoujikehuduan/userbehavior.php?client=android&machinecode=").append(AppConfig.getAndroidId(this.activity)).append(AppConfig.getUserIdParam(this.activity)).append("&version=").append(AppConfig.getVersionName(this.activity)).append("&system=").append(AppConfig.getOsVersion()).append("&model=").append(AppConfig.getDeviceModel()).append("&column=").append(Uri.encode(String.valueOf(this.activity.articleData.getAsString("cate")))).append("&columntype=details").append(AppConfig.getTokenParam(this.activity)).append("&tid=").append(this.activity.articleId).append("&title=").append(Uri.encode(String.valueOf(this.activity.articleData.getAsString("subject")))).append(AppConfig.getMacAddressParam(this.activity)).append(AppConfig.getClubIdParam(this.activity));
                // No handler is passed, and nothing in this callback waits for or reads the reply.
                HttpRequests.getSimple(0, null, stringBuilder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.showReviewResult(0);
        }
        // Returning false lets the owning Handler's own handleMessage run after this callback.
        return false;
    }
}
