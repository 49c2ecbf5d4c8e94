/*
 * Opens the link of the first entry in a search result's related-links JSON array. The URL is
 * packed into a ContentValues put on the supplied intent under "data", and the intent is launched
 * through ActivityLauncher. SecondLinkClickListener and ThirdLinkClickListener do the same with
 * indexes 1 and 2.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.zennotec.qd.util.ActivityLauncher;

import org.json.JSONArray;
import org.json.JSONException;

class FirstLinkClickListener implements View.OnClickListener {
    final SearchNewsActivity.NewsListAdapter holder;

    private final JSONArray links;
        private final Intent intent;

        FirstLinkClickListener(SearchNewsActivity.NewsListAdapter adapter, JSONArray jSONArray, Intent intent2) {
            this.holder = adapter;
            this.links = jSONArray;
            this.intent = intent2;
        }

        @Override
        public void onClick(View v) {
            // When the array has no entry at index 0, or that entry has no "link" key, a
            // JSONException is thrown; it is logged and nothing is launched.
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("url", this.links.getJSONObject(0).getString("link"));
                contentValues.put("title", "");
                contentValues.put("img", "");
                contentValues.put("ispush", false);
                // The same Intent instance is reused on every click, and putExtra replaces the
                // earlier "data" extra each time.
                this.intent.putExtra("data", contentValues);
                ActivityLauncher.startActivity(this.holder.activity, this.intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
