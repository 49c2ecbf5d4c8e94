/*
 * When a group in the activity's clubList collapses, finds that group's header view by its tag and
 * then the arrow image inside it. It stops quietly if either view is missing.
 */
package com.zennotec.qd.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.zennotec.qd.R;

class ChooseLunTanGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final ChooseLunTanActivity activity;

    ChooseLunTanGroupCollapseListener(ChooseLunTanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // Tags are "groupview" followed by the position, so group 2 is looked up as "groupview2".
        View groupView = activity.clubList.findViewWithTag(new StringBuilder("groupview").append(groupPosition).toString());
        if (groupView == null) return;

        ImageView ivArrow = (ImageView) groupView.findViewById(R.id.iv_arrow);
        if (ivArrow == null) return;
    }
}
