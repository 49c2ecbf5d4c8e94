/*
 * Shows today's and this week's fortune for one zodiac sign, using two fragments that are hidden
 * and shown in place. The sign name comes from the intent, and a local table maps it to its date
 * range for the header. A popup lets the user pick another sign. The today/week radio group
 * chooses which fragment is visible and calls that fragment class's static loadFortune. A
 * two-entry loaded array is passed to loadFortune as its second argument, set after each call and
 * reset when the sign changes.
 */
package com.zennotec.qd.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.R;
import com.zennotec.qd.fragment.TodayFortuneFragment;
import com.zennotec.qd.fragment.WeekFortuneFragment;
import com.zennotec.qd.view.ConstellationPopup;
import com.zennotec.qd.view.MyRadioGroup;

import java.util.HashMap;
import java.util.Map;

public class ConstellationActivity extends SwipeBackActivity implements View.OnClickListener,
        PopupWindow.OnDismissListener, RadioGroup.OnCheckedChangeListener, ConstellationPopup.OnCancelListener {

	/**
	 * Keys are the twelve sign names and values are MM/DD-MM/DD ranges; the 摩羯座 range runs across
	 * the year end. A name that is not a key gets null from get.
	 */
	private Map<String, String> dates = new HashMap<String, String>();
	
	private ImageView backButton;
	private LinearLayout centerLayout;
	private TextView nameView;
	private TextView dateView;
	private ImageView moreIcon;
	private ConstellationPopup popup;
	private MyRadioGroup radioGroup;
	
	/**
	 * Stays true until the week tab is chosen for the first time; onCheckedChanged uses it to
	 * defer that first week load.
	 */
	private boolean firstSwitch;
	private Fragment currentFragment;
	String name;// 星座名字
	
	
	/**
	 * Slot 0 is today's fortune and slot 1 is the week's.
	 */
	boolean[] loaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_constellation);
		firstSwitch = true;
		loaded = new boolean[2];
		dates.put("白羊座", "03/21-04/20");
		dates.put("金牛座", "04/21-05/21");
		dates.put("双子座", "05/22-06/21");
		dates.put("巨蟹座", "06/22-07/22");
		dates.put("狮子座", "07/23-08/22");
		dates.put("处女座", "08/23-09/22");
		dates.put("天秤座", "09/23-10/23");
		dates.put("天蝎座", "10/24-11/22");
		dates.put("射手座", "11/23-12/21");
		dates.put("摩羯座", "12/22-01/20");
		dates.put("水瓶座", "01/21-02/19");
		dates.put("双鱼座", "02/20-03/20");
		backButton = (ImageView) findViewById(R.id.ibtn_back);
		centerLayout = (LinearLayout) findViewById(R.id.ll_center);
		nameView = (TextView) findViewById(R.id.tv_name);
		dateView = (TextView) findViewById(R.id.tv_date);
		moreIcon = (ImageView) findViewById(R.id.iv_more);
		name = getIntent().getStringExtra("name");
		nameView.setText(name + "运势");
		dateView.setText(dates.get(name));
		popup = new ConstellationPopup(this);
		radioGroup = (MyRadioGroup) findViewById(R.id.mrg_constellation);
		FragmentManager fm = getSupportFragmentManager();
    	FragmentTransaction ft = fm.beginTransaction();
    	currentFragment = new TodayFortuneFragment();
		ft.replace(R.id.fl_constellation, currentFragment);
		ft.commit();
    	// The fragment above was added without a tag, so this lookup by class name finds nothing.
    	// It creates a second TodayFortuneFragment, hides the untagged one and adds the new one
    	// under the tag.
    	switchFragment(TodayFortuneFragment.class);
		backButton.setOnClickListener(this);
		centerLayout.setOnClickListener(this);
		popup.setOnDismissListener(this);// popup关闭的事件
		popup.setOnCancelListener(this);//星座选择监听器
		radioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * 加载今日运势
	 */
	@Override
    protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible and passes the current flag, but does not
		// set loaded[0] itself.
		TodayFortuneFragment.loadFortune(name, loaded[0]);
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
	protected void onDestroy() {
		dates.clear();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_back:// 返回按键
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				break;
			case R.id.ll_center:// 星座选择文字部分按键
				// prepare runs before the popup is shown, and onDismiss calls release. The arrow
				// icon points up while the popup is open and down again once it is dismissed.
				popup.prepare();// 加载数据
				popup.showAsDropDown(findViewById(R.id.ll_center));// 显示数据
				moreIcon.setImageResource(R.mipmap.up);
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

	@Override
	public void onDismiss() {
		popup.release();
		moreIcon.setImageResource(R.mipmap.down);// 星座选择默认图标
	}

	/**
	 * 星座选择回调
	 */
	@Override
	public void onCancel(String selected) {
		nameView.setText(selected + "运势");
		dateView.setText(dates.get(selected));
		// TextUtils.equals treats two nulls as equal. Picking the same sign again keeps both
		// flags.
		if (!TextUtils.equals(name, selected)) {// 换了星座，运势需重新加载
			loaded[0] = false;
			loaded[1] = false;
		}
		name = selected;
		// Only the checked tab loads now; the other tab's flag stays false until it is next
		// selected.
		if (radioGroup.getCheckedRadioButtonId() == R.id.rb_today) {// 加载运势
			TodayFortuneFragment.loadFortune(selected, loaded[0]);
			loaded[0] = true;
		} else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_week) {
			WeekFortuneFragment.loadFortune(selected, loaded[1]);
			loaded[1] = true;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {// 今日 本周 切换
		switch (checkedId) {
			case R.id.rb_today:
				switchFragment(TodayFortuneFragment.class);
				TodayFortuneFragment.loadFortune(name, loaded[0]);
				loaded[0] = true;
				break;
			case R.id.rb_week:
				switchFragment(WeekFortuneFragment.class);// 本周运势
				if(firstSwitch) {
					// The first week selection hands loading to ConstellationLoadRunnable after
					// 150 ms and sets no flag here; later selections call loadFortune directly and
					// set loaded[1].
					new Handler().postDelayed(new ConstellationLoadRunnable(this), 150);
					firstSwitch = false;
				} else {
					WeekFortuneFragment.loadFortune(name, loaded[1]);
					loaded[1] = true;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Looks up the fragment by its class-name tag and otherwise creates one by reflection, which
	 * needs a public no-argument constructor. It hides the current fragment if that is a different
	 * one, then adds the target with the tag or shows it again. commitAllowingStateLoss also
	 * commits after the activity's state has been saved.
	 */
	public void switchFragment(Class<? extends Fragment> clazz) {// 切换显示的运势碎片
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment to = fm.findFragmentByTag(clazz.getName());
        if (to == null) {
            try {
                to = clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (currentFragment != null && currentFragment != to) {
            ft.hide(currentFragment);
        }
        if (!to.isAdded()) {
            ft.add(R.id.fl_constellation, to, clazz.getName());
        } else {
            ft.show(to);
        }

        ft.commitAllowingStateLoss();
        currentFragment = to;
    }
	
	/**
	 * Closes with the same slide-right animation as the back button.
	 */
	public void closeWithAnimation() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
