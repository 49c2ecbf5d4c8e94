/*
 * Shows download progress in a cancelable dialog. The constructor inflates dialog_progress and
 * keeps references to the bar and the three labels. updateTheme colors them for day or night from
 * QDApplication.themeMode, fixes the bar maximum at 100 and sets the total label. updateProgress
 * then moves the bar and rewrites the percent and current-count labels.
 */
package com.zennotec.qd.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;

/**
 * 下载更新进度对话框
 */
public class DownloadProgressDialog extends Dialog {
    //上下文
    private Context context;
    //主界面布局
    private View rootView;
    //根布局，用于修改颜色
    private LinearLayout mainLayout;
    //提示语
    private TextView messageView;
    //进度条
    private ProgressBar progressBar;
    //进度
    private TextView percentView;
    /**
     * maxView shows the text passed to updateTheme; currentView shows the count from
     * updateProgress followed by a slash.
     */
    private TextView maxView;
    private TextView currentView;

    //构造函数
    public DownloadProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Views are looked up here, so every field is non-null before updateProgress or
        // updateTheme can run.
        initViews();
    }

    //初始化控件
    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.ll_main_dialog);
        messageView = (TextView) rootView.findViewById(R.id.tv_message);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_progress);
        percentView = (TextView) rootView.findViewById(R.id.tv_percent_progress);
        maxView = (TextView) rootView.findViewById(R.id.tv_max_progress);
        currentView = (TextView) rootView.findViewById(R.id.tv_current_progress);
        this.setContentView(rootView);
        // The back key still closes the dialog, but touches outside it are ignored.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }

    //更新进度
    public void updateProgress(int current, int percent) {
        // percent goes straight into the bar, whose max updateTheme sets to 100; for example,
        // percent 42 fills 42 of 100.
        progressBar.setProgress(percent);
        percentView.setText(new StringBuilder(String.valueOf(percent)).append("%").toString());
        // For example, current 512 becomes "512/", which sits in front of the max text.
        currentView.setText(new StringBuilder(String.valueOf(current)).append("/").toString());
    }

    //显示控件
    public void updateTheme(String max) {
        // Only the exact value "day" selects the day palette; any other value, null included,
        // takes the night branch.
        if (TextUtils.equals(QDApplication.themeMode, "day")) {
            //白天模式
            mainLayout.setBackgroundResource(R.drawable.selector_sheet_four_day);
            messageView.setTextColor(context.getResources().getColor(R.color.news_title));
            percentView.setTextColor(context.getResources().getColor(R.color.news_title));
            maxView.setTextColor(context.getResources().getColor(R.color.news_title));
            currentView.setTextColor(context.getResources().getColor(R.color.news_title));
        } else {
            //夜间模式
            mainLayout.setBackgroundResource(R.drawable.selector_sheet_four_night);
            messageView.setTextColor(context.getResources().getColor(R.color.night_theme_news_item_title_text_color));
            percentView.setTextColor(context.getResources().getColor(R.color.night_theme_news_item_title_text_color));
            maxView.setTextColor(context.getResources().getColor(R.color.night_theme_news_item_title_text_color));
            currentView.setTextColor(context.getResources().getColor(R.color.night_theme_news_item_title_text_color));
        }
        // The max string is only a label and never scales the bar, so callers must pass a 0–100
        // percent.
        progressBar.setMax(100);
        maxView.setText(max);
    }
}
