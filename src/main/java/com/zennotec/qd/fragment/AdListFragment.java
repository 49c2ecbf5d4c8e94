/*
 * Adds a paging banner of ads as the list header and caches both ads and list rows in the
 * database. On a data request, cached ads fill the pager before the base classes load cached rows
 * and start the network request. A refresh reply is split into banner ads and news items. The ads
 * replace adList and reset the pager only when they differ from the cached ones, and afterwards
 * both lists are written back to the cache. The pager shows an endless strip, mapping each
 * position onto adList modulo its size, and indicator dots follow the selected page.
 */
package com.zennotec.qd.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.JsonParser;
import com.zennotec.qd.util.PrefUtil;
import com.zennotec.qd.view.ChildViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

public abstract class AdListFragment extends AdBaseFragment {
    /**
     * Banner rows, read by the pager adapter, the indicators and the cache writer; the list is
     * cleared when the view is destroyed.
     */
    protected List<ContentValues> adList = new ArrayList<>();
    protected ChildViewPager adPager;
    protected RelativeLayout contentLayout;
    protected LinearLayout dividerLayout;
    protected LinearLayout indicatorLayout;
    protected PagerAdapter pagerAdapter;
    /**
     * Kept from onAttach so the pager adapter can inflate its pages.
     */
    public Activity activity = null;
    int currentIndex = 0;

    /**
     * Abstract hook taking one banner row, implemented by each subclass.
     */
    protected abstract void onAdSelected(ContentValues contentValues);

    public AdListFragment(String columnId, String boardId, String channelId, String picSize) {
        super(columnId, boardId, channelId, picSize);
    }

    public AdListFragment() {
    }

    public String getFragmentTag() {
        return "ADListFragment";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // When ads are already held, the banner is shown and the divider hidden at once, without
        // waiting for a new load (0 is VISIBLE, 8 is GONE).
        if (!this.adList.isEmpty()) {
            this.contentLayout.setVisibility(0);
            this.dividerLayout.setVisibility(8);
        }
        return view;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // The banner views must exist before refreshIndicators runs, since that method does
        // nothing while indicatorLayout is null.
        initAdViews();
        refreshIndicators();
    }

    @Override
    public void onDestroyView() {
        // Emptying the ads makes the next requestData reload them from the cache, because
        // loadAdsFromCache only runs when adList is empty.
        this.adList.clear();
        super.onDestroyView();
    }

    private void initAdViews() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.ad_view, null);
        // The banner is half as tall as the screen is wide, so a screen 1080 pixels wide gives a
        // banner 540 pixels tall.
        int height = (int) (0.5d * ((double) QDApplication.screenWidth));
        this.contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
        this.dividerLayout = (LinearLayout) view.findViewById(R.id.ll_divider);
        // Banner and divider start hidden and are shown only once ads arrive, from the cache or
        // from a refresh.
        this.contentLayout.setVisibility(8);
        this.dividerLayout.setVisibility(8);
        this.indicatorLayout = (LinearLayout) view.findViewById(R.id.ad_indicator);
        this.adPager = (ChildViewPager) view.findViewById(R.id.cvp_ad);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(QDApplication.screenWidth, height);
        this.adPager.setLayoutParams(lp);
        this.adPager.setOffscreenPageLimit(2);
        this.adPager.setOnSingleTouchListener(new BannerPageListener(this));
        if (TextUtils.equals(QDApplication.themeMode, "day")) {
            this.adPager.setBackgroundColor(getResources().getColor(R.color.act_bg_color));
            this.listView.setDivider(getResources().getDrawable(R.drawable.list_divider_day));
            this.listView.setDividerHeight(1);
            this.listView.setSelector(R.drawable.selector_list_item_day);
            this.listView.setBackgroundColor(getResources().getColor(R.color.act_bg_color));
            this.dividerLayout.setBackgroundColor(getResources().getColor(R.color.space_color_day));
        } else {
            this.adPager.setBackgroundColor(getResources().getColor(R.color.night_theme_act_bg_color));
            this.listView.setDivider(getResources().getDrawable(R.drawable.list_divider_night));
            this.listView.setDividerHeight(1);
            this.listView.setSelector(R.drawable.selector_list_item_night);
            this.listView.setBackgroundColor(getResources().getColor(R.color.night_theme_act_bg_color));
            this.dividerLayout.setBackgroundColor(getResources().getColor(R.color.space_color_night));
        }
        // The adapter is created here but only attached to the pager once there are ads to show.
        this.pagerAdapter = new AdPagerAdapter();
        if (!this.adList.isEmpty()) {
            // Starting at size times 100 lets the user swipe back as well as forward; with 3 ads
            // the pager opens at item 300, and 300 % 3 = 0 is the first ad.
            this.adPager.setCurrentItem(this.adList.size() * 100);
        }
        if (!TextUtils.equals(this.columnId, AppConfig.NEWS_LIST_VIDEO_URL)) {
            // The video column gets no banner header; any other column shows it as a header that
            // cannot be selected.
            this.listView.addHeaderView(view, null, false);
        }
        this.adPager.setOnPageChangeListener(new VideoPageChangeListener(this));
    }

    /**
     * Sets a fixed label for the type codes "spe", "pic" and "ad" and returns true; any other
     * code, null included, returns false so the caller hides the label.
     */
    private boolean setCategoryLabel(String newstype, TextView tv_zhuanti) {
        if (TextUtils.equals("spe", newstype)) {
            tv_zhuanti.setText("专题");
            return true;
        } else if (TextUtils.equals("pic", newstype)) {
            tv_zhuanti.setText("高清");
            return true;
        } else if (TextUtils.equals("ad", newstype)) {
            tv_zhuanti.setText("广告");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Marks the dot at position as current and all others as plain, and records position in
     * currentIndex; position must already be reduced modulo the ad count.
     */
    void updateIndicator(int position) {
        for (int i = 0; i < this.indicatorLayout.getChildCount(); i++) {
            ImageView mImageView = (ImageView) this.indicatorLayout.getChildAt(i);
            if (i == position) {
                mImageView.setImageResource(R.mipmap.feature_point_cur);
            } else {
                mImageView.setImageResource(R.mipmap.feature_point);
            }
        }
        this.currentIndex = position;
    }

    @Override
    protected void requestData() {
        // Runs before the inherited request, so cached ads reach the pager before cached list rows
        // and the network call.
        loadAdsFromCache();
        super.requestData();
    }

    @Override
    protected void handleRefresh(Message msg) {
        super.handleRefresh(msg);
        // This follows the inherited refresh handling, so the cache receives the ads that were set
        // while the reply was parsed.
        cacheAds(this.adList);
    }

    @Override
    protected void saveAdsToCache(List<ContentValues> data) {
        // The rows for this board, sub-type and type are deleted and all of the data is inserted
        // again into the table named by boardId, so the cache mirrors the last refresh.
        if (this.boardId != null && this.subType != null && this.type != null) {
            DatabaseManager.getInstance(getActivity()).deleteWhere(this.boardId, this.subType, this.type);
            List<ContentValues> list = new ArrayList<>();
            for (ContentValues cv : data) {
                // Missing "ads" and "imgs" columns are filled with a single space, and each row is
                // tagged with type; this writes into the caller's own ContentValues objects.
                if (!cv.containsKey("ads")) {
                    cv.put("ads", " ");
                }
                if (!cv.containsKey("imgs")) {
                    cv.put("imgs", " ");
                }
                cv.put("type", this.type);
                list.add(cv);
            }
            DatabaseManager.getInstance(getActivity()).insertAll(this.boardId, list);
        }
    }

    protected void cacheAds(List<ContentValues> data) {
        if (this.type != null) {
            // All cached ads of this type are replaced with the given list; nothing is written
            // while type is null.
            DatabaseManager.getInstance(getActivity()).deleteWhere("ad_cache_data", "type", this.type);
            List<ContentValues> cacheList = new ArrayList<>();
            for (ContentValues cv : data) {
                cv.put("type", this.type);
                cacheList.add(cv);
            }
            DatabaseManager.getInstance(getActivity()).insertAll("ad_cache_data", cacheList);
        }
    }

    private void loadAdsFromCache() {
        // Skipped when ads are already held, so a filled pager is never overwritten by older
        // cached data.
        if (this.type != null && this.adList.isEmpty()) {
            for (ContentValues contentValues : DatabaseManager.getInstance(getActivity()).queryByColumn("ad_cache_data", "type", this.type)) {
                this.adList.add(contentValues);
            }
            if (!this.adList.isEmpty()) {
                this.adPager.setAdapter(this.pagerAdapter);
                this.contentLayout.setVisibility(0);
                this.dividerLayout.setVisibility(8);
                // The same start position as in initAdViews: size times 100 puts the first ad on
                // screen.
                this.adPager.setCurrentItem(this.adList.size() * 100);
                refreshIndicators();
            }
        }
    }

    @Override
    protected List<ContentValues> parseMore(String result) {
        JsonParser parser = new JsonParser();
        List<ContentValues> resultList = null;
        try {
            resultList = parser.parseContentValuesList(new JSONObject(result).getJSONArray("data"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty result is turned into null, so callers see null both for a failed parse and for
        // an empty "data" array.
        return (resultList == null || resultList.size() <= 0) ? null : resultList;
    }

    @Override
    protected List<ContentValues> parseRefresh(String result) {
        JsonParser parser = new JsonParser();
        List<ContentValues> resultList = null;
        try {
            JSONArray array = new JSONObject(result).getJSONArray("data");
            try {
                // The first element holds the banner ads, the news items follow it
                loadAdsFromJson(parser, array.getJSONArray(0));
                resultList = parser.parseContentValuesListFrom(array, 1);
            } catch (JSONException e) {
                // When element 0 is not an array, the reply holds no banner: the banner is hidden
                // and every element is parsed as a news item.
                this.contentLayout.setVisibility(8);
                resultList = parser.parseContentValuesListFrom(array, 0);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            // A reply that is not a JSON object with a "data" array gives null.
            return null;
        }
        return (resultList == null || resultList.size() <= 0) ? null : resultList;
    }

    protected void refreshIndicators() {
        if (this.indicatorLayout != null) {
            // The dots are rebuilt from scratch, one for each ad, with the first marked as current
            // to match the pager's start position.
            this.indicatorLayout.removeAllViews();
            for (int i = 0; i < this.adList.size(); i++) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ImageView imageView = new ImageView(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                    // Each dot after the first gets a left margin of 10 pixels; -2 is WRAP_CONTENT
                    // for both width and height.
                    params.setMargins(i == 0 ? 0 : 10, 0, 0, 0);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (i == 0) {
                        imageView.setImageResource(R.mipmap.feature_point_cur);
                    } else {
                        imageView.setImageResource(R.mipmap.feature_point);
                    }
                    this.indicatorLayout.addView(imageView);
                } else {
                    // If the fragment is detached, dot building stops and the banner visibility
                    // below is not updated.
                    return;
                }
            }
            if (!this.adList.isEmpty()) {
                this.contentLayout.setVisibility(0);
                this.dividerLayout.setVisibility(8);
            } else if (!this.dataList.isEmpty()) {
                this.contentLayout.setVisibility(8);
            }
        }
    }

    /**
     * adList is replaced only when parsing returned a list. With no ads the pager is emptied and
     * the banner hidden. Otherwise the pager is reset only if this type has no cached ads, or if
     * the new ads differ from the cache. Otherwise the pager filled from the cache keeps its
     * position.
     */
    protected void loadAdsFromJson(JsonParser parser, JSONArray adArray) {
        List<ContentValues> adsFromJson = parser.parseContentValuesList(adArray);
        if (adsFromJson != null) {
            this.adList = new ArrayList<>(adsFromJson);
        }
        // The cache read here is used only to decide whether the pager must be reset.
        List<ContentValues> cacheAdList = DatabaseManager.getInstance(getActivity()).queryByColumn("ad_cache_data", "type", this.type);
        if (this.adList.isEmpty()) {
            this.adPager.setAdapter(null);
            this.contentLayout.setVisibility(8);
            refreshIndicators();
        } else if (cacheAdList.isEmpty()) {
            this.adPager.setAdapter(this.pagerAdapter);
            this.adPager.setCurrentItem(this.adList.size() * 100);
            refreshIndicators();
        } else if (!this.adList.isEmpty() && !isSameAds(cacheAdList, this.adList)) {
            this.adPager.setAdapter(this.pagerAdapter);
            this.adPager.setCurrentItem(this.adList.size() * 100);
            refreshIndicators();
        }
    }

    /**
     * Lists are treated as equal when they have the same size and the same "img" value at each
     * index, so the same ads in a new order count as different.
     */
    private boolean isSameAds(List<ContentValues> cacheAds, List<ContentValues> netAds) {
        boolean flag = false;
        if (cacheAds.size() != netAds.size()) {
            return false;
        }
        for (int i = 0; i < netAds.size(); i++) {
            if (!TextUtils.equals(((ContentValues) cacheAds.get(i)).getAsString("img"), ((ContentValues) netAds.get(i)).getAsString("img"))) {
                return false;
            }
        }
        flag = true;
        return flag;
    }

    private void loadImage(String url, ImageView imageView, int wutu) {
        // The placeholder is shown first and stays in place until a cached or downloaded file
        // replaces it.
        imageView.setImageResource(wutu);
        // The cache path is APP_DATA_DIR followed by "Cache/" and the MD5-derived name of the URL,
        // the same path ImageDownloadTask writes to.
        File file = new File(new StringBuilder(String.valueOf(AppConfig.APP_DATA_DIR)).append("Cache").append("/").append(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator().generate(url)).toString());
        if (file.exists()) {
            try {
                // A cached file is decoded as an animated GIF; if that fails, the placeholder
                // stays and no download is started.
                imageView.setImageDrawable(new GifDrawable(file));
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        // With no cached file, the download runs on a new thread so this call returns at once.
        new Thread(new ImageDownloadTask3(this, url, imageView)).start();
    }

    class AdPagerAdapter extends PagerAdapter {
        AdPagerAdapter() {
        }

        // Endless paging; positions are mapped onto the ad list modulo its size
        @Override
        public int getCount() {
            // The count is effectively unbounded, so the pager never reaches an end and wraps
            // through the ads by index.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // The page view itself is the key object returned by instantiateItem, so it is removed
            // from the pager directly.
            if (object != null && (object instanceof View)) {
                ((ViewPager) container).removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            boolean isGif = false;
            View view = LayoutInflater.from(AdListFragment.this.activity).inflate(R.layout.ad_view_item, AdListFragment.this.adPager, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_ad);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_ad_title);
            TextView tv_zhuanti = (TextView) view.findViewById(R.id.tv_zhuanti);
            // For 3 ads, position 301 maps to index 1; adList must not be empty at this point or
            // the modulo divides by zero.
            ContentValues cv = AdListFragment.this.adList.get(position % AdListFragment.this.adList.size());
            String picUrl = cv.getAsString("img");
            if (!TextUtils.isEmpty(picUrl)) {
                // The GIF check compares the text from the last dot onward, so "x.gif" or "x.GIF"
                // is a GIF and "x.jpg" is not.
                isGif = TextUtils.equals(picUrl.substring(picUrl.lastIndexOf(".")), ".gif") || TextUtils.equals(picUrl.substring(picUrl.lastIndexOf(".")), ".GIF");
            }
            if (TextUtils.equals(QDApplication.themeMode, "day")) {
                // Off Wi-Fi, with the no-image setting on, an empty URL is passed so only the
                // loader's default image appears; the same rule applies in night mode below.
                if (!QDApplication.isWifiConnected && new PrefUtil().isWutuEnabled(AdListFragment.this.getActivity())) {
                    AdListFragment.this.imageLoader.displayImage("", imageView, QDApplication.dayImageOptions);
                } else if (isGif) {
                    // GIFs go through loadImage so they can be shown as animations; other images
                    // use the shared image loader.
                    AdListFragment.this.loadImage(picUrl, imageView, R.mipmap.jiazai_wide);
                } else {
                    AdListFragment.this.imageLoader.displayImage(picUrl, imageView, QDApplication.dayImageOptions);
                }
            } else if (!QDApplication.isWifiConnected && new PrefUtil().isWutuEnabled(AdListFragment.this.getActivity())) {
                AdListFragment.this.imageLoader.displayImage("", imageView, QDApplication.nightImageOptions);
            } else if (isGif) {
                AdListFragment.this.loadImage(picUrl, imageView, R.mipmap.jiazai_wide_night);
            } else {
                AdListFragment.this.imageLoader.displayImage(picUrl, imageView, QDApplication.nightImageOptions);
            }
            String categoryName = cv.getAsString("newstype");
            // The category label is shown only for the three known type codes.
            if (AdListFragment.this.setCategoryLabel(categoryName, tv_zhuanti)) {
                tv_zhuanti.setVisibility(0);
            } else {
                tv_zhuanti.setVisibility(8);
            }
            tvTitle.setText(cv.getAsString("subject"));
            ((ViewPager) container).addView(view);
            return view;
        }
    }
}
