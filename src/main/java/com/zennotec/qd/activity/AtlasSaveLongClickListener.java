/*
 * A long press on an atlas image asks for confirmation before saving, reusing the activity's one
 * prompt dialog: it sets the question and button labels, attaches a new AtlasSaveDialogListener,
 * then shows it.
 */
package com.zennotec.qd.activity;

import android.view.View;

class AtlasSaveLongClickListener implements View.OnLongClickListener {
    final AtlasActivity.ImagePagerAdapter outer;

    AtlasSaveLongClickListener(final AtlasActivity.ImagePagerAdapter outer) {
        this.outer = outer;
    }

    @Override
    public boolean onLongClick(final View v) {
        this.outer.activity.promptDialog.showPrompt("", "确定要保存此图片吗？",
                "", "确定", "取消");
        this.outer.activity.promptDialog.setListener(new AtlasSaveDialogListener(this));
        this.outer.activity.promptDialog.show();

        // True consumes the long press, so no click is delivered after it.
        return true;
    }
}
