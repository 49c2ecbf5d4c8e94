/*
 * Shows forum zones as an expandable list whose children are the clubs in each zone, both read
 * from the local database, and lets the user pick a club. getExpandableListData fills parents and
 * groupedChild once in onCreate before the adapter is attached, and EXAdapter reads both lists by
 * the same index. A picked club either opens its content screen or goes back to the caller,
 * depending on the isFind extra. The back button, the back key and a rightward fling on the list
 * all finish the screen with the same slide-out animation.
 */
package com.zennotec.qd;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.db.DBHandler;
import com.zennotec.qd.util.LauncherHelper;
import com.zennotec.qd.util.MyComparator;
import com.zennotec.qd.util.S;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseLunTanActivity extends StackManageActivity implements
		OnClickListener, OnChildClickListener, OnTouchListener {
	ExpandableListView elv;
	private ImageView ibtn_back;
	EXAdapter expAdapter = null;
	/**
	 * Club rows per zone: entry i holds the clubs of parents entry i, so both lists must keep the
	 * same length and order.
	 */
	ArrayList<List<ContentValues>> groupedChild = new ArrayList<List<ContentValues>>();
	List<ContentValues> parents = null;
	/**
	 * Taken from the isFind extra, false when absent; onChildClick uses it to decide whether a
	 * pick opens content or is returned as a result.
	 */
	private boolean isFind;
	/**
	 * The group last opened through onGroupExpand; it is collapsed when a different group opens.
	 */
	private int oldGroupPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseluntan);

		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		elv = (ExpandableListView) findViewById(R.id.lv);

		getExpandableListData();

		expAdapter = new EXAdapter();
		elv.setAdapter(expAdapter);
		// A transparent selector stops rows from drawing the default pressed highlight.
		elv.setSelector(new ColorDrawable(0));

		isFind = getIntent().getBooleanExtra("isFind", false);

		elv.setOnChildClickListener(this);

		elv.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// getGroupView sets this tag, so the lookup only succeeds while that group's row
				// is attached. Otherwise the previous group stays open and oldGroupPosition is not
				// updated.
				final View temView = elv.findViewWithTag("groupview"
						+ String.valueOf(groupPosition));
				if (null != temView) {
					if (oldGroupPosition != -1 && oldGroupPosition != groupPosition) {
						elv.collapseGroup(oldGroupPosition);
					}
					oldGroupPosition = groupPosition;
				}
			}
		});
		elv.setOnGroupCollapseListener(new OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				final View temView = elv.findViewWithTag("groupview"
						+ String.valueOf(groupPosition));
				if (null != temView) {
					final ImageView iv = (ImageView) temView
							.findViewById(R.id.iv_arrow);
				}
			}
		});
		ibtn_back.setOnClickListener(this);
		mGestureDetector = new GestureDetector(this,
				new SimpleOnGestureListener() {

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							final float velocityX, float velocityY) {
						final float distanceX = e2.getX() - e1.getX();
						final float distanceY = e2.getY() - e1.getY();
						// Needs a rightward swipe that is fast (over 800 px/s), long (over 200 px)
						// and more horizontal than vertical. For example, moving from x=100 to
						// x=400 with 50 px of vertical drift gives distanceX 300, which passes all
						// three tests.
						if (velocityX > 800 && distanceX > 200
								&& Math.abs(distanceX) > Math.abs(distanceY)) {
							S.i("右滑");
							finish();
							overridePendingTransition(R.anim.slide_right_in,
									R.anim.slide_right_out);
							return true;
						}
						return super.onFling(e1, e2, velocityX, velocityY);
					}
				});
		elv.setOnTouchListener(this);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	private void getExpandableListData() {

		// 数据库查询
		parents = DBHandler.getInstance(this).selectTableOrdered("zone", null,
				null, "position", "ASC");
		// The rows are re-sorted with MyComparator keyed on zone_title, which replaces the
		// position order from the query. This must happen before the loop so that each club list
		// lands at its zone's index.
		MyComparator com1 = new MyComparator("zone_title");
		Collections.sort(parents, com1);
		for (int i = 0; i < parents.size(); i++) {
			// Runs one query per zone, matching clubs on the zone's zone_title and ordering them
			// by position.
			final List<ContentValues> clubs = DBHandler.getInstance(this)
					.selectTableOrdered("club", "zone_title",
							parents.get(i).getAsString("zone_title"),
							"position", "ASC");
			groupedChild.add(clubs);
		}
	}

	class EXAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groupedChild.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// The child id comes from the club's id column, so each row needs that column; a
			// missing value gives a null Long, and unboxing it throws.
			return groupedChild.get(groupPosition).get(childPosition)
					.getAsLong("id");
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is passed in, and the title is rebound
			// either way.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChooseLunTanActivity.this)
						.inflate(R.layout.community_child_item, null);
			}
			final TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			tv_title.setText(groupedChild.get(groupPosition).get(childPosition)
					.getAsString("club_title"));
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groupedChild.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return parents.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return parents.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Group ids are the zone's position value rather than its index in parents.
			return parents.get(groupPosition).getAsLong("position");
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChooseLunTanActivity.this)
						.inflate(R.layout.community_group_item, null);
			}

			final TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			final Spannable WordtoSpan = new SpannableString(parents.get(
					groupPosition).getAsString("zone_title"));
			// Only the first character of the zone title is coloured (span 0 to 1, RGB FF5600), so
			// every title needs at least one character or setSpan throws.
			WordtoSpan.setSpan(new ForegroundColorSpan(Color.rgb(0xFF, 0x56,
					0x00)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_title.setText(WordtoSpan);
			// update the tag

			convertView.setTag("groupview" + String.valueOf(groupPosition));

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The club is read straight from groupedChild rather than from the id argument, which
		// getChildId supplies.
		final ContentValues value = groupedChild.get(groupPosition).get(
				childPosition);
		final Intent intent = new Intent();
		intent.putExtra("id", value.getAsString("id"));
		intent.putExtra("luntan", value.getAsString("club_title"));
		// With isFind set, the club opens in CommunityContentActivity. Otherwise the id and title
		// go back to the caller with result code 1 and this screen closes.
		if (isFind) {
			intent.setClass(this, CommunityContentActivity.class);
			LauncherHelper.startActivity(this, intent);
		} else {
			setResult(1, intent);
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
		// Returning true marks the child click as handled.
		return true;
	}

	/**
	 * Assigned in onCreate before the touch listener is set, so onTouch never sees it null.
	 */
	private GestureDetector mGestureDetector = null;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches the detector does not consume fall through to the list's own scrolling and click
		// handling.
		return mGestureDetector.onTouchEvent(event);
	}
}
