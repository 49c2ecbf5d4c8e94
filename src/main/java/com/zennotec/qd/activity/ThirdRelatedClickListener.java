/*
 * Click handler for the third related-news row. It opens the id at index 2 of the activity's
 * newsList, read at click time, so a replaced list is honoured.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.view.View;

class ThirdRelatedClickListener implements View.OnClickListener {
    final NewsDetailCallback parent;

    ThirdRelatedClickListener(NewsDetailCallback newsDetailCallback) {
        this.parent = newsDetailCallback;
    }

    @Override
    public void onClick(View v) {
        this.parent.activity.openNewsItem(((ContentValues) this.parent.activity.newsList.get(2)).getAsString("id"));
    }
}
