/*
 * Shows the fortune for one star sign, named by the name extra, on a today tab and a week tab
 * whose fragments are kept and toggled with hide and show. A drop-down ConstellationPopupWindow
 * picks another sign and reports it through onCancel, which updates the title and refreshes
 * whichever tab is checked. Each tab's fragment gets its data through a static setter together
 * with a flag from same. The flag is cleared when the sign changes and set once that tab has been
 * given the current sign.
 */
package com.zennotec.qd;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.fragment.TodayFortuneFragment;
import com.zennotec.qd.fragment.WeekFortuneFragment;
import com.zennotec.qd.view.ConstellationPopupWindow;
import com.zennotec.qd.view.ConstellationPopupWindow.OnCancelListener;
import com.zennotec.qd.view.MyRadioGroup;

import java.util.HashMap;
import java.util.Map;

public class ConstellationActivity extends StackManageActivity implements
		OnClickListener, OnDismissListener, OnCancelListener,
		OnCheckedChangeListener {
	private ImageView ibtn_back;
	private ImageView iv_more;
	private LinearLayout ll_center;
	private TextView tv_name;
	private TextView tv_date;
	private String name;
	private ConstellationPopupWindow cpw;
	private MyRadioGroup mrg;
	private Fragment contentFragment;
	/**
	 * True until the week tab is first opened; see onCheckedChanged.
	 */
	private boolean isFirst;
	/**
	 * Maps each sign name to the month/day range shown under the title; a name not in the map
	 * leaves the date text empty.
	 */
	private Map<String, String> constellationMap = new HashMap<String, String>();
	/**
	 * Index 0 is for the today tab and index 1 for the week tab; each turns true once that tab has
	 * been given the current name.
	 */
	private boolean same[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_constellation);
		isFirst = true;
		same = new boolean[2];
		constellationMap.put("白羊座", "03/21-04/20");
		constellationMap.put("金牛座", "04/21-05/21");
		constellationMap.put("双子座", "05/22-06/21");
		constellationMap.put("巨蟹座", "06/22-07/22");
		constellationMap.put("狮子座", "07/23-08/22");
		constellationMap.put("处女座", "08/23-09/22");
		constellationMap.put("天秤座", "09/23-10/23");
		constellationMap.put("天蝎座", "10/24-11/22");
		constellationMap.put("射手座", "11/23-12/21");
		constellationMap.put("摩羯座", "12/22-01/20");
		constellationMap.put("水瓶座", "01/21-02/19");
		constellationMap.put("双鱼座", "02/20-03/20");

		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		ll_center = (LinearLayout) findViewById(R.id.ll_center);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_date = (TextView) findViewById(R.id.tv_date);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		name = getIntent().getStringExtra("name");
		tv_name.setText(name + "运势");
		tv_date.setText(constellationMap.get(name));
		cpw = new ConstellationPopupWindow(this);
		mrg = (MyRadioGroup) findViewById(R.id.mrg_constellation);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// This fragment has no tag, so switchContent's class-name lookup cannot find it.
		// switchContent therefore adds a tagged TodayFortuneFragment and hides this one.
		contentFragment = new TodayFortuneFragment();
		fragmentTransaction.replace(R.id.fl_constellation, contentFragment);
		fragmentTransaction.commit();
		switchContent(TodayFortuneFragment.class);

		ibtn_back.setOnClickListener(this);
		ll_center.setOnClickListener(this);
		cpw.setOnDismissListener(this);
		cpw.setOnCancelListener(this);
		mrg.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Feeds the today tab the current name each time the activity becomes visible, without
		// setting same[0].
		TodayFortuneFragment.setTodayFortune(name, same[0]);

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
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		case R.id.ll_center:
			// Opens the sign picker below the title bar and turns the arrow up; onDismiss turns it
			// back down.
			cpw.showAsDropDown(findViewById(R.id.rl_title));
			iv_more.setImageResource(R.drawable.up);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	@Override
	public void onDismiss() {
		iv_more.setImageResource(R.drawable.down);
	}

	@Override
	public void onCancel(String name) {
		tv_name.setText(name + "运势");
		tv_date.setText(constellationMap.get(name));
		// Choosing a different sign clears both flags, so each tab is next fed the new sign with
		// false; choosing the same sign keeps the flags as they are.
		if (!TextUtils.equals(this.name, name)) {
			same[0] = false;
			same[1] = false;
		}
		this.name = name;

		// Only the checked tab is updated here; the other tab is fed when its radio button is next
		// checked.
		if (mrg.getCheckedRadioButtonId() == R.id.rb_today) {
			TodayFortuneFragment.setTodayFortune(name, same[0]);
			same[0] = true;
		} else if (mrg.getCheckedRadioButtonId() == R.id.rb_week) {
			WeekFortuneFragment.setWeekFortune(name, same[1]);
			same[1] = true;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_today:
			switchContent(TodayFortuneFragment.class);
			TodayFortuneFragment.setTodayFortune(name, same[0]);
			same[0] = true;
			break;
		case R.id.rb_week:
			switchContent(WeekFortuneFragment.class);
			// The first time the week tab opens, its fragment has only just been queued by an
			// asynchronous commit. The setter is therefore posted 200 ms later on the main thread,
			// while later switches call it at once.
			if (isFirst) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						WeekFortuneFragment.setWeekFortune(name, same[1]);
						same[1] = true;
					}
				}, 200);
				isFirst = false;
			} else {
				WeekFortuneFragment.setWeekFortune(name, same[1]);
				same[1] = true;
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Finds the fragment for clazz by its class-name tag and creates it by reflection only when
	 * absent, so clazz needs a public no-argument constructor. If creation fails, userFragment
	 * stays null and the isAdded call throws.
	 */
	public void switchContent(Class<? extends Fragment> clazz) {

		final FragmentManager fm = getSupportFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		Fragment userFragment = fm.findFragmentByTag(clazz.getName());
		if (userFragment == null) {
			try {
				userFragment = clazz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// The previous fragment is hidden, not removed, so each tab keeps its own fragment
		// instance between switches.
		if ((contentFragment != null) && (contentFragment != userFragment)) {
			ft.hide(contentFragment);
		}
		if (!userFragment.isAdded()) {
			ft.add(R.id.fl_constellation, userFragment, clazz.getName());
		} else {
			ft.show(userFragment);
		}
		// commitAllowingStateLoss lets the switch go through even after the activity state has
		// been saved, but the change is lost if that state is later restored.
		ft.commitAllowingStateLoss();
		this.contentFragment = userFragment;
	}

	/**
	 * Does the same finish and slide-out as the back button, for callers outside this class.
	 */
	public void finishActivity() {
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

}
