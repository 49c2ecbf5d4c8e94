/*
 * A NewsWebActivity opened from a push message. Swipe-back is turned off, and going back does not
 * return to an earlier screen. Instead it calls ActivityStack.finishAll, starts MainActivity with
 * isShowProgress false, and finishes itself.
 */
package com.zennotec.qd.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.R;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.util.ActivityStack;

/**
 * 推送消息页面
 */
public class PushNewsContentActivity extends NewsWebActivity {

    @Override
    protected void goBack() {
        hideKeyboard();
        loadArticleData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout.setEnableGesture(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        StatService.onPause(this);
    }

    @Override
    public void showReviewResult(int code) {
        loadingDialog.dismiss();
        if (!isFinishing()) {
            confirmDialog.setCancelable(false);
            confirmDialog.showPrompt("", code == 0 ? "文章正在审核中，请稍后查看" : "网络不给力", "", "确定", "");
            confirmDialog.setListener(new PushConfirmListener(this));
            confirmDialog.show();
        }
    }

    final void loadArticleData() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isShowProgress", false);
        ActivityStack.getInstance().finishAll();
        ActivityLauncher.startActivity(this, intent);
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

}
