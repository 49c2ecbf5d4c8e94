/*
 * Shows the favorites stored in the local "favorite" table in a swipe-menu list, opens a tapped
 * entry in a viewer chosen by its type, and deletes an entry after a long-press confirmation or a
 * swipe-menu action. The in-memory favorites list is what the adapter reads, so each change to it
 * is followed by updating the empty view and the list. On creation, a logged-in user's stored ids
 * are sent to the server in one add request, and each delete sends a del request for that row's
 * id. Returning from a viewer reloads the list from the database.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.R;
import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.net.NetworkUtil;
import com.zennotec.qd.util.PrefUtil;
import com.zennotec.qd.view.LoadingDialog;
import com.zennotec.qd.view.PromptDialog;
import com.zennotec.qd.view.swipemenulistview.SwipeMenuAdapter;
import com.zennotec.qd.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class ShouCangActivity extends SwipeBackActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private ImageView backButton;
	private SwipeMenuListView listView;
	private RelativeLayout emptyView;
	private FavoriteAdapter adapter;
	/**
	 * Replaced, not just refilled, by onCreate and reloadFavorites; the adapter reads this field
	 * on every call, so it sees whichever list is current.
	 */
	private List<ContentValues> favorites = new ArrayList<ContentValues>();
	private SharedPreferences loginPrefs = null;
	/**
	 * One dialog is shared by all long-presses; only its listener changes, carrying the pressed
	 * position.
	 */
	PromptDialog confirmDialog;
	DatabaseManager favoriteDb;
	private LinearLayout leftDelLayout;
	private ImageView leftDelIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoucang);
		favoriteDb = DatabaseManager.getInstance(this);
		favorites = favoriteDb.queryByColumn("favorite",
				null, null);
		loginPrefs = getSharedPreferences("login", Context.MODE_PRIVATE);
		backButton = (ImageView) findViewById(R.id.ibtn_back);
		listView = (SwipeMenuListView) findViewById(R.id.smlv_shoucang);
		emptyView = (RelativeLayout) findViewById(R.id.rl_nodata);
		leftDelLayout = (LinearLayout) findViewById(R.id.ll_left_del);
		leftDelIcon = (ImageView) findViewById(R.id.iv_left_del);
		adapter = new FavoriteAdapter();
		listView.setAdapter(adapter);
		// The empty view is only shown here, never hidden; reloadFavorites is what hides it again
		// once rows exist.
		if (favorites.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		}

		// Logged-in users upload the locally stored favorite ids to the server
		if (!TextUtils.isEmpty(loginPrefs.getString("username", ""))) {
			if (NetworkUtil.isNetConnected(this)) {
				String shouCangUrl;
				LoadingDialog dialog = new LoadingDialog(this,
						R.style.dialog_normal);
				dialog.setMessage("正在同步，请稍候…");
				dialog.show();
				shouCangUrl = "http://app.portal.example/shoujikehuduan/user/news_fav.php?token="
						+ PrefUtil.getToken(this) + "&action=add&aid=";
				// Builds a comma-joined id list: ids 5 and 9 give "5,9," and the trailing comma is
				// cut below, leaving "5,9".
				String shoucangSb = "";
				for (int i = 0; i < favorites.size(); i++) {
					shoucangSb = shoucangSb
							+ favorites.get(i).getAsString("id") + ",";
				}
				// With no favorites nothing is appended, so the request still goes out with an
				// empty aid value.
				if (!favorites.isEmpty()) {
					shouCangUrl = shouCangUrl
							+ shoucangSb.substring(0, shoucangSb.length() - 1);
				}
				// The loading dialog is handed to the sync handler; nothing in this class
				// dismisses it.
				HttpRequests.get(this, 0, new ShouCangSyncHandler(this, dialog),
						shouCangUrl);
			} else {
				// Duration 1 is Toast.LENGTH_LONG; when offline the upload is skipped entirely.
				Toast.makeText(this, "列表同步失败",1).show();
			}
		}

		// The prompt text is set once here; later long-presses only swap the listener and show the
		// dialog.
		confirmDialog = new PromptDialog(this, R.style.dialog_normal);
		confirmDialog.showPrompt("", "确定要删除此收藏吗？", "", "确定", "取消");
		
		ShouCangSwipeMenuCreator creator = new ShouCangSwipeMenuCreator(this);
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new ShouCangMenuItemClickListener(this));
		// The swipe-to-delete hint appears only when there are rows and the "leftdel" flag in
		// "welcome" is still true; tapping its icon stores false, so it stays hidden from then on.
		if (!favorites.isEmpty() && getSharedPreferences("welcome", Context.MODE_PRIVATE).getBoolean("leftdel", true)) {
			leftDelLayout.setVisibility(View.VISIBLE);
			leftDelIcon.setOnClickListener(this);
		}
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		favorites.clear();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibtn_back) {
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}else if (v.getId() == R.id.iv_left_del) {
			leftDelLayout.setVisibility(View.GONE);
			SharedPreferences prefs = getApplicationContext().getSharedPreferences("welcome", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("leftdel", false);
			editor.commit();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent = null;
		// "bd" and "club" rows pass the whole ContentValues row to their web viewer, while "pic"
		// passes only the id plus cnm "0".
		ContentValues data = favorites.get(position);
		if (TextUtils.equals(favorites.get(position).getAsString("type"),
				"bd")) {

			intent = new Intent(this, NewsWebActivity.class);
			intent.putExtra("data", data);

		} else if (TextUtils.equals(favorites.get(position)
				.getAsString("type"), "club")) {

			intent = new Intent(this, CommunityWebActivity.class);
			intent.putExtra("data", data);

		} else if (TextUtils.equals(favorites.get(position)
				.getAsString("type"), "pic")) {
			intent = new Intent(this, AtlasActivity.class);
			intent.putExtra("id", data.getAsString("id"));
			intent.putExtra("cnm", "0");

		}
		// Started for a result so that onActivityResult reloads the list when the viewer returns;
		// the request code is not checked.
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
								   int position, long id) {
		// A new listener per press captures the position, so the dialog acts on the row pressed
		// last.
		confirmDialog
				.setListener(new ShouCangDeleteDialogListener(this, position));
		confirmDialog.show();
		return true;
	}

	/**
	 * Re-queries the table instead of editing the list, so the adapter then shows exactly what the
	 * table holds and the empty view matches it.
	 */
	final void reloadFavorites() {
		favorites.clear();
		favorites = DatabaseManager.getInstance(this).queryByColumn(
				"favorite", null, null);
		if (favorites.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		reloadFavorites();
	}

	class FavoriteAdapter extends SwipeMenuAdapter {

		@Override
		public int getCount() {
			return favorites.size();
		}

		@Override
		public Object getItem(int position) {
			// getView reads favorites by position directly; getItem returns null and getItemId 0
			// for every row.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private class ViewHolder {
			TextView titleView;
			TextView tagView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the two text views only for a new row; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ShouCangActivity.this)
						.inflate(R.layout.item_shoucang, parent, false);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tagView = (TextView) convertView
						.findViewById(R.id.tv_zhuanti);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleView.setText(favorites.get(position).getAsString(
					"title"));
			// The tag view is shown only for "pic" rows; the else branch hides it again on a
			// recycled view that showed it.
			if (TextUtils.equals(favorites.get(position).getAsString("type"),
					"pic")) {
				holder.tagView.setVisibility(View.VISIBLE);
			} else {
				holder.tagView.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Club rows are removed from the table by topic_id, other rows by id; the server del request
	 * sends the row's id in both cases.
	 */
	void deleteFavorite(int position) {
		if (TextUtils.equals(favorites.get(position).getAsString("type"),
				"club")) {
			DatabaseManager.getInstance(ShouCangActivity.this).deleteWhere(
					"favorite", "topic_id",
					favorites.get(position).getAsString("topic_id"));
		} else {
			DatabaseManager.getInstance(ShouCangActivity.this)
					.deleteWhere("favorite", "id",
							favorites.get(position).getAsString("id"));
		}
		String url = "http://app.portal.example/shoujikehuduan/user/news_fav.php?token="
				+ PrefUtil.getToken(this)
				+ "&action=del&aid="
				+ favorites.get(position).getAsString("id");
		HttpRequests.get(this, 0, new ShouCangNoOpHandler(this), url);
		// The row is removed from the list only after the table key and the url have been read
		// from it at this position.
		favorites.remove(position);
		if (favorites.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		}
		// Setting the adapter again rebuilds the list views from the shortened favorites.
		listView.setAdapter(adapter);
	}

}
