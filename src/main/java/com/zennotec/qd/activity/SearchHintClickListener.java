/*
 * Handles a tap on a suggested keyword. It copies the tapped view's text into the search box with
 * the cursor at the end, shows the loading overlay and spinning wheel, and starts a search for
 * that keyword.
 */
package com.zennotec.qd.activity;

import android.view.View;
import android.widget.TextView;

class SearchHintClickListener implements View.OnClickListener {
    final SearchNewsActivity activity;

    SearchHintClickListener(SearchNewsActivity searchNewsActivity) {
        this.activity = searchNewsActivity;
    }

    @Override
    public void onClick(View v) {
        // Attach this listener only to TextView instances; any other view type makes this cast
        // throw ClassCastException.
        TextView textView = (TextView) v;
        String keyword = textView.getText().toString();
        this.activity.searchInput.setText(keyword);
        this.activity.searchInput.setSelection(keyword.length());
        this.activity.progressWheel.startSpinning();
        this.activity.loadingLayout.setVisibility(View.VISIBLE);
        this.activity.search(keyword);
    }
}
