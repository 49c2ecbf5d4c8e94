/*
 * Opens SheQuSearchResultActivity from the keyboard's search action.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zennotec.qd.util.ActivityLauncher;

class CommunitySearchEditorListener implements TextView.OnEditorActionListener {
    final CommunityContentActivity activity;

    CommunitySearchEditorListener(CommunityContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Action id 3 is EditorInfo.IME_ACTION_SEARCH. Empty or whitespace-only text returns
        // false, so the default editor handling goes on.
        if (actionId == 3 && !TextUtils.isEmpty(v.getText().toString().trim())) {
            ContentValues data = new ContentValues();
            data.put("bid", activity.b_id);
            // The emptiness check uses trimmed text, but the query is sent untrimmed; " cats "
            // keeps its spaces.
            data.put("skey", v.getText().toString());
            Intent intent = new Intent(activity, SheQuSearchResultActivity.class);
            // Both values travel together in a single ContentValues extra named "data".
            intent.putExtra("data", data);
            ActivityLauncher.startActivity(activity, intent);
            return true;
        }
        return false;
    }
}
