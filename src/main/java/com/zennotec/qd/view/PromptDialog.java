/*
 * A general prompt dialog with a title, a message, an optional local picture, a confirm button and
 * an optional cancel button. The constructor inflates dialog_prompt. showPrompt recolors the
 * root's GradientDrawable and the child views by theme, hides parts whose text is empty, loads the
 * picture and wires button clicks to this class. onClick forwards each click to the
 * OnPromptListener given through setListener. That listener must be set before a button can be
 * clicked, because onClick calls it without a null check.
 */
package com.zennotec.qd.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.util.ImageUtils;

/**
 * 通用对话框
 */
public class PromptDialog extends Dialog implements View.OnClickListener {
    //上下文
    private Context context;
    //主界面布局
    private View rootView;
    //根布局，用于修改颜色
    private RelativeLayout mainLayout;
    //标题
    private TextView titleView;
    //提示语
    private TextView messageView;
    /**
     * Holds an optional picture loaded from a local file path in showPrompt.
     */
    private ImageView picView;
    //横排分割线
    private ImageView horizontalDivider;
    //确认按钮
    private TextView confirmView;
    //竖排分割线
    private ImageView verticalDivider;
    //取消按钮
    private TextView cancelView;
    //图片加载
    private ImageLoader imageLoader;
    //回调
    private OnPromptListener listener;

    //构造函数
    public PromptDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
    }

    //初始化控件
    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.rl_main_dialog);
        titleView = (TextView) rootView.findViewById(R.id.tv_title_dialog);
        messageView = (TextView) rootView.findViewById(R.id.tv_message_dialog);
        picView = (ImageView) rootView.findViewById(R.id.iv_pic_dialog);
        horizontalDivider = (ImageView) rootView.findViewById(R.id.iv_division_horizontal_dialog);
        confirmView = (TextView) rootView.findViewById(R.id.tv_confirm_dialog);
        verticalDivider = (ImageView) rootView.findViewById(R.id.iv_division_vertical_dialog);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel_dialog);
        // The shared ImageLoader instance that showPrompt uses to load the picture asynchronously.
        imageLoader = ImageLoader.getInstance();
        this.setContentView(rootView);
    }

    //显示控件
    public void showPrompt(String title, String message, String picPath, String confirmText, String cancelText) {
        //颜色修改
        GradientDrawable drawable = (GradientDrawable) mainLayout.getBackground();
        // The root background is cast to GradientDrawable and recolored in place with setColor, so
        // the layout must give rl_main_dialog a shape drawable or this cast fails.
        if (TextUtils.equals(QDApplication.themeMode, "day")) {
            //白天模式
            drawable.setColor(context.getResources().getColor(R.color.act_bg_color));
            titleView.setTextColor(context.getResources().getColor(R.color.news_title));
            messageView.setTextColor(context.getResources().getColor(R.color.news_title));
            horizontalDivider.setBackgroundColor(context.getResources().getColor(R.color.divide_color_day));
            confirmView.setTextColor(context.getResources().getColor(R.color.radio_button_selected_color));
            confirmView.setBackgroundResource(R.drawable.selector_dialog_left_day);
            verticalDivider.setBackgroundColor(context.getResources().getColor(R.color.divide_color_day));
            cancelView.setTextColor(context.getResources().getColor(R.color.radio_button_selected_color));
            cancelView.setBackgroundResource(R.drawable.selector_dialog_right_day);
        } else {
            //夜间模式
            drawable.setColor(context.getResources().getColor(R.color.night_theme_act_bg_color));
            titleView.setTextColor(context.getResources().getColor(R.color.night_theme_news_item_title_text_color));
            messageView.setTextColor(context.getResources().getColor(R.color.night_theme_news_item_title_text_color));
            horizontalDivider.setBackgroundColor(context.getResources().getColor(R.color.divide_color_night));
            confirmView.setTextColor(context.getResources().getColor(R.color.radio_button_selected_color));
            confirmView.setBackgroundResource(R.drawable.selector_dialog_left_night);
            verticalDivider.setBackgroundColor(context.getResources().getColor(R.color.divide_color_night));
            cancelView.setTextColor(context.getResources().getColor(R.color.radio_button_selected_color));
            cancelView.setBackgroundResource(R.drawable.selector_dialog_right_night);
        }
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the title; the
        // same holds for message and picPath below.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
        if (TextUtils.isEmpty(picPath)) {
            picView.setVisibility(View.GONE);
        } else {
            imageLoader.displayImage("file:///" + picPath, picView, QDApplication.imageOptions);
            // Rotates the view by the angle ImageUtils.getExifRotation returns for the same file,
            // so the picture follows its EXIF orientation.
            picView.setRotation(ImageUtils.getExifRotation(picPath));
        }
        // The confirm button is always shown and always listened to; only the cancel side is
        // optional.
        confirmView.setText(confirmText);
        confirmView.setOnClickListener(this);
        // With no cancel text, the day or night left-button background set earlier is replaced by
        // the confirm selector, and the divider and cancel button are hidden.
        if (TextUtils.isEmpty(cancelText)) {
            //不显示取消按钮，不显示竖线分割线
            if (TextUtils.equals(QDApplication.themeMode, "day")) {
                confirmView.setBackgroundResource(R.drawable.selector_dialog_confirm_day);
            } else {
                confirmView.setBackgroundResource(R.drawable.selector_dialog_confirm_night);
            }
            verticalDivider.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        } else {
            // The cancel listener is attached only when the cancel button is shown.
            cancelView.setText(cancelText);
            cancelView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves both buttons, so the view id decides which callback runs; clicks
        // from any other view are ignored.
        switch (view.getId()) {
            case R.id.tv_confirm_dialog:
                listener.onConfirm();
                break;
            case R.id.tv_cancel_dialog:
                listener.onCancel();
                break;
        }
    }

    /**
     * Store the callback before the dialog is shown, since onClick calls it directly.
     */
    public void setListener(OnPromptListener listener) {
        this.listener = listener;
    }

    //对话框监听接口
    public interface OnPromptListener {
        //确认事件
        void onConfirm();

        //取消事件
        void onCancel();
    }
}
