/*
 * Shows a swipeable run of full-screen guide images in a ViewPager. Its adapter inflates one page
 * for each entry of bgImages and looks up each entry as a mipmap resource name at runtime. Every
 * page except the last shows a quit label wired to GuideQuitListener. The last page hides that
 * label and makes its image clickable through GuideEnterListener instead. Page visits are reported
 * to the statistics service on resume and pause.
 */
package com.zennotec.qd.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.util.AppConfig;

/**
 * 引导页面
 */
public class GuideActivity extends SwipeBackActivity implements ViewPager.OnPageChangeListener{

	private ViewPager viewPager;
	/**
	 * Mipmap resource names, one per page; getCount returns the array length and instantiateItem
	 * looks each name up, so adding a page means adding both a drawable and a name here.
	 */
	private String[] bgImages;
	private GuidePagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		bgImages = new String[]{
			"bg1",
			"bg2",
			"bg3",
			"bg4",
			"bg5",
		};

		viewPager = (ViewPager) findViewById(R.id.vp_guide);
		pagerAdapter = new GuidePagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	// #### 生命周期回调 #### //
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
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	// #### viewpager 回调 ### //
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int value) {
	}

	@Override
	public void onPageScrollStateChanged(int value) {
	}


	// #### Views #### //
	class GuidePagerAdapter extends android.support.v4.view.PagerAdapter {
		final GuideActivity activity = GuideActivity.this;

		@Override
		public int getCount() {
			return bgImages.length;
		}

		@Override
		public boolean isViewFromObject(final View view, final Object o) {
			return view == o;
		}

		@Override
		public Object instantiateItem(final View inflater, final int pos) {
			// The pager is passed only to supply layout params (attachToRoot is false); the view
			// is added to the pager below and returned as the page key that isViewFromObject
			// compares by identity.
			View container = LayoutInflater.from(GuideActivity.this).inflate(R.layout.item_guide, viewPager, false);

			ImageView bgImage = (ImageView) container.findViewById(R.id.iv_bg);
			TextView quitView = (TextView) container.findViewById(R.id.tv_quit);
			// getIdentifier returns 0 when the package has no mipmap with this name.
			bgImage.setImageResource(getResources().getIdentifier(bgImages[pos],"mipmap",getPackageName()));

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) quitView.getLayoutParams();
			// The top margin of the quit label is 35dp when QDApplication.isImmersive is set and
			// 15dp otherwise, with a fixed 10dp right margin.
			int topInDp = QDApplication.isImmersive ? 35 : 15;
			params.setMargins(0, AppConfig.dpToPx(GuideActivity.this, topInDp), AppConfig.dpToPx(GuideActivity.this, 10), 0);

			// With five names, pages 0 to 3 get the quit label and page 4 gets the enter click on
			// its image.
			if (pos < bgImages.length - 1){
				quitView.setVisibility(View.VISIBLE);
				quitView.setOnClickListener(new GuideQuitListener(this));

			} else {
				quitView.setVisibility(View.GONE);
				bgImage.setOnClickListener(new GuideEnterListener(this));
			}

			((ViewPager) inflater).addView(container);
			return container;
		}

		@Override
		public void destroyItem(final View inflater, final int pos, final Object object) {
			// instanceof is already false for null, so only View objects returned by
			// instantiateItem are removed from the pager.
			if ((object != null) && (object instanceof View)) {
				View container = (View) object;
				((ViewPager) inflater).removeView(container);
			}
		}

	}

}
