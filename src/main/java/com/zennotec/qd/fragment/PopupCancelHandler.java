package com.zennotec.qd.fragment;

import android.text.TextUtils;
import android.view.View;

import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.view.NavEditPopup;

/**
 * Restores the tab strip and more icon that TabbedListFragment.onClick swapped out when the edit
 * popup opened.
 */
class PopupCancelHandler implements NavEditPopup.CancelListener {
    final TabbedListFragment fragment;

    PopupCancelHandler(TabbedListFragment tabbedListFragment) {
        this.fragment = tabbedListFragment;
    }

    @Override
    public void onCancel() {
        // Channels are reloaded here only when AppConfig.isDebug is set.
        if (AppConfig.isDebug)
            fragment.loadChannels("navigation");//更新导航
        if (TextUtils.equals(QDApplication.themeMode, "night")) {
            ((TabbedListFragment) (fragment)).moreButton.setImageResource(R.mipmap.gengduo_night);
        } else {
            ((TabbedListFragment) (fragment)).moreButton.setImageResource(R.mipmap.gengduo);
        }
        fragment.indicatorLabel.setVisibility(View.GONE);
        fragment.indicatorScroll.setVisibility(View.VISIBLE);
    }
}
