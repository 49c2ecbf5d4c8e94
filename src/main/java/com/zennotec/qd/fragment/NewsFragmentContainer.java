/*
 * Builds a pager with one news list page per navigation row from the database. It rebuilds the
 * pages on the first start and whenever G.FRAGMENTS_CHANGE is set. initPageData fills fragments
 * from the base class's navigationData. Club rows get NewsFragmentItemRT backed by "retie", and
 * all other rows get NewsFragmentItem backed by "news_cache_data". MyAdapter serves pages through
 * the child fragment manager and reports every page as changed on each notify. It reuses an
 * existing fragment when its type matches the new one.
 */
package com.zennotec.qd.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.zennotec.qd.db.DBHandler;
import com.zennotec.qd.util.G;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻模块Fragment
 */
public class NewsFragmentContainer extends ListFragmentContainer {
	
	private List<ADListFragment> fragments = new ArrayList<ADListFragment>();

	@Override
	public void onStart() {
		super.onStart();
		// The flag is reset before rebuilding, so one change request triggers exactly one rebuild.
		if(fragments.size() == 0 || G.FRAGMENTS_CHANGE){
			G.FRAGMENTS_CHANGE = false;
			initData("navigation");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	protected List<ContentValues> getNavigationData(String tableName){
		DBHandler dbHandler = DBHandler.getInstance(this.getActivity());
		// Only rows with isshow "1" are kept, in ascending position_index order.
		List<ContentValues> navigationData = dbHandler.selectTableOrdered(tableName,"isshow", "1","position_index","ASC");
		return navigationData;
	}
	
	/**
	 * The order matters. The old list is emptied and the pager notified, then cached fragments and
	 * views are removed before new ones are added. The offscreen limit equals the page count, so
	 * all pages stay alive.
	 */
	protected void initPageData(){
		fragments.clear();
		adapter.notifyDataSetChanged();
		((MyAdapter)adapter).clearCacheFragments();
		vp.removeAllViews();
		vp.setOffscreenPageLimit(navigationData.size());
		int i = 0;
		for (ContentValues c : navigationData) {
			ADListFragment adListFragment;
			if(c.getAsString("tableType").equals("club")){
				adListFragment = new NewsFragmentItemRT(c.getAsString("url"), "retie","type",c.getAsString("tableType"));
			}else{
				adListFragment = new NewsFragmentItem(c.getAsString("url"), "news_cache_data","type",c.getAsString("tableType"));
			}
			Bundle bundle = new Bundle();
			// Only the first five pages, indexes 0 to 4, get isShowHuiTie set to true.
			bundle.putBoolean("isShowHuiTie", i<5);
			adListFragment.setArguments(bundle);
			fragments.add(adListFragment);
			i++;
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected FragmentPagerAdapter getViewPagerAdapter() {
		return new MyAdapter();
	}
	
	public class MyAdapter extends FragmentPagerAdapter {
		
		public MyAdapter() {
			super(getChildFragmentManager());
		}

		// 移除子FragmentManager中缓存的所有Fragment
		public void clearCacheFragments() {
			FragmentManager fm = getChildFragmentManager();
			List<Fragment> fs = fm.getFragments();
			if (fs != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : fs) {
					if (f != null) {
						ft.remove(f);
					}
				}
				// commitAllowingStateLoss avoids the exception commit throws after state is saved.
				// executePendingTransactions removes the fragments right away, so the next
				// instantiateItem cannot find stale ones.
				ft.commitAllowingStateLoss();
				fm.executePendingTransactions();
			}
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {// 类型相同时复用已有Fragment并更新url，否则换成新的Fragment
			// super returns the fragment found in the manager for this position, or getItem's if
			// none is there. A matching type keeps that fragment and copies in the new url. A
			// different type returns the fragment held in fragments instead.
			ADListFragment oldFragment = (ADListFragment) super.instantiateItem(container, position);
			ADListFragment newFragment = fragments.get(position);

			String oldUrl = oldFragment.getUrl();// 旧的
			String oldType = oldFragment.getType();
			String newUrl = newFragment.getUrl();// 新的刷新数据后的
			String newType = newFragment.getType();

			if (oldType.equals(newType)) {
				if (!newUrl.equals(oldUrl)) {
					oldFragment.setUrl(newUrl);
				}
			} else {
				return newFragment;
			}
			return oldFragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged reinstantiate every page rather than keep
			// the old ones.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
