/*
 * Sizes the memo text area above the bottom bar according to how much text the memo holds, capping
 * its height for long memos.
 */
package com.zennotec.qd.activity;

import android.widget.RelativeLayout;

class AtlasToolbarLayoutRunnable implements Runnable {
    final AtlasActivity activity;
    private final String content;

    AtlasToolbarLayoutRunnable(AtlasActivity atlasActivity, String str) {
        this.activity = atlasActivity;
        this.content = str;
    }

    @Override
    public void run() {
        // limit the text area height when the memo spans more than three lines
        if (this.activity.measureTextWidth(this.activity.memoView, this.content) / this.activity.memoView.getWidth() > 3.0f) {
            // The line count is estimated as text width divided by view width. For example, 900 px
            // of text in a 250 px view gives 3.6, which is over 3, so the height is fixed at
            // textLayoutHeight. Rule 2 is RelativeLayout.ABOVE.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, this.activity.textLayoutHeight);
            layoutParams.addRule(2, this.activity.bottomBar.getId());
            this.activity.textLayout.setLayoutParams(layoutParams);
            return;
        }
        // Otherwise the area uses -2 (wrap content) and fits the text, still anchored above the
        // bottom bar.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.addRule(2, this.activity.bottomBar.getId());
        this.activity.textLayout.setLayoutParams(layoutParams);
    }
}
