/*
 * Tabbed news screen that builds one list page per channel row. Rows are queried from the database
 * with isshow 1 and position_index ASC. Each row becomes a VideoListFragment when its url ends in
 * video, or a NewsListFragment otherwise. The fragments list is the pager adapter's only data. It
 * is rebuilt before the adapter is notified, and it is cleared when the view is destroyed so the
 * next onStart loads channels again.
 */
package com.zennotec.qd.fragment;

import android.content.ContentValues;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class NewsPagerFragment extends TabbedListFragment {
	private List<AdListFragment> fragments = new ArrayList<AdListFragment>();

	@Override
	public void onStart() {
		super.onStart();
		// Channels are loaded only when no pages exist yet, or on every start in debug mode.
		if (fragments.size() == 0 || AppConfig.isDebug) {
			// 栏目配置
			loadChannels("navigation");
		}
	}

	@Override
	protected List<ContentValues> parseChannels(String cache) {
		return DatabaseManager.getInstance(getActivity()).queryOrdered(cache, "isshow", "1", "position_index", "ASC");
	}

	@Override
	protected void onChannelsLoaded() {
		// The list is cleared first so that a reload replaces the pages instead of appending a
		// second set.
		fragments.clear();
		AdListFragment f = null;
		for (ContentValues values : tabs) {
			// For example, a url ending in /video gives a VideoListFragment using the retie cache.
			// Any other url gives a NewsListFragment using news_cache_data.
			if (values.getAsString("url").endsWith("video")) {
				// 首先构造视频数据列表
				f = new VideoListFragment(values.getAsString("url"), "retie", "type", values.getAsString("tableType"));
			} else {
				// 图文新闻列表
				f = new NewsListFragment(values.getAsString("url"), "news_cache_data", "type", values
						.getAsString("tableType"));
			}
			fragments.add(f);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		// An empty list makes onStart reload the channels after the view is recreated.
		fragments.clear();
		super.onDestroyView();
	}

	@Override
	protected android.support.v4.app.FragmentPagerAdapter createPagerAdapter() {
		return new NavigationPagerAdapter();
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
	}

	private class NavigationPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		public NavigationPagerAdapter() {
			super(getChildFragmentManager());
		}

		@Override
		public Fragment getItem(int pos) {
			return (Fragment) fragments.get(pos);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int pos) {
			// Reconciles the fragment that the fragment manager returns with the fresh one at this
			// position. If their tags match, the returned instance is kept and only its column id
			// is updated when it differs. Otherwise the fresh fragment is returned.
			AdListFragment res = (AdListFragment) super.instantiateItem(container, pos);
			AdListFragment fragment = fragments.get(pos);
			String cg1 = res.getColumnId();
			String tag1 = res.getFragmentTag();
			String cg2 = fragment.getColumnId();
			String tag2 = fragments.get(pos).getFragmentTag();
			if (tag1.equals(tag2)) {
				if (!cg2.equals(cg1)) {
					res.setColumnId(cg2);
				}
			} else {
				res = fragment;
			}
			return res;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE: always rebuild the page
			return -2;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
