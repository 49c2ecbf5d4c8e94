package com.zennotec.qd.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.activity.MainActivity;
import com.zennotec.qd.activity.SearchNewsActivity;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.TraceLog;
import com.zennotec.qd.view.NavEditPopup;

import java.util.List;

/**
 * Hosts a ViewPager of BaseListFragment pages under a scrollable RadioGroup of channel tabs and
 * keeps the two in sync. Subclasses build the pager adapter and parse the channel list.
 */
public abstract class TabbedListFragment extends Fragment implements ViewPager.OnPageChangeListener, ViewPager.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private LinearLayout rootLayout;
    protected ViewPager pager;
    private NavEditPopup popupWindow;
    TextView indicatorLabel;

    private View statusBar;

    protected final int tabPaddingDp = 50;
    protected final int tabHeightDp = 50;

    private Activity activity; //自己的宿主
    private BaseListFragment currentFragment;
    protected HorizontalScrollView indicatorScroll = null;
    protected RadioGroup indicatorGroup = null;
    ImageView moreButton;
    private View divider;

    protected List<ContentValues> tabs = null;
    protected android.support.v4.app.FragmentPagerAdapter adapter = null;
    protected int currentTab = 0;//current tab/fragment position
    /**
     * Index of the last checked tab, updated on every check change. currentTab moves only when a
     * different page is selected.
     */
    private int currentPosition;

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle savedInstanceState) {
        final View root = aInflater.inflate(R.layout.list_fragment_container_layout, aContainer, false);
        rootLayout = (LinearLayout) root.findViewById(R.id.ll_root);
        moreButton = (ImageView) root.findViewById(R.id.iv_more);//编辑栏
        moreButton.setOnClickListener(this);

        indicatorScroll = (HorizontalScrollView) root.findViewById(R.id.indicatorScrollView);
        indicatorGroup = (RadioGroup) root.findViewById(R.id.radioGroup);
        pager = (ViewPager) root.findViewById(R.id.viewPager);
        indicatorLabel = (TextView) root.findViewById(R.id.tv_indicator);
        divider = root.findViewById(R.id.divider);
        adapter = createPagerAdapter();
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        indicatorGroup.setOnCheckedChangeListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = this.getActivity();

        // Always created so the theme code can color it, but added to the layout only when the
        // status bar is translucent.
        statusBar = new View(activity);
        if (QDApplication.translucentStatusBar) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, QDApplication.statusBarHeight);
            rootLayout.addView(statusBar, 0, params);
        }
        popupWindow = new NavEditPopup(activity);
        popupWindow.setCancelListener(new PopupCancelHandler(this));
        if (TextUtils.equals(QDApplication.themeMode, "day")) {
            statusBar.setBackgroundColor(getResources().getColor(R.color.status_color_day));
            moreButton.setImageResource(R.mipmap.gengduo);
            indicatorLabel.setTextColor(getResources().getColor(R.color.news_title));
            divider.setBackgroundResource(R.color.divide_color_day);
        } else {
            statusBar.setBackgroundColor(getResources().getColor(R.color.status_color_night));
            moreButton.setImageResource(R.mipmap.gengduo_night);
            indicatorLabel.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
            divider.setBackgroundResource(R.color.divide_color_night);
        }
    }


    @Override
    public void onClick(View aView) {
        switch (aView.getId()) {
            case R.id.iv_more:
                popupWindow.show();
                // While the edit popup is open the tab strip is swapped for the label.
                // PopupCancelHandler swaps them back.
                popupWindow.showAsDropDown(activity.findViewById(R.id.rl_indicator));
                ((MainActivity) activity).animateBottomBar(true);
                indicatorScroll.setVisibility(View.GONE);
                indicatorLabel.setVisibility(View.VISIBLE);
                if (TextUtils.equals(QDApplication.themeMode, "night")) {
                    moreButton.setImageResource(R.mipmap.close_night);
                } else {
                    moreButton.setImageResource(R.mipmap.close);
                }
                break;
            case R.id.iv_search:
                Intent intent = new Intent(activity, SearchNewsActivity.class);
                ActivityLauncher.startActivity(activity, intent);
                break;
            default:
                break;
        }
    }

    protected abstract void onChannelsLoaded();
    protected abstract android.support.v4.app.FragmentPagerAdapter createPagerAdapter();
    protected abstract List<ContentValues> parseChannels(final String aChannelsJson);

    protected void loadChannels(final String aChannelJson) {
        // Returns to the first page, because addIndicators checks tab 0 again.
        pager.setCurrentItem(0);
        tabs = parseChannels(aChannelJson);
        addIndicators(tabs);
        onChannelsLoaded();
    }

    protected void addIndicators(List<ContentValues> tabs){
        LayoutInflater inflater = LayoutInflater.from(activity);
        indicatorGroup.removeAllViews();//清除所有项
        for (int i = 0; i < tabs.size(); ++i) {
            //give width and height to each tab
            RadioButton rb = (RadioButton) inflater.inflate(R.layout.item_news_indicator, null);
            String tabTitle = tabs.get(i).getAsString("name");
            // Width is 25dp per character, less 50/length dp for titles of four or more
            // characters. Two characters give 50dp, and five give 125 - 10 = 115dp.
            int offset = tabTitle.length() < 4 ? 0 : 50 / tabTitle.length();
            rb.setWidth(AppConfig.dpToPx(activity, 25 * tabTitle.length() - offset));
            rb.setHeight(AppConfig.dpToPx(activity, tabHeightDp));
            rb.setText(tabTitle);
            // onCheckedChanged subtracts 1000 to get the index, so ids must follow child order.
            rb.setId(1000 + i);
            if (i == 0) {
                rb.setChecked(true);
                rb.setTextSize(20);
                rb.setTextColor(getResources().getColor(R.color.daohang_selected_color));
            } else {
                rb.setTextSize(18);
                if (TextUtils.equals(QDApplication.themeMode, "day")) {
                    rb.setTextColor(getResources().getColor(R.color.news_title));
                } else {
                    rb.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
                }
            }
            indicatorGroup.addView(rb);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // do nothing when scrolling or settled. we just do it aggregately when an abstractfragment is selected
    }

    @Override
    public void onPageSelected(int position) {
        // Checks the matching tab and scrolls the strip to the width of all earlier tabs less half
        // the previous one. Widths 50 and 100 before position 2 give 150 - 50 = 100.
        TraceLog.logCaller("" + position);

        RadioButton rb = (RadioButton) indicatorGroup.getChildAt(position);
        // Null when the position has no tab yet, e.g. before channels are loaded.
        if (rb == null)
            return;
        rb.setChecked(true);
        int width = 0;
        int width1 = 0;
        for (int i = 0; i < position; i++) {
            width += indicatorGroup.getChildAt(i).getWidth();
            if (i == position - 1) {
                width1 = indicatorGroup.getChildAt(i).getWidth();
            }
        }
        width = width - width1 / 2;
        indicatorScroll.smoothScrollTo(width, 0);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int aCheckedId) {
        int position = aCheckedId - 1000;
        // With no tabs there is nothing to restyle. rbp is the previously checked tab.
        if (indicatorGroup.getChildCount() != 0) {
            RadioButton rbc = (RadioButton) indicatorGroup.getChildAt(position);
            RadioButton rbp = (RadioButton) indicatorGroup.getChildAt(currentPosition);
            rbp.setTextSize(18);
            rbc.setTextSize(20);
            rbc.setTextColor(getResources().getColor(R.color.daohang_selected_color));
            if (TextUtils.equals(QDApplication.themeMode, "night")) {
                rbp.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
            } else {
                rbp.setTextColor(getResources().getColor(R.color.news_title));
            }
        }
        pager.setCurrentItem(position,false);
        if (position != currentTab) {//avoid repeating subsequent action
            // The page update and behavior upload run only when the selection actually moves.
            currentTab = position;
            BaseListFragment fragment = (BaseListFragment) (adapter.instantiateItem(pager, position));
            fragment.updateUi();
            fragment.uploadBehavior();
            // 相邻的视频页被切走时通知它
            if (currentFragment instanceof VideoListFragment) {
                // Only when the new tab is next to the video page being left.
                if (Math.abs(position - currentPosition) == 1)
                    currentFragment.onFragmentShown();
            }
            currentFragment = fragment;
        }
        // Recorded after the restyle above, so there it still pointed at the previous tab.
        currentPosition = position;
    }


    /**
     * Recolors unchecked tabs only, so the selected tab keeps its highlight color.
     */
    public void applyTheme() {
        //根据日间/夜间模式调整自身与主题相关的视图
        if (TextUtils.equals(QDApplication.themeMode, "day")) {
            statusBar.setBackgroundColor(getResources().getColor(R.color.status_color_day));
            moreButton.setImageResource(R.mipmap.gengduo);
            for (int i = 0; i < indicatorGroup.getChildCount(); i++) {
                if (((RadioButton) indicatorGroup.getChildAt(i)).isChecked())
                    continue;
                ((RadioButton) indicatorGroup.getChildAt(i)).setTextColor(getResources().getColor(R.color.news_title));
            }
            indicatorLabel.setTextColor(getResources().getColor(R.color.news_title));
            divider.setBackgroundResource(R.color.divide_color_day);
        } else {
            statusBar.setBackgroundColor(getResources().getColor(R.color.status_color_night));
            moreButton.setImageResource(R.mipmap.gengduo_night);
            for (int i = 0; i < indicatorGroup.getChildCount(); i++) {
                if (((RadioButton) indicatorGroup.getChildAt(i)).isChecked())
                    continue;
                ((RadioButton) indicatorGroup.getChildAt(i)).setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
            }
            indicatorLabel.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
            divider.setBackgroundResource(R.color.divide_color_night);
        }
        //刷新adapter
        adapter.notifyDataSetChanged();
        //编辑面板的主题
        popupWindow.applyTheme();
        //更新当前页的fragment
        ((BaseListFragment) adapter.instantiateItem(pager, currentTab)).updateUi();
    }

    public void pauseVideo() {
        // currentFragment stays null until a tab other than the first is selected, so this does
        // nothing before then.
        if (currentFragment instanceof VideoListFragment) {
            currentFragment.onFragmentShown();
        }
    }

    public void resumeVideo() {
        // Same guard as pauseVideo.
        if (currentFragment instanceof VideoListFragment) {
            currentFragment.onFragmentHidden();
        }
    }
}
