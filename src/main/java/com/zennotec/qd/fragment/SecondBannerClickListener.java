/*
 * Opens the second banner's link. It copies entry 1's link into ContentValues with an empty title
 * and image and ispush false, attaches these as the intent's data extra and launches the intent
 * through ActivityLauncher.
 */
package com.zennotec.qd.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.zennotec.qd.util.ActivityLauncher;

import org.json.JSONArray;
import org.json.JSONException;

	class SecondBannerClickListener implements View.OnClickListener {
		final NewsListFragment.NewsListAdapter adapter;
		private final JSONArray array;
		private final Intent intent;

		SecondBannerClickListener(NewsListFragment.NewsListAdapter adapter, JSONArray array, Intent intent) {
			this.adapter = adapter;
			this.array = array;
			this.intent = intent;
		}

		@Override
		public void onClick(View v) {
			try {
				ContentValues values = new ContentValues();
				// Index 1 ties this listener to the second banner. An array with fewer than two
				// entries or an entry with no link throws JSONException, which is only logged, so
				// the tap does nothing.
				values.put("url", array.getJSONObject(1).getString("link"));
				values.put("title", "");
				values.put("img", "");
				values.put("ispush", false);
				intent.putExtra("data", values);
				ActivityLauncher.startActivity(adapter.fragment.getActivity(), intent);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
