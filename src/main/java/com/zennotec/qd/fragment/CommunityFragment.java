/*
 * A forum topic list screen with two modes: the latest feed, shown under an image carousel, and a
 * hot ranking feed. refreshData fetches the first page into communityList, loadMore appends the
 * next page, and handleRefreshMessage and handleLoadMoreMessage parse the replies and update the
 * ListView footers. In latest mode the topic list and carousel JSON are also saved to files under
 * AppConfig.APP_DATA_DIR and read back before each network call, so rows can show while the
 * request runs. The fields page, canLoadMore, isLoading and isLatestMode are shared by these steps
 * and decide which URL is requested and whether a new request may start. onCreateView must run
 * before onActivityCreated, because the latter wires the views the former looks up.
 */
package com.zennotec.qd.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.activity.ChooseLunTanActivity;
import com.zennotec.qd.activity.CommunityContentActivity;
import com.zennotec.qd.activity.CommunityWebActivity;
import com.zennotec.qd.activity.LoginActivity;
import com.zennotec.qd.activity.WriteTiezi;
import com.zennotec.qd.entity.Community;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.JsonParser;
import com.zennotec.qd.util.PrefUtil;
import com.zennotec.qd.view.ChildViewPager;
import com.zennotec.qd.view.ProgressWheel;
import com.zennotec.qd.view.recyclerrefreshlayout.RecyclerRefreshLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Fragment that acts as its own click, item-click and pull-to-refresh listener; the other
 * callbacks go to helper classes that receive this instance.
 */
public class CommunityFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, RecyclerRefreshLayout.OnRefreshListener {
    /**
     * Message code passed to HttpRequests.get for first-page requests; MESSAGE_LOADMORE below is
     * passed for next-page requests.
     */
    protected static final int MESSAGE_REFRESH = 0;
    protected static final int MESSAGE_LOADMORE = 1;
    protected ImageLoader imageLoader;
    protected ListView listView = null;
    protected CommunityListAdapter listAdapter;
    /**
     * Receives the request results, which arrive as Message objects whose obj holds the response
     * text read by the two handle methods.
     */
    protected Handler handler = new ListMessageHandler(this);
    /**
     * Backing rows for CommunityListAdapter. It is swapped for a new list on refresh, which still
     * works because the adapter reads this field on every call rather than holding its own
     * reference.
     */
    protected ArrayList<Community> communityList = new ArrayList<>();
    protected LinearLayout adIndicator;
    protected ChildViewPager adPager;
    protected PagerAdapter adPagerAdapter;
    protected RelativeLayout adContent;
    protected LinearLayout adDivider;
    LinearLayout refreshSuccessLayout;
    int spareIntOne;
    int spareIntTwo;
    int spareIntThree;
    /**
     * loadMore runs only while this is true and clears it before sending its request, so repeated
     * scroll callbacks cannot send the same page twice.
     */
    boolean canLoadMore = true;
    /**
     * Carousel entries, each ContentValues holding at least "pic" and "name"; AdPagerAdapter
     * indexes into it modulo its size.
     */
    List<ContentValues> adList = new ArrayList<>();
    private TextView refreshSuccessText;
    private View adHeaderView;
    private TextView choiceTab;
    private TextView rankingTab;
    private TextView qingdaoTab;
    private TextView huangdaoTab;
    private TextView loushiTab;
    private TextView jiaoyuTab;
    private TextView lvyouTab;
    private TextView qingganTab;
    private View footerView;
    private ProgressWheel footerProgress;
    private TextView footerLabel;
    private View footerBottomView;
    private View footerDivider;
    private View noDataFooter;
    private RecyclerRefreshLayout refreshLayout;
    /**
     * Last page merged into communityList; loadMore requests page + 1 and handleLoadMoreMessage
     * advances it after a reply.
     */
    private int page = 1;
    private ImageView moreButton;
    ImageView writeButton;
    /**
     * True for the latest feed with carousel, false for the hot ranking feed; it picks the request
     * URL and the reply layout expected by the parsers.
     */
    private boolean isLatestMode;
    /**
     * Set while a first-page request is in flight; the two mode tabs ignore taps until
     * handleRefreshMessage clears it.
     */
    private boolean isLoading;
    /**
     * Index of the highlighted carousel dot, kept up to date by selectAdIndicator.
     */
    int currentAdIndex = 0;
    private TextView emptyText;
    private View statusBarView;
    private LinearLayout rootLayout;
    private Activity activity;

    /**
     * Takes the ImageLoader singleton here so it exists before any row or carousel page is bound.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Only looks views up and inflates the loading footer; listeners, adapter and data loading
     * wait for onActivityCreated, when the activity is available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community, container, false);
        isLatestMode = true;
        rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);
        moreButton = (ImageView) view.findViewById(R.id.iv_more);
        writeButton = (ImageView) view.findViewById(R.id.iv_community_write);
        choiceTab = (TextView) view.findViewById(R.id.tv_choice);
        rankingTab = (TextView) view.findViewById(R.id.tv_ranking);
        qingdaoTab = (TextView) view.findViewById(R.id.tv_qingdao);
        huangdaoTab = (TextView) view.findViewById(R.id.tv_huangdao);
        loushiTab = (TextView) view.findViewById(R.id.tv_loushi);
        jiaoyuTab = (TextView) view.findViewById(R.id.tv_jiaoyu);
        lvyouTab = (TextView) view.findViewById(R.id.tv_lvyou);
        qingganTab = (TextView) view.findViewById(R.id.tv_qinggan);
        refreshLayout = (RecyclerRefreshLayout) view.findViewById(R.id.rrl);
        listView = (ListView) view.findViewById(R.id.lv);
        refreshSuccessLayout = (LinearLayout) view.findViewById(R.id.ll_refreshsuccess);
        refreshSuccessText = (TextView) view.findViewById(R.id.tv_refreshsuccess);
        // The loading footer is inflated without a parent, so it is attached and removed by hand
        // in loadMore and the reply handlers.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.label_loadfoot, null);
        footerProgress = (ProgressWheel) footerView.findViewById(R.id.pw_foot);
        footerLabel = (TextView) footerView.findViewById(R.id.tv_lable);
        footerBottomView = footerView.findViewById(R.id.view_bottom);
        footerDivider = footerView.findViewById(R.id.view_divide);
        footerDivider.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        statusBarView = new View(activity);
        // When the status bar is translucent, a spacer of the status bar height is inserted at
        // index 0 of the root so the content starts below it.
        if (QDApplication.translucentStatusBar) {
            LinearLayout.LayoutParams statusBarParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, QDApplication.statusBarHeight);
            rootLayout.addView(statusBarView, 0, statusBarParam);
        }
        // Sizes the empty-state footer to the screen width and 80% of the screen height, for
        // example 1920 / 1.25 = 1536 px tall.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(QDApplication.screenWidth, (int) (QDApplication.screenHeight / 1.25));
        noDataFooter = LayoutInflater.from(activity).inflate(R.layout.label_nofoot, null);
        noDataFooter.setLayoutParams(layoutParams);
        emptyText = (TextView) noDataFooter.findViewById(R.id.tv_empty);
        // Adding a footer before setAdapter and removing it right after makes the ListView wrap
        // the adapter for footers, which older Android versions need before addFooterView works
        // later in loadMore; the false flag keeps footers from being clickable.
        listView.addFooterView(footerView, null, false);
        listAdapter = new CommunityListAdapter();
        listView.setAdapter(listAdapter);
        listView.removeFooterView(footerView);
        listView.setFooterDividersEnabled(false);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnScrollListener(new ListScrollListener(this));
        listView.setOnItemClickListener(this);
        initAdHeader();
        // Cleared before the first request so no next-page request can start until the first page
        // has been handled.
        canLoadMore = false;
        refreshData();
        // Must follow adapter creation and view lookup, because applyTheme colors the empty-state
        // and footer views and notifies the adapter.
        applyTheme();
        moreButton.setOnClickListener(this);
        writeButton.setOnClickListener(this);
        choiceTab.setOnClickListener(this);
        rankingTab.setOnClickListener(this);
        qingdaoTab.setOnClickListener(this);
        huangdaoTab.setOnClickListener(this);
        loushiTab.setOnClickListener(this);
        jiaoyuTab.setOnClickListener(this);
        lvyouTab.setOnClickListener(this);
        qingganTab.setOnClickListener(this);
        reportColumnStat("精选");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(activity, "activity.CommunityFragment");
        // Rebinds rows so title colors, which getView derives from the read-record query, reflect
        // topics opened since the screen was left.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(activity, "activity.CommunityFragment");
    }

    @Override
    public void onDestroyView() {
        // Emptying both lists lets the two cache loaders, which only run on empty lists, fill a
        // recreated view again.
        communityList.clear();
        adList.clear();
        super.onDestroyView();
    }

    /**
     * Pull-to-refresh: resets to page 1, blocks next-page requests, and drops a loading footer
     * that a pending loadMore may have left.
     */
    @Override
    public void onRefresh() {
        page = 1;
        canLoadMore = false;
        refreshData();
        if (listView.getFooterViewsCount() != 0) {
            listView.removeFooterView(footerView);
            footerProgress.stopSpinning();
        }
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        if (!canLoadMore) {
            return;
        }
        // With no rows there is no page to continue, so an empty list never triggers a next-page
        // request.
        if (communityList == null || communityList.size() <= 0) {
            return;
        }
        canLoadMore = false;
        String url;
        // Both feeds share the page query parameter; only the endpoint differs by mode.
        if (isLatestMode) {
            url = "http://club.cityportal.example/imobile/2017/portal.php?page=" + (page + 1);
        } else {
            url = "http://club.cityportal.example/imobile/2017/topicHot.php?page=" + (page + 1);
        }
        HttpRequests.get(this.getActivity(), MESSAGE_LOADMORE, handler, url);

        // Adds the spinning footer only once; its bottom spacer takes
        // QDApplication.bottomBarHeight as its height.
        if (listView.getFooterViewsCount() == 0) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    QDApplication.bottomBarHeight);
            footerBottomView.setLayoutParams(param);
            footerProgress.startSpinning();
            listView.addFooterView(footerView, null, false);
            // Adapter positions are header 0, rows 1..size, footer size + 1, so selecting size
            // scrolls to the last row and brings the footer into view.
            listView.setSelection(communityList.size());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表头部是轮播图，所以位置减一
        Community community = communityList.get(position - 1);
        // Sends topic_id, board_id and the title as subject in one ContentValues extra named
        // "data", the same shape openTopicFromValues builds for carousel taps.
        Intent intent = new Intent(this.getActivity(), CommunityWebActivity.class);
        ContentValues cv = new ContentValues();
        cv.put("topic_id", community.getTopic_id());
        cv.put("board_id", community.getBoard_id());
        cv.put("subject", community.getName());
        intent.putExtra("data", cv);
        ActivityLauncher.startActivity(getActivity(), intent);
    }

    /**
     * In latest mode the cached carousel and list are loaded first, each only if its list is still
     * empty, so cached rows appear while the network request runs; the ranking feed has no cache.
     */
    protected void refreshData() {
        isLoading = true;
        refreshLayout.setRefreshing(true);
        if (isLatestMode) {
            loadCachedAdHeader();
            loadCommunityCache();
            HttpRequests.get(activity, MESSAGE_REFRESH, handler, "http://club.cityportal.example/imobile/2017/portal.php");
        } else {
            HttpRequests.get(activity, MESSAGE_REFRESH, handler, "http://club.cityportal.example/imobile/2017/topicHot.php");
        }
    }

    /**
     * 刷新结果
     */
    protected void handleRefreshMessage(Message msg) {
        // Clears the refresh spinner first so it stops on success and on every failure path alike.
        refreshLayout.setRefreshing(false);
        if (msg.obj != null) {
            List<Community> communities = null;
            JSONObject obj = null;
            try {
                // Latest replies are expected as {"result":{"tu":[...],"list":[...]}} with
                // carousel entries under tu; ranking replies as {"result":[...]} with no carousel,
                // hence the header is hidden there.
                if (isLatestMode) {
                    obj = new JSONObject(msg.obj.toString());
                    obj = obj.getJSONObject("result");
                    updateAdHeader(obj.getJSONArray("tu").toString());
                    communities = parseNewsList(obj.getJSONArray("list").toString());
                    adContent.setVisibility(View.VISIBLE);
                    adDivider.setVisibility(View.GONE);
                } else {
                    obj = new JSONObject(msg.obj.toString());
                    communities = parseNewsList(obj.getJSONArray("result").toString());
                    adContent.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure shows the empty-state footer only when nothing is listed and no
                // other footer is attached, so cached rows stay visible.
                if (listView.getFooterViewsCount() == 0 && communityList.isEmpty()) {
                    listView.addFooterView(noDataFooter, null, false);
                }
                if (this.getActivity() != null)
                    Toast.makeText(this.getActivity(), "刷新失败，请稍后重试", Toast.LENGTH_LONG).show();
                isLoading = false;
                return;
            }
            // Shows the success banner, then after 300 ms slides it up by its own height while
            // fading to 20% opacity over 900 ms.
            refreshSuccessText.setText("为您成功刷新~");
            refreshSuccessLayout.setVisibility(View.VISIBLE);
            ObjectAnimator animatorTranslate = ObjectAnimator.ofFloat(refreshSuccessLayout, "translationY", 0,
                    -refreshSuccessLayout.getHeight());
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(refreshSuccessLayout, "alpha", 1, 0.2f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animatorTranslate).with(animatorAlpha);
            animatorSet.setStartDelay(300);
            animatorSet.setDuration(900);
            animatorSet.addListener(new RefreshTipAnimatorListener(this));
            animatorSet.start();
            // Drops any loading footer so a first page never shows below a spinner from an earlier
            // next-page request.
            if (listView.getFooterViewsCount() != 0) {
                listView.removeFooterView(footerView);
                footerProgress.stopSpinning();
            }
            // An empty or unparseable list keeps the rows on screen rather than blanking them;
            // only a non-empty result replaces them and resets page to 1.
            if (communities != null && communities.size() > 0) {
                listView.removeFooterView(noDataFooter);
                communityList.clear();
                communityList = new ArrayList<>(communities);
                listAdapter.notifyDataSetChanged();
                page = 1;
            } else {
                if (listView.getFooterViewsCount() == 0 && communityList.isEmpty()) {
                    listView.addFooterView(noDataFooter, null, false);
                }
            }
            // Caches only the list array, not the whole reply, because loadCommunityCache feeds
            // the file straight into parseNewsList.
            if (isLatestMode && obj != null) {
                try {
                    saveCommunityCache(obj.getJSONArray("list").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A null obj means no response text arrived; the same empty-state rule and failure
            // toast apply as for a parse error.
            if (listView.getFooterViewsCount() == 0 && communityList.isEmpty()) {
                listView.addFooterView(noDataFooter, null, false);
            }
            if (this.getActivity() != null)
                Toast.makeText(this.getActivity(), "刷新失败，请稍后重试", Toast.LENGTH_LONG).show();
        }
        isLoading = false;
    }

    /**
     * Handles a next-page reply: removes the spinner footer, appends the parsed rows to
     * communityList, and advances page whenever response text arrived, even if it yielded no rows.
     */
    protected void handleLoadMoreMessage(Message msg) {
        if (msg.obj != null) {
            if (listView.getFooterViewsCount() != 0) {
                listView.removeFooterView(footerView);
                footerProgress.stopSpinning();
            }
            List<Community> communities = null;
            try {
                // Reads the same keys as handleRefreshMessage for each mode, but ignores the
                // carousel entries.
                if (isLatestMode) {
                    communities = parseTopicList(new JSONObject(msg.obj.toString())
                            .getJSONObject("result")
                            .getJSONArray("list")
                            .toString());
                } else {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    communities = parseTopicList(jsonObject.getJSONArray("result").toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Appends rather than replaces so the rows already shown keep their positions.
            if (communities != null) {
                Iterator<Community> iterator = communities.iterator();
                while (iterator.hasNext()) {
                    communityList.add(iterator.next());
                }
            }
            listAdapter.notifyDataSetChanged();
            page++;
        } else {
            if (listView.getFooterViewsCount() != 0) {
                listView.removeFooterView(footerView);
                footerProgress.stopSpinning();
            }
            if (this.getActivity() != null)
                Toast.makeText(this.getActivity(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * Maps each array element to a Community via optString, so missing keys become empty strings.
     * If the text is not an array nothing is parsed; if a later element fails, the entries before
     * it are kept.
     */
    protected List<Community> parseNewsList(String jsonStr) {
        List<Community> list = null;
        try {
            list = new ArrayList<>();
            Community community;
            JSONArray jsonArray = new JSONArray(jsonStr);
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                community = new Community();
                community.setBoard_id(jsonObject.optString("board_id"));
                community.setTopic_id(jsonObject.optString("topic_id"));
                community.setName(jsonObject.optString("name"));
                community.setAuthor(jsonObject.optString("author"));
                community.setClick_num(jsonObject.optString("click_num"));
                community.setTime(jsonObject.optString("time"));
                community.setPic(jsonObject.optString("pic"));
                list.add(community);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty result is returned as null, so callers check for null rather than for size 0.
        if (list != null && list.size() > 0)
            return list;
        return null;
    }

    /**
     * Same mapping and null-on-empty rule as parseNewsList, used for next-page replies.
     */
    protected List<Community> parseTopicList(String jsonStr) {
        List<Community> list = null;
        try {
            list = new ArrayList<>();
            Community community;
            JSONArray jsonArray = new JSONArray(jsonStr);
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                community = new Community();
                community.setBoard_id(jsonObject.optString("board_id"));
                community.setTopic_id(jsonObject.optString("topic_id"));
                community.setName(jsonObject.optString("name"));
                community.setAuthor(jsonObject.optString("author"));
                community.setClick_num(jsonObject.optString("click_num"));
                community.setTime(jsonObject.optString("time"));
                community.setPic(jsonObject.optString("pic"));
                list.add(community);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (list != null && list.size() > 0)
            return list;
        return null;
    }

    /**
     * Closes a stream that may never have been opened, printing rather than throwing any close
     * error.
     */
    private static void closeQuietly(FileInputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Abbreviates a count string by length into units of 万 (ten thousand); it never parses the
     * number, so any string longer than four characters is cut the same way.
     */
    private String formatCount(String count) {
        // Six or more characters: all but the last four digits, then the next digit after a point,
        // e.g. "123456" becomes "12.3万".
        if (count.length() > 5) {
            count = count.substring(0, count.length() - 4) + "." + count.substring(count.length() - 4, count.length() - 3) + "万";
        } else if (count.length() > 4) {
            count = count.substring(0, 1) + "." + count.substring(1, 2) + "万";
        }
        return count;
    }

    /**
     * 应用主题更改
     */
    public void applyTheme() {
        // Any themeMode other than "day" gets the night colors; rows are rebound at the end so the
        // adapter runs again.
        if (TextUtils.equals(QDApplication.themeMode, "day")) {
            statusBarView.setBackgroundColor(getResources().getColor(R.color.status_color_day));
            emptyText.setTextColor(getResources().getColor(R.color.news_title));
            footerLabel.setTextColor(getResources().getColor(R.color.news_title));
            footerDivider.setBackgroundColor(getResources().getColor(R.color.divide_color_day));
        } else {
            statusBarView.setBackgroundColor(getResources().getColor(R.color.status_color_night));
            emptyText.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
            footerLabel.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
            footerDivider.setBackgroundColor(getResources().getColor(R.color.divide_color_night));
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 保存社区主界面缓存
     */
    private void saveCommunityCache(String content) {
        // Writes the text with println, so the JSON plus a newline ends up as one line that
        // loadCommunityCache recovers with a single readLine; FileOutputStream truncates any
        // earlier content.
        try {
            File cacheFile = new File(AppConfig.APP_DATA_DIR + "community.json");
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            FileOutputStream fileOutputStream1 = new FileOutputStream(cacheFile);
            PrintStream ps = new PrintStream(fileOutputStream1);
            ps.println(content);
            ps.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取社区主界面缓存
     */
    private void loadCommunityCache() {
        // Runs only when no rows are shown, so cached data never overwrites fresher network rows;
        // any read or parse failure is caught and leaves the list as it was.
        if (communityList.isEmpty()) {
            File cacheFile = new File(AppConfig.APP_DATA_DIR + "community.json");
            if (cacheFile.exists()) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(cacheFile);
                    InputStreamReader isr = new InputStreamReader(inputStream, "utf-8");
                    BufferedReader reader = new BufferedReader(isr);
                    // Reads only the first line, which holds the whole array as written by
                    // saveCommunityCache.
                    List<Community> communities = parseNewsList(reader.readLine());
                    if (communities != null && communities.size() > 0) {
                        listView.removeFooterView(noDataFooter);
                        communityList.clear();
                        communityList = new ArrayList<>(communities);
                        listAdapter.notifyDataSetChanged();
                    } else {
                        if (listView.getFooterViewsCount() == 0 && communityList.isEmpty()) {
                            listView.addFooterView(noDataFooter, null, false);
                        }
                    }
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(inputStream);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_more:
                Intent intent1 = new Intent(activity, ChooseLunTanActivity.class);
                intent1.putExtra("isFind", true);
                ActivityLauncher.startActivity(this.getActivity(), intent1);
                break;
            case R.id.tv_choice:
                // Switching to the latest feed is allowed only from ranking mode and only while no
                // first-page request is pending, so taps during loading are dropped.
                if (!isLatestMode && !isLoading) {
                    // The mode is flipped before refreshData because refreshData picks its URL and
                    // cache use from isLatestMode.
                    isLatestMode = !isLatestMode;
                    refreshData();
                    rankingTab.setTextSize(18);
                    rankingTab.setTextColor(getResources().getColor(R.color.news_title));
                    choiceTab.setTextSize(20);
                    choiceTab.setTextColor(getResources().getColor(R.color.radio_button_selected_color));
                    reportColumnStat("精选");
                }
                break;
            case R.id.tv_ranking:
                if (isLatestMode && !isLoading) {
                    isLatestMode = !isLatestMode;
                    refreshData();
                    choiceTab.setTextSize(18);
                    choiceTab.setTextColor(getResources().getColor(R.color.news_title));
                    rankingTab.setTextSize(20);
                    rankingTab.setTextColor(getResources().getColor(R.color.radio_button_selected_color));
                    reportColumnStat("排行");
                }
                break;
            // Each board tab opens CommunityContentActivity with the board id and its display name
            // as "id" and "luntan", then reports the tab's label.
            case R.id.tv_qingdao:
                Intent intent = new Intent(activity, CommunityContentActivity.class);
                intent.putExtra("id", "2");
                intent.putExtra("luntan", "青岛论坛");
                ActivityLauncher.startActivity(activity, intent);
                reportColumnStat("青岛");
                break;
            case R.id.tv_huangdao:
                Intent intent2 = new Intent(activity, CommunityContentActivity.class);
                intent2.putExtra("id", "128");
                intent2.putExtra("luntan", "黄岛论坛");
                ActivityLauncher.startActivity(activity, intent2);
                reportColumnStat("黄岛");
                break;
            case R.id.tv_loushi:
                Intent intent3 = new Intent(activity, CommunityContentActivity.class);
                intent3.putExtra("id", "20");
                intent3.putExtra("luntan", "青岛楼事");
                ActivityLauncher.startActivity(activity, intent3);
                reportColumnStat("楼市");
                break;
            case R.id.tv_jiaoyu:
                Intent intent4 = new Intent(activity, CommunityContentActivity.class);
                intent4.putExtra("id", "1115");
                intent4.putExtra("luntan", "教育论坛");
                ActivityLauncher.startActivity(activity, intent4);
                reportColumnStat("教育");
                break;
            case R.id.tv_lvyou:
                Intent intent5 = new Intent(activity, CommunityContentActivity.class);
                intent5.putExtra("id", "26");
                intent5.putExtra("luntan", "游山玩水");
                ActivityLauncher.startActivity(activity, intent5);
                reportColumnStat("旅游");
                break;
            case R.id.tv_qinggan:
                Intent intent6 = new Intent(activity, CommunityContentActivity.class);
                intent6.putExtra("id", "40");
                intent6.putExtra("luntan", "女性天地");
                ActivityLauncher.startActivity(activity, intent6);
                reportColumnStat("情感");
                break;
            // Posting requires a non-empty "username" in the "login" preferences; otherwise the
            // login screen opens instead.
            case R.id.iv_community_write:
                SharedPreferences sp = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
                String userName = sp.getString("username", "");
                if (TextUtils.isEmpty(userName)) {
                    Intent loginIntent = new Intent(this.getActivity(), LoginActivity.class);
                    ActivityLauncher.startActivity(this.getActivity(), loginIntent);
                } else {
                    Intent intent7 = new Intent(activity, WriteTiezi.class);
                    ActivityLauncher.startActivity(activity, intent7);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the carousel header and adds it to the list, but leaves it hidden and without an
     * adapter until ad entries arrive.
     */
    private void initAdHeader() {
        adHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.ad_view, null);
        // The pager is as wide as the screen and half as tall, e.g. 1080 x 540 px.
        int imgHeight = (int) (QDApplication.screenWidth * 0.5);
        adContent = (RelativeLayout) adHeaderView.findViewById(R.id.rl_content);
        adDivider = (LinearLayout) adHeaderView.findViewById(R.id.ll_divider);
        adContent.setVisibility(View.GONE);
        adDivider.setVisibility(View.GONE);
        adIndicator = (LinearLayout) adHeaderView.findViewById(R.id.ad_indicator);
        adPager = (ChildViewPager) adHeaderView.findViewById(R.id.cvp_ad);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(QDApplication.screenWidth, imgHeight);
        adPager.setLayoutParams(rlp);
        // Keeps two pages on each side of the current one alive.
        adPager.setOffscreenPageLimit(2);
        adPager.setOnSingleTouchListener(new PagerAutoPlayListener(this));
        if (TextUtils.equals(QDApplication.themeMode, "day")) {
            adPager.setBackgroundColor(getResources().getColor(R.color.act_bg_color));
            adDivider.setBackgroundColor(getResources().getColor(R.color.space_color_day));
        } else {
            adPager.setBackgroundColor(getResources().getColor(R.color.night_theme_act_bg_color));
            adDivider.setBackgroundColor(getResources().getColor(R.color.space_color_night));
        }
        // The adapter is created here but attached only where adList has just been filled, because
        // instantiateItem takes position modulo adList.size() and an empty list would divide by
        // zero.
        adPagerAdapter = new AdPagerAdapter();
        // Starting at size × 100 lets the user swipe backwards from the first ad: with 3 ads the
        // pager starts at 300, and 300 % 3 = 0 shows the first entry.
        if (!adList.isEmpty())
            adPager.setCurrentItem(adList.size() * 100);
        // The header is added non-selectable, which is why onItemClick subtracts one from the
        // position.
        listView.addHeaderView(adHeaderView, null, false);
        adPager.setOnPageChangeListener(new PagerPageChangeListener(this));
    }

    /**
     * Pager adapter that repeats adList endlessly; each page is inflated on demand and removed
     * when the pager drops it.
     */
    class AdPagerAdapter extends PagerAdapter {

        /**
         * 覆盖的方法支持无限循环，返回一个很大的数
         */
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Removes the page view; the view itself is the key object, matching isViewFromObject's
         * identity check.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            if (object != null && object instanceof View) {
                View view = (View) object;
                ((ViewPager) container).removeView(view);
            }
        }

        /**
         * Inflates one carousel page and binds it to the ad at position modulo the list size,
         * picking the GIF path or ImageLoader by URL suffix and the placeholder by theme.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            View view = LayoutInflater.from(activity).inflate(R.layout.ad_view_item, adPager, false);
            ImageView image = (ImageView) view.findViewById(R.id.iv_ad);
            TextView title = (TextView) view.findViewById(R.id.tv_ad_title);
            // Maps the very large pager position back into the list, e.g. position 301 with 3 ads
            // gives entry 1.
            ContentValues cv = adList.get(position % adList.size());
            boolean isGif = false;
            String url = cv.getAsString("pic");
            // Only a lowercase or uppercase .gif suffix counts as GIF; mixed case goes through
            // ImageLoader.
            if (!TextUtils.isEmpty(url) &&
                    (url.endsWith(".gif") ||
                            url.endsWith(".GIF"))) {
                isGif = true;
            }
            if (TextUtils.equals(QDApplication.themeMode, "day")) {
                // Images load when Wi-Fi is connected or isWutuEnabled is false; otherwise an
                // empty URI is passed so the options' empty-URI image is shown.
                if (QDApplication.isWifiConnected || !new PrefUtil().isWutuEnabled(getActivity())) {
                    if (isGif) {
                        loadAdImage(url, image, R.mipmap.jiazai_wide);
                    } else {
                        imageLoader.displayImage(cv.getAsString("pic"), image, QDApplication.dayImageOptions);
                    }
                } else {
                    imageLoader.displayImage("", image, QDApplication.dayImageOptions);
                }
            } else {
                if (QDApplication.isWifiConnected || !new PrefUtil().isWutuEnabled(getActivity())) {
                    if (isGif) {
                        loadAdImage(url, image, R.mipmap.jiazai_wide_night);
                    } else {
                        imageLoader.displayImage(cv.getAsString("pic"), image, QDApplication.nightImageOptions);
                    }
                } else {
                    imageLoader.displayImage("", image, QDApplication.nightImageOptions);
                }
            }
            title.setText(cv.getAsString("name"));
            ((ViewPager) container).addView(view);
            return view;
        }

    }

    /**
     * Opens a topic from a carousel entry, passing its "name" as subject in the same extras layout
     * as onItemClick.
     */
    void openTopicFromValues(ContentValues values) {
        Intent intent = new Intent(this.getActivity(), CommunityWebActivity.class);
        ContentValues cv = new ContentValues();
        cv.put("topic_id", values.getAsString("topic_id"));
        cv.put("board_id", values.getAsString("board_id"));
        cv.put("subject", values.getAsString("name"));
        intent.putExtra("data", cv);
        ActivityLauncher.startActivity(this.getActivity(), intent);
    }

    /**
     * Shows the current dot for i and plain dots for the rest; an i outside the child range leaves
     * every dot plain but is still stored.
     */
    void selectAdIndicator(int i) {
        for (int j = 0; j < adIndicator.getChildCount(); j++) {
            ImageView iv_point = (ImageView) adIndicator.getChildAt(j);
            if (j == i) {
                iv_point.setImageResource(R.mipmap.feature_point_cur);
            } else {
                iv_point.setImageResource(R.mipmap.feature_point);
            }
        }
        currentAdIndex = i;
    }

    private void loadCachedAdHeader() {
        // Runs only while no ads are loaded, so it never overwrites entries already taken from the
        // network.
        if (adList.isEmpty()) {
            File cacheFile = new File(AppConfig.APP_DATA_DIR + "community_head.json");
            if (cacheFile.exists()) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(cacheFile);
                    InputStreamReader isr = new InputStreamReader(inputStream, "utf-8");
                    BufferedReader reader = new BufferedReader(isr);
                    String adHeadJson = reader.readLine();
                    JSONArray adHeadObj = new JSONArray(adHeadJson);
                    JsonParser parser = new JsonParser();
                    List<ContentValues> list = parser.parseContentValuesList(adHeadObj);
                    // Cached ads also remove the empty-state footer, since the carousel gives the
                    // screen content even without rows.
                    if (list != null && list.size() > 0) {
                        listView.removeFooterView(noDataFooter);
                        adList = new ArrayList<>(list);
                        adPager.setAdapter(adPagerAdapter);
                        adPager.setCurrentItem(adList.size() * 100);
                        adContent.setVisibility(View.VISIBLE);
                        adDivider.setVisibility(View.GONE);
                        refreshAdIndicator();
                    } else {
                        if (listView.getFooterViewsCount() == 0 && communityList.isEmpty()) {
                            listView.addFooterView(noDataFooter, null, false);
                        }
                    }
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(inputStream);
                }
            }
        }
    }

    /**
     * 保存社区轮播图缓存
     */
    private void saveAdHeaderCache(String content) {
        // Same single-line overwrite as saveCommunityCache, for the carousel JSON read by
        // loadCachedAdHeader.
        try {
            File cacheFile = new File(AppConfig.APP_DATA_DIR + "community_head.json");
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            FileOutputStream fileOutputStream1 = new FileOutputStream(cacheFile);
            PrintStream ps = new PrintStream(fileOutputStream1);
            ps.println(content);
            ps.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds one dot per ad, the first one highlighted, then shows the carousel if ads exist;
     * with no ads it hides the carousel only when rows are present.
     */
    protected void refreshAdIndicator() {
        if (adIndicator != null) {
            adIndicator.removeAllViews();
            for (int i = 0; i < adList.size(); i++) {
                // Stops if the fragment is detached, since the dots need an activity context.
                if (getActivity() == null)
                    return;
                ImageView iv_point = new ImageView(getActivity());
                LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Dots after the first get a 10 px left margin, so there is no leading gap.
                rlp.setMargins(i == 0 ? 0 : 10, 0, 0, 0);
                iv_point.setLayoutParams(rlp);
                iv_point.setScaleType(ImageView.ScaleType.FIT_XY);
                if (i == 0) {
                    iv_point.setImageResource(R.mipmap.feature_point_cur);
                } else {
                    iv_point.setImageResource(R.mipmap.feature_point);
                }

                adIndicator.addView(iv_point);
            }
            // Uses the adList current at this moment, which callers have always just replaced
            // before calling here.
            if (!adList.isEmpty()) {
                adContent.setVisibility(View.VISIBLE);
                adDivider.setVisibility(View.GONE);
            } else {
                if (!communityList.isEmpty())
                    adContent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Parses fresh carousel entries from a refresh reply, swaps them in and resets the pager when
     * needed, then writes the raw array to the cache file in latest mode.
     */
    protected void updateAdHeader(String adHeadJson) {
        try {
            JSONArray adHeadObj = new JSONArray(adHeadJson);
            JsonParser parser = new JsonParser();
            List<ContentValues> list = parser.parseContentValuesList(adHeadObj);
            File cacheFile = new File(AppConfig.APP_DATA_DIR + "community_head.json");
            if (cacheFile.exists()) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(cacheFile);
                    InputStreamReader isr = new InputStreamReader(inputStream, "utf-8");
                    BufferedReader reader = new BufferedReader(isr);
                    String adHeadJson1 = reader.readLine();
                    JSONArray adHeadObj1 = new JSONArray(adHeadJson1);
                    JsonParser parser1 = new JsonParser();
                    List<ContentValues> list1 = parser1.parseContentValuesList(adHeadObj1);
                    if (list != null && list.size() > 0) {
                        // Rebinding is skipped when the image URLs match the shown ads, so a
                        // refresh with unchanged ads does not jump the carousel back to its start.
                        if (!isSameAdList(list, adList)) {
                            adList = new ArrayList<>(list);
                            adPager.setAdapter(adPagerAdapter);
                            adPager.setCurrentItem(adList.size() * 100);
                            refreshAdIndicator();
                        }
                    }
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(inputStream);
                }
            } else {
                // With no cache file yet, any non-empty result is shown without comparing.
                if (list != null && list.size() > 0) {
                    adList = new ArrayList<>(list);
                    adPager.setAdapter(adPagerAdapter);
                    adPager.setCurrentItem(adList.size() * 100);
                    refreshAdIndicator();
                }
            }
            // The cache is written after the display step whether or not the list changed, so the
            // file holds the most recent reply.
            if (isLatestMode) {
                saveAdHeaderCache(adHeadObj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Lists match only if they have equal length and the same "pic" at every index; the same URLs
     * in another order, such as [a, b] against [b, a], count as different.
     */
    private boolean isSameAdList(List<ContentValues> list1, List<ContentValues> list2) {
        boolean isSame = false;
        if (list1.size() != list2.size()) {
            return isSame;
        }
        for (int i = 0; i < list2.size(); i++) {
            String url1 = list1.get(i).getAsString("pic");
            String url2 = list2.get(i).getAsString("pic");
            if (!TextUtils.equals(url1, url2)) {
                return isSame;
            }
        }
        isSame = true;
        return isSame;
    }

    /**
     * Shows the placeholder first, then a GIF from the file under "Cache/" named by the MD5 file
     * name generator of the URL; if that file is absent, ImageDownloadTask is started on a new
     * thread with the URL and view.
     */
    private void loadAdImage(String url, ImageView iv, int drawableId1) {
        iv.setImageResource(drawableId1);
        File cacheFile = new File(AppConfig.APP_DATA_DIR + "Cache" + "/" +
                new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator().generate(url));
        if (cacheFile.exists()) {
            try {
                GifDrawable gifDrawable = new GifDrawable(cacheFile);
                iv.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            new Thread(new ImageDownloadTask(this, url, iv)).start();
        }
    }

    /**
     * List adapter with two row layouts: title-only rows for topics without a picture and image
     * rows otherwise, both with count, author, time and read-state coloring.
     */
    class CommunityListAdapter extends BaseAdapter {
        com.zennotec.qd.db.DatabaseManager dbHelper;

        /**
         * The database manager is fetched once per adapter and used in getView to look up read
         * records.
         */
        public CommunityListAdapter() {
            dbHelper = com.zennotec.qd.db.DatabaseManager.getInstance(activity);
        }

        @Override
        public int getCount() {
            return communityList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView only within the same view type, which the ListView guarantees because
         * getViewTypeCount and getItemViewType are both overridden.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NewsImageHolder holder1 = null;
            NewsTextHolder holder2 = null;
            Community community = communityList.get(position);
            // Type 0 means an empty pic, type 1 a topic with a picture, as computed by
            // getItemViewType.
            int type = getItemViewType(position);
            if (convertView == null) {
                switch (type) {
                    case 0:
                        holder2 = new NewsTextHolder();
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_news_title, parent, false);
                        holder2.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                        holder2.commentCountText = (TextView) convertView.findViewById(R.id.tv_gentie);
                        holder2.sourceText = (TextView) convertView.findViewById(R.id.tv_source);
                        holder2.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                        convertView.setTag(holder2);
                        break;
                    case 1:
                        holder1 = new NewsImageHolder();
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_news_lv, parent, false);
                        holder1.logoImage = (ImageView) convertView.findViewById(R.id.iv_logo);
                        holder1.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                        holder1.commentCountText = (TextView) convertView.findViewById(R.id.tv_gentie);
                        holder1.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                        holder1.sourceText = (TextView) convertView.findViewById(R.id.tv_source);
                        convertView.setTag(holder1);
                        break;
                }

            } else {
                // The tag set at inflation is the holder class that matches this view type.
                switch (type) {
                    case 0:
                        holder2 = (NewsTextHolder) convertView.getTag();
                        break;
                    case 1:
                        holder1 = (NewsImageHolder) convertView.getTag();
                        break;
                }

            }
            String countResult;
            switch (type) {
                case 0:
                    holder2.titleText.setText(community.getName());
                    countResult = community.getClick_num();
                    // A count of exactly "0" hides the count; any other value is abbreviated by
                    // formatCount and labeled.
                    if (TextUtils.equals(countResult, "0")) {
                        holder2.commentCountText.setVisibility(View.GONE);
                    } else {
                        holder2.commentCountText.setVisibility(View.VISIBLE);
                        holder2.commentCountText.setText(formatCount(countResult) + "阅读");
                    }
                    holder2.sourceText.setText(community.getAuthor());
                    holder2.timeText.setText(community.getTime());
                    // Looks up the read-record rows for this topic_id and board_id; any match
                    // colors the title with the muted color.
                    if (dbHelper.queryByThreeColumns("read", "type", "1", "topic_id", community.getTopic_id(),
                            "board_id",
                            community.getBoard_id()).size() == 0) {
                        holder2.titleText.setTextColor(getResources().getColor(R.color.news_title));
                    } else {
                        holder2.titleText.setTextColor(getResources().getColor(R.color.news_memo));
                    }
                    holder2.sourceText.setTextColor(getResources().getColor(R.color.news_memo));
                    holder2.commentCountText.setTextColor(getResources().getColor(R.color.news_memo));
                    holder2.timeText.setTextColor(getResources().getColor(R.color.news_memo));
                    break;
                case 1:
                    boolean isGif = false;
                    if (!TextUtils.isEmpty(community.getPic()) &&
                            (community.getPic().endsWith(".gif") ||
                                    community.getPic().endsWith(".GIF"))) {
                        isGif = true;
                    }
                    // Same image rule as the carousel: load only on Wi-Fi or when isWutuEnabled is
                    // false.
                    if (QDApplication.isWifiConnected || !new PrefUtil().isWutuEnabled(getActivity())) {
                        // The image view is tagged with the URL it shows, so a recycled row
                        // already showing this picture is not reloaded.
                        if (!community.getPic().equals(holder1.logoImage.getTag())) {
                            if (isGif) {
                                loadAdImage(community.getPic(), holder1.logoImage, R.mipmap.jiazai_wide);
                            } else {
                                imageLoader.displayImage(community.getPic(), holder1.logoImage, QDApplication.dayImageOptions);
                            }
                            holder1.logoImage.setTag(community.getPic());
                        }
                    } else {
                        // Clears the tag in no-image mode so that the picture is loaded again once
                        // images become allowed.
                        imageLoader.displayImage("", holder1.logoImage, QDApplication.dayImageOptions);
                        holder1.logoImage.setTag(null);
                    }
                    holder1.titleText.setText(community.getName());
                    countResult = community.getClick_num();
                    if (TextUtils.equals(countResult, "0")) {
                        holder1.commentCountText.setVisibility(View.GONE);
                    } else {
                        holder1.commentCountText.setVisibility(View.VISIBLE);
                        holder1.commentCountText.setText(formatCount(countResult) + "阅读");
                    }
                    holder1.sourceText.setText(community.getAuthor());
                    holder1.timeText.setText(community.getTime());
                    if (dbHelper.queryByThreeColumns("read", "type", "1", "topic_id", community.getTopic_id(),
                            "board_id",
                            community.getBoard_id()).size() == 0) {
                        holder1.titleText.setTextColor(getResources().getColor(R.color.news_title));
                    } else {
                        holder1.titleText.setTextColor(getResources().getColor(R.color.news_memo));
                    }
                    holder1.sourceText.setTextColor(getResources().getColor(R.color.news_memo));
                    holder1.commentCountText.setTextColor(getResources().getColor(R.color.news_memo));
                    holder1.timeText.setTextColor(getResources().getColor(R.color.news_memo));
                    break;
            }
            return convertView;
        }

        /**
         * Two layouts, matching the 0 and 1 values from getItemViewType.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return TextUtils.isEmpty(communityList.get(position).getPic()) ? 0 : 1;
        }

        private class NewsTextHolder {
            TextView titleText;
            TextView commentCountText;
            TextView sourceText;
            TextView timeText;
        }

        private class NewsImageHolder {
            ImageView logoImage;
            TextView titleText;
            TextView commentCountText;
            TextView sourceText;
            TextView timeText;
        }

    }

    /**
     * Sends a fire-and-forget GET with device, version and user parameters plus the column label,
     * passing no handler to receive a reply.
     */
    private void reportColumnStat(String column) {
        HttpRequests.getSimple(0, null, "http://app.cityportal.example/shoujikehuduan/userbehavior.php?client=android&machinecode=" + AppConfig.getAndroidId(activity) +
                AppConfig.getUserIdParam(activity) + "&version=" + AppConfig.getVersionName(activity) +
                "&system=" + AppConfig.getOsVersion() + "&model=" + AppConfig.getDeviceModel() +
                "&column=" + column + "&columntype=list" + AppConfig.getTokenParam(activity) +
                AppConfig.getMacAddressParam(activity) + AppConfig.getClubIdParam(activity));
    }
}
