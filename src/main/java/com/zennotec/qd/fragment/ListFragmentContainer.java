/*
 * Provides an abstract base for a screen of paged lists, where a ViewPager sits under a scrolling
 * strip of RadioButton tabs. Subclasses supply the pager adapter, the tab data for a table name,
 * and page setup; initData resets to page 0, rebuilds the tabs and calls initPageData. Checking a
 * tab moves the pager and restyles the tabs. Selecting a page checks its tab and scrolls the
 * strip. The "more" button opens an EditIndicatorPopupWindow; cancelling it reloads the tabs when
 * G.FRAGMENTS_CHANGE is set.
 */
package com.zennotec.qd.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennotec.qd.MainActivity;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.util.G;
import com.zennotec.qd.util.S;
import com.zennotec.qd.view.EditIndicatorPopupWindow;
import com.zennotec.qd.view.RefreshListView;

import java.util.List;

public abstract class ListFragmentContainer extends Fragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Set in onActivityCreated; onClick and the popup use it, so they rely on that call having
	 * run.
	 */
	private Activity activity;
	private ImageView iv_more;
	protected ViewPager vp;
	protected final int INDICATOR_W = 58;
	protected final int INDICATOR_H = 42;
	protected HorizontalScrollView indicatorScrollView = null;
	protected RadioGroup radioGroup = null;

	protected List<ContentValues> navigationData = null;

	protected FragmentPagerAdapter adapter = null;

	private EditIndicatorPopupWindow epw;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.list_fragment_container_layout, container, false);
		iv_more = (ImageView) rootView.findViewById(R.id.iv_more);
		iv_more.setOnClickListener(this);
		indicatorScrollView = (HorizontalScrollView) rootView
				.findViewById(R.id.indicatorScrollView);
		radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
		vp = (ViewPager) rootView.findViewById(R.id.viewPager);
		tv_indicator = (TextView) rootView.findViewById(R.id.tv_indicator);

		radioGroup.setOnCheckedChangeListener(this);

		adapter = getViewPagerAdapter();
		vp.setAdapter(adapter);
		vp.addOnPageChangeListener(this);

		setViewPagerTouchListener();

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();

		epw = new EditIndicatorPopupWindow(activity);
		epw.setOnCancelListener(new EditIndicatorPopupWindow.OnCancelListener() {

			@Override
			public void onCancel() {
				// The flag is cleared before reloading, so the tabs are rebuilt only once per
				// change. The icon and the strip are then restored to the state they had before
				// onClick.
				if (G.FRAGMENTS_CHANGE) {
					G.FRAGMENTS_CHANGE = false;
					initData("navigation");
				}

				if (TextUtils.equals(QDApplication.theme, "night"))
					iv_more.setImageResource(R.drawable.gengduo_night);
				else
					iv_more.setImageResource(R.drawable.gengduo);
				tv_indicator.setVisibility(View.GONE);
				indicatorScrollView.setVisibility(View.VISIBLE);
			}

		});
	}

	/**
	 * 设置ViewPager的touch监听，处理touch时的特效
	 */
	protected void setViewPagerTouchListener() {
		vp.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					S.i("ACTION_UP");
					performLvAction(event);
					break;
				}
				// Returns false so the ViewPager still gets the touch and can swipe.
				return false;
			}

		});
	}

	/**
	 * 处理touch结束后的动画效果
	 */
	private void performLvAction(MotionEvent event) {
		int index = vp.getCurrentItem();
		// Gets the fragment at the current page from the adapter; this assumes every page is a
		// BaseListFragment.
		BaseListFragment f = (BaseListFragment) adapter.instantiateItem(vp, index);
		View rootv = f.getView();
		if (rootv != null) {
			RefreshListView fl = (RefreshListView) rootv.findViewById(R.id.lv);
			if (fl != null)
				fl.touchMissing();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_more:
			epw.setDate();
			// Opening the popup hides the tab strip, shows tv_indicator and swaps the icon to a
			// close icon; the cancel listener reverses each of these.
			epw.showAsDropDown(activity.findViewById(R.id.rl_indicator));
			((MainActivity) activity).controlBottom(true);
			indicatorScrollView.setVisibility(View.GONE);
			tv_indicator.setVisibility(View.VISIBLE);
			if (TextUtils.equals(QDApplication.theme, "night"))
				iv_more.setImageResource(R.drawable.close_night);
			else
				iv_more.setImageResource(R.drawable.close);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		S.i("" + position);
		RadioButton currentCheck = (RadioButton) radioGroup.getChildAt(position);
		if (currentCheck != null) {
			currentCheck.setChecked(true);

			int distance = 0;
			int distanceBefore = 0;
			// distance is the total width of the tabs before the selected one; distanceBefore is
			// the width of the tab just before it.
			for (int i = 0; i < position; i++) {
				distance += radioGroup.getChildAt(i).getWidth();
				if (i == position - 1) {
					distanceBefore = radioGroup.getChildAt(i).getWidth();
				}
			}

			// Scrolls only when those tabs are wider than the strip, stopping half a tab short of
			// the selected one. Example: tabs 100 px wide, position 5, strip 300 px: distance=500
			// > 300, so it scrolls to 500-50=450. Division binds before subtraction.
			if (distance > indicatorScrollView.getWidth()) {
				indicatorScrollView.smoothScrollTo(distance - distanceBefore
						/ 2, 0);
			} else {
				indicatorScrollView.smoothScrollTo(0, 0);
			}
		}

	}

	/**
	 * 初始化数据
	 */
	protected void initData(String tableName) {
		// Returns to page 0 first, since the new tab set checks its first button.
		vp.setCurrentItem(0);

		navigationData = getNavigationData(tableName);
		initNavigation(navigationData);
		initPageData();
	}

	protected abstract FragmentPagerAdapter getViewPagerAdapter();

	protected abstract void initPageData();

	protected abstract List<ContentValues> getNavigationData(String tableName);

	/**
	 * 初始化导航条
	 */
	protected void initNavigation(List<ContentValues> navigations) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		radioGroup.removeAllViews();

		for (int i = 0; i < navigations.size(); i++) {
			RadioButton newsIndicater = (RadioButton) inflater.inflate(
					R.layout.news_item_indicator, null);
			String title = navigations.get(i).getAsString("name");
			// Width grows with the title: 21 dp per character plus 16 dp, so a two-character title
			// gets 58 dp.
			newsIndicater.setWidth(G.dp2px(getActivity(), title.length() * 21
					+ 16));
			newsIndicater.setHeight(G.dp2px(getActivity(), INDICATOR_H));
			newsIndicater.setText(title);
			newsIndicater.setId(i + 1000);// 设置ID时，注意不要添加过多的radioButton导致ID冲突，则指示条无法显示，需要注意设置比较大的ID值
			if (i == 0) {// 导航条作为ViewPager的附加组件，位置必须根据ViewPager变化相应移动，获得根据ViewPager正确移动起始位置为0
				newsIndicater.setChecked(true);
				if (TextUtils.equals(QDApplication.theme, "night")) {
					newsIndicater.setTextSize(20);
					newsIndicater.setTextColor(getResources().getColor(R.color.blue));
				} else {
					newsIndicater.setTextSize(20);
					newsIndicater.setTextColor(getResources().getColor(R.color.daohang_selected_color));
				}
			}
			radioGroup.addView(newsIndicater);
		}

	}

	private int oldCurrent;
	private TextView tv_indicator;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tab ids are i+1000 (see initNavigation), so the id maps back to a page index; for
		// example, id 1002 gives page 2.
		int index = checkedId - 1000;
		if (radioGroup.getChildCount() != 0) {
			RadioButton currentCheck = (RadioButton) radioGroup.getChildAt(index);
			// oldCurrent is the previously checked tab; its style is reset before the new one is
			// highlighted.
			RadioButton oldCheck = (RadioButton) radioGroup.getChildAt(oldCurrent);

			if (TextUtils.equals(QDApplication.theme, "night")) {
				oldCheck.setTextSize(18);
				oldCheck.setTextColor(Color.parseColor("#EFEFEF"));
				currentCheck.setTextSize(20);
				currentCheck.setTextColor(getResources().getColor(
						R.color.blue));
			} else {
				oldCheck.setTextSize(18);
				oldCheck.setTextColor(getResources()
						.getColor(R.color.activity_title));
				currentCheck.setTextSize(20);
				currentCheck.setTextColor(getResources().getColor(R.color.daohang_selected_color));
			}
		}
		// The jump is not animated, and the pager's own onPageSelected then re-checks the same
		// tab.
		vp.setCurrentItem(index, false);

		/** 初始化当前页面中的视图 */
		if (index != CURRENT_PAGE_INDEX) {
			CURRENT_PAGE_INDEX = index;
			BaseListFragment f = (BaseListFragment) adapter.instantiateItem(
					vp, index);
			f.loadInitData();
		}

		oldCurrent = index;

	}

	/**
	 * Starts at 0, so selecting tab 0 first does not call loadInitData through this path.
	 */
	protected int CURRENT_PAGE_INDEX = 0;

}
