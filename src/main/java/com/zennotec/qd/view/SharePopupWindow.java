/*
 * A popup listing share targets. The constructor sizes it to the screen width minus 45 px with
 * wrapped height, makes it focusable with a transparent background and the BottomPopupAnimation
 * style, inflates sharechoose_popupwindow, and routes clicks from six rows to the caller's single
 * listener. That listener tells the rows apart by view id. updateContent sets the second row's
 * text from content[0], so the array needs at least one element, and recolors the rows by theme.
 */
package com.zennotec.qd.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;

/**
 * 分享PopWindow
 */
public class SharePopupWindow extends PopupWindow {
    //上下文
    private Activity activity;
    //主界面内容
    LinearLayout oneLayout;
    /**
     * Each of these target rows reports to the listener passed to the constructor.
     */
    LinearLayout weixinLayout;
    LinearLayout pengyouquanLayout;
    LinearLayout weiboLayout;
    LinearLayout qqLayout;
    LinearLayout copyLayout;

    /**
     * Only recolored by updateContent; it is given no click listener.
     */
    ImageView oneIcon;

    /**
     * twoLayout is clickable, and updateContent fills twoText from content[0].
     */
    LinearLayout twoLayout;
    TextView twoText;

    //构造函数
    public SharePopupWindow(Activity activity, View.OnClickListener listener) {
        super(activity);
        this.activity = activity;
        // setWidth takes pixels; for example, a screenWidth of 1080 gives a 1035 px wide popup.
        this.setWidth(QDApplication.screenWidth - 45);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.BottomPopupAnimation);
        // A transparent ColorDrawable, so only the layout's own backgrounds are visible.
        this.setBackgroundDrawable(new ColorDrawable(0));
        View contentView = LayoutInflater.from(activity).inflate(R.layout.sharechoose_popupwindow, null);
        oneLayout = (LinearLayout) contentView.findViewById(R.id.ll_one);
        weixinLayout = (LinearLayout) contentView.findViewById(R.id.ll_weixin);
        pengyouquanLayout = (LinearLayout) contentView.findViewById(R.id.ll_pengyouquan);
        weiboLayout = (LinearLayout) contentView.findViewById(R.id.ll_weibo);
        qqLayout = (LinearLayout) contentView.findViewById(R.id.ll_qq);
        copyLayout = (LinearLayout) contentView.findViewById(R.id.ll_copy);
        oneIcon = (ImageView) contentView.findViewById(R.id.iv_one);
        twoLayout = (LinearLayout) contentView.findViewById(R.id.ll_two);
        twoText = (TextView) contentView.findViewById(R.id.tv_two);
        this.setContentView(contentView);
        // oneLayout is the only container row left without a listener here; only its background
        // changes.
        weixinLayout.setOnClickListener(listener);
        pengyouquanLayout.setOnClickListener(listener);
        weiboLayout.setOnClickListener(listener);
        qqLayout.setOnClickListener(listener);
        copyLayout.setOnClickListener(listener);
        twoLayout.setOnClickListener(listener);
    }

    //更新内容
    public void updateContent(String[] content) {
        //设置内容
        twoText.setText(content[0]);
        //换肤
        if (TextUtils.equals(QDApplication.themeMode, "day")) {
            //白天模式
            oneLayout.setBackgroundResource(R.drawable.selector_sheet_four_day);
            // In day mode the icon gets a flat memo color instead of a drawable.
            oneIcon.setBackgroundColor(activity.getResources().getColor(R.color.news_memo));
            twoLayout.setBackgroundResource(R.drawable.selector_sheet_four_day);
        } else {
            //夜间模式
            oneLayout.setBackgroundResource(R.drawable.selector_sheet_four_night);
            // The night memo color replaces the day one; both rows switch to the night selector.
            oneIcon.setBackgroundColor(activity.getResources().getColor(R.color.night_theme_news_item_memo_text_color));
            twoLayout.setBackgroundResource(R.drawable.selector_sheet_four_night);
        }
    }
}
