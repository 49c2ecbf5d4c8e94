/*
 * Lists forum clubs grouped by zone in an expandable list and passes the chosen club on. loadData
 * fills zones and a parallel list of club lists from the database before ClubAdapter is attached,
 * and the adapter reads both by the same group index. Tapping a club either opens its content
 * screen or returns its id and title to the caller, depending on the isFind extra. Each back press
 * collapses one expanded group, and the screen closes only when no group is expanded.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.R;
import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.util.ContentValuesComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseLunTanActivity extends SwipeBackActivity implements  View.OnClickListener, ExpandableListView.OnChildClickListener{
    private ImageView backButton;
    ExpandableListView clubList;
    ClubAdapter adapter = null;
    /**
     * Holds one club list per entry of zones, at the same index, so group position g maps to
     * zones.get(g) and clubsByZone.get(g).
     */
    ArrayList<List<ContentValues>> clubsByZone = new ArrayList<List<ContentValues>>();
    List<ContentValues> zones = null;
    /**
     * Set true at the start of every collapseExpandedGroups call and read at its end; the expand
     * and collapse listeners are given a reference to this activity.
     */
    private boolean finishing;
    private boolean isFind;

    int pendingZone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseluntan);
        backButton = (ImageView) findViewById(R.id.ibtn_back);
        clubList = (ExpandableListView) findViewById(R.id.lv);
        // load the data.
        loadData();
        // The adapter is created after loadData because getGroupCount reads zones, which is null
        // until loaded.
        adapter = new ClubAdapter();
        clubList.setAdapter(adapter);

        // Defaults to false when the extra is absent, so child taps then return a result instead
        // of opening the content screen.
        isFind = getIntent().getBooleanExtra("isFind",false);
        clubList.setOnChildClickListener(this);
        clubList.setOnGroupExpandListener(new ChooseLunTanGroupExpandListener(this));
        clubList.setOnGroupCollapseListener(new ChooseLunTanGroupCollapseListener(this));
        backButton.setOnClickListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        StatService.onResume(this);
    }
    @Override
    public void onPause()
    {
        super.onPause();
        StatService.onPause(this);
    }


    @Override
    protected void onDestroy() {
        clubsByZone.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                handleBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same collapse-first logic as the on-screen back
        // button.
        handleBack();
    }

    private void loadData() {
        // Zones come back ordered by position but are then re-sorted by the comparator on
        // zone_title, so the final group order is the comparator's order.
        zones = DatabaseManager.getInstance(this).queryOrdered("zone", null,null, "position", "ASC");
          ContentValuesComparator zoneComparator = new ContentValuesComparator("zone_title");
        Collections.sort(zones, zoneComparator);
          // Clubs are queried after the sort so each list is appended at the same index as its
          // zone; doing it before the sort would pair groups with the wrong clubs.
          for (int z = 0; z < zones.size(); z++) {
            // Clubs are matched to a zone by equal zone_title and ordered by position within it.
            List<ContentValues> clubs =DatabaseManager.getInstance(this).queryOrdered("club", "zone_title",zones.get(z).getAsString("zone_title"), "position", "ASC");
            clubsByZone.add(clubs);
        }
    }

    class ClubAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return zones.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return clubsByZone.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return zones.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group ids come from the zone's position column and child ids from the club's id
            // column; hasStableIds returns false, so the list does not rely on them across data
            // changes.
            return zones.get(groupPosition).getAsLong("position");
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ChooseLunTanActivity.this)
                        .inflate(R.layout.community_group_item, parent, false);
            }
            TextView title = (TextView) convertView.findViewById(R.id.tv_title);
            Spannable span = new SpannableString(zones.get(groupPosition).
                    getAsString("zone_title"));
            // Only the first character of the zone title is tinted orange; the rest keeps the
            // layout's colour.
            span.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0x56, 0x00)), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(span);
            // Tags each group view with its position, so group 2 gets "groupview2".
            convertView.setTag("groupview" + groupPosition);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return clubsByZone.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return clubsByZone.get(groupPosition).get(childPosition).getAsLong("id");
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ChooseLunTanActivity.this)
                        .inflate(R.layout.community_child_item, parent, false);
            }
            TextView title = (TextView) convertView.findViewById(R.id.tv_title);
            title.setText(clubsByZone.get(groupPosition).get(childPosition)
                    .getAsString("club_title"));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ContentValues val = clubsByZone.get(groupPosition).get(childPosition);
        Intent intent = new Intent();
        // Id and title are passed as strings under the keys "id" and "luntan" for either
        // destination.
        intent.putExtra("id",val.getAsString("id"));
        intent.putExtra("luntan",val.getAsString("club_title"));
        if(isFind){
            intent.setClass(this,CommunityContentActivity.class);
            ActivityLauncher.startActivity(this,intent);
        }else {
            // Result code 1 tells the caller that a club was chosen; the intent carries its
            // extras.
            setResult(1,intent);
            finish();
            overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
        }
        return true;
    }
    private void handleBack() {
        // Example: with groups 0 and 3 expanded, the first back press collapses group 0, the
        // second collapses group 3, and the third finishes the activity.
        boolean allCollapsed = collapseExpandedGroups();
        if (allCollapsed) {
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
    }
    public boolean collapseExpandedGroups() {
        finishing = true;
        boolean allCollapsed = true;
        for (int i = 0; i < zones.size(); i++) {
            if (clubList.isGroupExpanded(i)) {
                allCollapsed = false;
                clubList.collapseGroup(i);
                // The break limits each call to collapsing a single group, the one with the lowest
                // expanded index.
                break;
            }
        }
        // Returns true only when the loop found no expanded group and finishing is still set when
        // the method returns.
        return allCollapsed && finishing;
    }
}
