/*
 * Shows the user's messages in two tabs, comments and replies. Each tab is a CommentListFragment
 * placed in one container. Tapping a tab recolours the labels, slides the indicator line between
 * the two screen halves and swaps the visible fragment. Opening the reply tab also sends a check
 * request when the stored "replyme" flag is set. onCreate sends a request for the user's comments,
 * whose result goes to ReplyCountCallback.
 */
package com.zennotec.qd.activity;

import android.content.Context;
import android.animation.ObjectAnimator;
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

/**
 * 消息-->评论
 */
public class XiaoXiActivity extends SwipeBackActivity implements View.OnClickListener {

	private ImageView backButton;
	/**
	 * True while the comment tab is current. It decides the label colours and which way the line
	 * slides.
	 */
	private boolean commentTabSelected;
	private View indicatorLine;
	TextView commentTab;
	TextView replyTab;

	ImageView replyMeIcon;

	private FragmentManager fragmentManager;
	private CommentListFragment commentFragment;
	private CommentListFragment replyFragment;
	private Fragment currentFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaoxi);

		backButton= (ImageView) findViewById(R.id.ibtn_back);
		commentTabSelected = true;
		commentTab = (TextView) findViewById(R.id.tv_pinglun);
		replyTab = (TextView) findViewById(R.id.tv_reply);
		indicatorLine = findViewById(R.id.iv_line);
		replyMeIcon = (ImageView) findViewById(R.id.iv_reply_me);
		// Each tab takes half the screen, so the line is one tab wide, e.g. 540 px on a 1080 px
		// screen.
		indicatorLine.getLayoutParams().width = QDApplication.screenWidth/2;

		loadMyComments();
		updateTabColors();
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Both fragments are created fresh each time. After a restore, the manager's tagged
		// instances take their place, both here and in switchFragment.
		commentFragment = new CommentListFragment(true);
		replyFragment = new CommentListFragment(false);
		Fragment restoredComment = fragmentManager.findFragmentByTag("pinglun");
		// The comment fragment is added only when no "pinglun" fragment exists. The reply fragment
		// is added the first time its tab is used.
		if (restoredComment == null) {
			ft.add(R.id.fl_xiaoxi, commentFragment, "pinglun");
			ft.commit();
			currentFragment = commentFragment;
		} else {
			currentFragment = restoredComment;
		}

		backButton.setOnClickListener(this);
		commentTab.setOnClickListener(this);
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

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		ObjectAnimator animator;
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.tv_pinglun:
			if (!commentTabSelected) {
				commentTabSelected = !commentTabSelected;
				updateTabColors();
				// Slides from one tab width back to 0. The width is read at tap time, after
				// layout.
				animator = ObjectAnimator.ofFloat(indicatorLine, "translationX", indicatorLine.getWidth(), 0f);
				animator.setDuration(250);
				animator.start();
			}
			// This also runs when the tab is already selected. If that fragment is current, it is
			// simply shown again.
			switchFragment(commentFragment, "pinglun");
			break;
		case R.id.tv_reply:
			if (commentTabSelected) {
				commentTabSelected = !commentTabSelected;
				updateTabColors();
				animator = ObjectAnimator.ofFloat(indicatorLine, "translationX", 0f, indicatorLine.getWidth());
				animator.setDuration(250);
				animator.start();
			}
			switchFragment(replyFragment, "huifu");
			// Runs on every tap of the reply tab, not only when the tab changes.
			checkUnreadReply();
			break;
		}
		
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	public void switchFragment(Fragment targetFragment, String tag) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// A fragment already registered under the tag replaces the one passed in, so restored
		// instances are reused instead of added a second time.
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			targetFragment = fragment;
		}
		// Hiding is skipped when the target is already current, so re-tapping a tab hides nothing.
		if (currentFragment != null && currentFragment != targetFragment) {
			ft.hide(currentFragment);
		}

		if (!targetFragment.isAdded()) {
			ft.add(R.id.fl_xiaoxi, targetFragment, tag);
		} else {
			ft.show(targetFragment);
		}
		// commitAllowingStateLoss lets the switch go through even after the state has been saved.
		ft.commitAllowingStateLoss();
		currentFragment = targetFragment;

	}

	private void checkUnreadReply() {
		SharedPreferences sp_society = getSharedPreferences("welcome", Context.MODE_PRIVATE);
		// The flag lives in the "welcome" preferences. Absent counts as false, which sends no
		// request.
		boolean haveNewReply = sp_society.getBoolean("replyme", false);
		if (haveNewReply) {
			// The Handler binds to this thread's looper, and the callback receives the activity
			// and the same preferences.
			HttpRequests.getSimple(0, new Handler(new ReplyMeClearCallback(this, sp_society)), "http://app.portal.example/shoujikehuduan/mdi_msg_check.php?token=" + PrefUtil.getToken(this));
		}
	}

	private void updateTabColors() {
		if (commentTabSelected) {
			commentTab.setTextColor(getResources().getColor(R.color.radio_button_selected_color));
			// Only "day" picks the day colour. Any other themeMode, including null, uses the night
			// colour.
			if (TextUtils.equals(QDApplication.themeMode, "day")) {
				replyTab.setTextColor(getResources().getColor(R.color.news_memo));
			} else {
				replyTab.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
			}
		} else {
			replyTab.setTextColor(getResources().getColor(R.color.radio_button_selected_color));
			if (TextUtils.equals(QDApplication.themeMode, "day")) {
				commentTab.setTextColor(getResources().getColor(R.color.news_memo));
			} else {
				commentTab.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
			}
		}
	}

	private void loadMyComments() {
		Handler replyHandler = new Handler(new ReplyCountCallback(this));
		// The saved token is appended to the query. The result comes back to ReplyCountCallback
		// with what code 0.
		HttpRequests.getSimple(0, replyHandler, "http://app.portal.example/shoujikehuduan/mycomment.php?token=" + PrefUtil.getToken(this));
	}
}
