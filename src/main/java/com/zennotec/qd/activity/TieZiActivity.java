/*
 * Shows two tabs, one for each CommentListFragment mode, in a single container, with an underline
 * that slides between the two halves of the screen and tab text colored by the selected tab and
 * the day/night theme. commentMode records the selected tab; a tab click flips it only when it
 * changes, recolors the tabs, animates the underline and then switches fragments. Fragments are
 * swapped by hiding the current one and adding or showing the target, so each stays in the manager
 * once added. checkReplyNotice reads a "replyme" flag and passes the server's answer to a callback
 * along with the preferences.
 */
package com.zennotec.qd.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.fragment.CommentListFragment;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.PrefUtil;

public class TieZiActivity extends SwipeBackActivity implements View.OnClickListener {

    private boolean commentMode;
    private ImageView backButton;
    private View indicatorLine;
    private TextView fatieTab;
    private TextView replyTab;
    private CommentListFragment commentFragment;
    private CommentListFragment replyFragment;
    private FragmentManager fragmentManager;
    /**
     * Tracks the visible fragment; switchFragment hides it before showing another and then updates
     * it.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiezi);
        
        backButton = (ImageView) findViewById(R.id.ibtn_back);
        commentMode = true;
        fatieTab = (TextView) findViewById(R.id.tv_fatie);
        replyTab = (TextView) findViewById(R.id.tv_reply);
        indicatorLine = findViewById(R.id.iv_line);
        // The underline spans half the screen, so on a 1080-pixel-wide screen it is 540 wide and
        // the reply tab moves it to translationX 540.
        indicatorLine.getLayoutParams().width = QDApplication.screenWidth / 2;
        updateTabColors();
        
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        // true builds the first tab's fragment and false the reply one; only the first is added
        // now, and the other is added on its first selection.
        commentFragment = new CommentListFragment(true);
        replyFragment = new CommentListFragment(false);
        // Added under tag "pinglun", while the first tab looks it up as "fatie"; that lookup finds
        // nothing, so the held reference is used, which is already added and is simply shown.
        tran.add(R.id.fl_tiezi, commentFragment, "pinglun");
        tran.commit();
        currentFragment = commentFragment;
        
        backButton.setOnClickListener(this);
        fatieTab.setOnClickListener(this);
        replyTab.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            case R.id.tv_fatie:
                // Only a real change flips the mode and animates; clicking the selected tab still
                // calls switchFragment, which then just shows the current fragment.
                if (!commentMode) {
                    commentMode = !commentMode;
                    updateTabColors();
                    // Slides from the right half back to 0 over 250 ms, using the line's current
                    // width as the distance.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(indicatorLine, "translationX", indicatorLine.getWidth(), 0);
                    anim.setDuration(250);
                    anim.start();
                }
                switchFragment(commentFragment, "fatie");
                break;
            case R.id.tv_reply:
                if (commentMode) {
                    commentMode = !commentMode;
                    updateTabColors();
                    ObjectAnimator anim = ObjectAnimator.ofFloat(indicatorLine, "translationX", 0, indicatorLine.getWidth());
                    anim.setDuration(250);
                    anim.start();
                }
                switchFragment(replyFragment, "huifu");
                break;
            default:
                break;
        }
    }
    
    
    @Override
    public void onBackPressed() {
    	finish();
    	overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * A fragment already registered under tag takes the place of the one passed in, as happens
     * after it was added on an earlier switch.
     */
    public void switchFragment(Fragment to, String tag) {
        
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            to = fragment;
        }
        // Hide the visible fragment, then add or show the target one
        if (currentFragment != null && currentFragment != to) {
            transaction.hide(currentFragment);
        }
        if (!to.isAdded()) {
            transaction.add(R.id.fl_tiezi, to, tag);
        } else {
            transaction.show(to);
        }
        // commitAllowingStateLoss lets the switch go through even after the state has been saved,
        // accepting that such a change may be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
        currentFragment = to;
    }
    
    private void checkReplyNotice() {
        SharedPreferences settings = getSharedPreferences("welcome", Context.MODE_PRIVATE);
        // The flag defaults to false, so without a stored true value no request is made.
        boolean isNotice = settings.getBoolean("replyme", false);
        if (isNotice) {
            String url = "http://app.portal.example/shoujikehuduan/mdi_msg_check.php?token=" + PrefUtil.getToken(this);
            // getSimple is given a Handler that wraps the callback, and the callback also receives
            // the same preferences.
            HttpRequests.getSimple(0, new Handler(new TieZiReplyCallback(this, settings)), url);
        }
    }
    
    private void updateTabColors() {
        // The selected tab always gets the selected color; the other tab uses the day color only
        // when themeMode is exactly "day", and any other value gives it the night color.
        if (commentMode) {
            fatieTab.setTextColor(getResources().getColor(R.color.radio_button_selected_color));
            if (TextUtils.equals(QDApplication.themeMode, "day")) {
                replyTab.setTextColor(getResources().getColor(R.color.news_memo));
            } else {
                replyTab.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
            }
        } else {
            replyTab.setTextColor(getResources().getColor(R.color.radio_button_selected_color));
            if (TextUtils.equals(QDApplication.themeMode, "day")) {
                fatieTab.setTextColor(getResources().getColor(R.color.news_memo));
            } else {
                fatieTab.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
            }
        }        
    }
}
