/*
 * Keeps track of the expanded group of the activity's clubList in pendingZone. When another group
 * expands, it collapses the recorded one first.
 */
package com.zennotec.qd.activity;

import android.view.View;
import android.widget.ExpandableListView;

class ChooseLunTanGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final ChooseLunTanActivity activity;

    ChooseLunTanGroupExpandListener(ChooseLunTanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        View groupView = activity.clubList.findViewWithTag(new StringBuilder("groupview").append(groupPosition).toString());
        // If the header view isn't found, nothing collapses and pendingZone keeps its old value.
        if (groupView == null) return;

        // -1 means no group is recorded yet. Re-expanding the same group skips the collapse.
        if (activity.pendingZone != -1 && activity.pendingZone != groupPosition) {
            activity.clubList.collapseGroup(activity.pendingZone);
        }
        activity.pendingZone = groupPosition;
    }
}
