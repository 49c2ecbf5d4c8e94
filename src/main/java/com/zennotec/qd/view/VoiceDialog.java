/*
 * Shows the state of a voice recording with an animated icon. For status "start", updateState
 * takes the icon's AnimationDrawable and posts a VoiceStartRunnable. For "stop", it swaps in the
 * load animation and posts a VoiceLoadRunnable; for "error", it stops the animation and shows an
 * error image. It then sets the message and recolors the background by theme. resetIcon stops any
 * running animation and restores the start animation. voiceAnimation is assigned only in "start"
 * and "stop", so "start" must come before "stop", "error" or resetIcon.
 */
package com.zennotec.qd.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;

/**
 * 语音录制命令对话框
 */
public class VoiceDialog extends Dialog {
    //上下文
    private Context context;
    //主界面布局
    private View rootView;
    //根布局，用于修改颜色
    private RelativeLayout mainLayout;
    //提示语
    private TextView messageView;
    //语音图标
    private ImageView voiceIcon;
    //图片动画
    AnimationDrawable voiceAnimation;

    //构造函数
    public VoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
    }

    //初始化控件
    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_voice, null);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.rl_main_dialog);
        messageView = (TextView) rootView.findViewById(R.id.tv_message_dialog);
        voiceIcon = (ImageView) rootView.findViewById(R.id.iv_voice);
        this.setContentView(rootView);
        // Touches outside are ignored, but the dialog stays cancelable with the back key.
        this.setCanceledOnTouchOutside(false);
    }

    //更新状态
    public void updateState(String message, String status) {
        // A switch on a String throws NullPointerException when status is null, so callers must
        // pass a value.
        switch (status) {
            case "start":
                // The icon's current drawable must be an AnimationDrawable, or this cast fails.
                voiceAnimation = (AnimationDrawable) voiceIcon.getDrawable();
                voiceIcon.post(new VoiceStartRunnable(this));
                break;
            case "stop":
                // If the animation is not running, the icon stays as it is and only the message
                // and colors are updated.
                if (voiceAnimation.isRunning()) {
                    voiceAnimation.stop();
                    //还原图标状态
                    voiceIcon.setImageResource(R.anim.animation_voice_load);
                    voiceAnimation = (AnimationDrawable) voiceIcon.getDrawable();
                    voiceIcon.post(new VoiceLoadRunnable(this));
                }
                break;
            case "error":
                if (voiceAnimation.isRunning()) {
                    voiceAnimation.stop();
                }
                // The static error image replaces the icon, while voiceAnimation still points to
                // the stopped drawable.
                voiceIcon.setImageResource(R.mipmap.yuyin_error);
                break;
            default:
                break;
        }
        // The message is set for every status, including unknown ones.
        messageView.setText(message);
        //换肤
        GradientDrawable drawable = (GradientDrawable) mainLayout.getBackground();
        // Only the exact value "day" gives the light background; any other theme value gives the
        // night color.
        if (TextUtils.equals(QDApplication.themeMode, "day")) {
            //白天模式
            drawable.setColor(context.getResources().getColor(R.color.act_bg_color));
        } else {
            //夜间模式
            drawable.setColor(context.getResources().getColor(R.color.night_theme_act_bg_color));
        }
    }

    //释放图片资源
    public void resetIcon() {
        // voiceAnimation is not refreshed after the start animation is restored; the next "start"
        // reads it from the icon again.
        if (voiceAnimation.isRunning()) {
            voiceAnimation.stop();
        }
        voiceIcon.setImageResource(R.anim.animation_voice_start);
    }
}
