/*
 * Base for list screens that show one column of items in a pull-to-refresh list, with a search bar
 * that scrolls into view and a load-more footer. requestData sends the column request with
 * handler. ListHandler dispatches messages with what 0 to handleRefresh and what 1 to
 * handleLoadMore, and each message sets canLoad back to true. Subclasses turn JSON into items
 * through parseRefresh and parseMore (or the video variants) and supply the adapter, initData and
 * onLoadFinished. When columnId equals the video column, items are kept in videoList; otherwise
 * they are kept in dataList. The helper listener classes read and write this class's
 * package-private fields directly.
 */
package com.zennotec.qd.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.activity.WriteBaoLiaoActivity;
import com.zennotec.qd.entity.Video;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.view.ProgressWheel;
import com.zennotec.qd.view.recyclerrefreshlayout.RecyclerRefreshLayout;
import com.zennotec.qd.view.scrolldownlayout.ScrollDownLayout;
import com.zennotec.qd.view.scrolldownlayout.content.ContentListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基本的列表Fragment
 */
public abstract class BaseListFragment extends Fragment implements AdapterView.OnItemClickListener, RecyclerRefreshLayout.OnRefreshListener {

    /**
     * These are the what values that ListHandler switches on.
     */
    protected static final int MSG_REFRESH = 0;
    protected static final int MSG_LOAD_MORE = 1;

    /**
     * Passed as the request argument in requestData and compared with AppConfig column constants
     * to choose video or news handling. uploadBehavior sends the part of it after the last '='.
     */
    protected String columnId = null;

    protected RelativeLayout rootLayout;
    //下拉刷新
    protected RecyclerRefreshLayout refreshLayout;
    //下拉搜索条
    protected ScrollDownLayout scrollDownLayout;
    //主列表
    protected ContentListView listView;
    //刷新成功
    LinearLayout refreshSuccessLayout;
    //加载更多
    private View footerView;
    private ProgressWheel footerProgress;//加载动画进度条
    protected TextView footerLabel;//加载中标签
    //加载更多底部占位条
    private View footerBottom;
    protected View footerDivider;//底部分割线
    //搜索栏
    LinearLayout searchLayout;
    //搜索栏背景
    private LinearLayout searchBgLayout;
    public ImageView barcodeIcon;//扫描Logo
    ImageView baoliaoIcon;//爆料Logo
    //第一个可见条目的位置
    int firstVisibleItem;
    //列表可见的条目总数
    int visibleItemCount;
    //总条目数
    int totalItemCount;
    //图片加载器
    protected ImageLoader imageLoader;
    //数据适配器
    protected BaseAdapter adapter;
    //是否可以加载更多
    boolean canLoad = true;
    //新闻列表
    protected ArrayList<ContentValues> dataList = new ArrayList<>();
    //视频列表
    protected ArrayList<Video> videoList = new ArrayList<>();
    //消息更新UI处理
    protected Handler handler = new ListHandler(this);

    public BaseListFragment() {
    }

    protected BaseListFragment(String columnId) {
        this.columnId = columnId;
    }

    public String getColumnId() {
        return columnId;
    }

    /**
     * Requests data at once, so it must only be called after onCreateView has set refreshLayout.
     */
    public void setColumnId(String mColumnId) {
        this.columnId = mColumnId;
        requestData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //默认图片加载器
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_list, container, false);
        initViews(view);
        // The footer is added before setAdapter and removed right after, so the list starts
        // without it while scrollToLastItem can add it back later.
        listView.addFooterView(footerView, null, false);
        adapter = createAdapter();
        listView.setAdapter(adapter);
        //适配器设置后移除该footer布局
        listView.removeFooterView(footerView);
        //视频列表点击无背景色
        if (TextUtils.equals(columnId, AppConfig.NEWS_LIST_VIDEO_URL)) {
            // Video rows get a transparent selector and no divider.
            listView.setSelector(new ColorDrawable(0));
            listView.setDividerHeight(0);
        }
        refreshLayout.setOnRefreshListener(this);
        listView.addOnScrollListener(new ListScrollListener2(this));
        listView.setOnItemClickListener(this);

        // Load-more stays off until ListHandler handles the first response and sets canLoad back
        // to true.
        canLoad = false;//禁止边下拉边加载更多
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs after onCreateView, so subclasses can use the views and start requests
        // there.
        initData();
    }

    @Override
    public void onDestroyView() {
        // Only the list that matches the column is cleared.
        if (TextUtils.equals(columnId, AppConfig.NEWS_LIST_VIDEO_URL)) {
            videoList.clear();
        } else {
            dataList.clear();
        }
        super.onDestroyView();
    }

    /**
     * 处理刷新信息是否有更新
     *
     * @param msg 刷新信息
     */
    protected void handleRefresh(Message msg) {
        //取消加载状态
        if (listView != null) {
            // When the views exist, the spinner is stopped and the search bar scrolled away
            // whether the request succeeded or not.
            refreshLayout.setRefreshing(false);
            scrollDownLayout.scrollToExit();//滑动离开Y点
        }
        // A null obj counts as a failed refresh. It only shows a toast, and only while the
        // fragment is attached to an activity.
        if (msg.obj != null) {
            refreshSuccessLayout.setVisibility(View.VISIBLE);
            //刷新成功动画
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(refreshSuccessLayout, "translationY", 0f, -refreshSuccessLayout.getHeight());
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(refreshSuccessLayout, "alpha", 1f, 0.2f);
            AnimatorSet altaAnimSet = new AnimatorSet();
            altaAnimSet.play(translationAnimator).with(alphaAnimator);
            altaAnimSet.setStartDelay(300);
            altaAnimSet.setDuration(900);
            altaAnimSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    refreshSuccessLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            altaAnimSet.start();
            //加载更多隐藏
            if (listView.getFooterViewsCount() != 0) {
                listView.removeFooterView(footerView);
                footerProgress.stopSpinning();//加载动画终止
            }

            //视频列表
            if (TextUtils.equals(columnId, AppConfig.NEWS_LIST_VIDEO_URL)) {
                List<Video> returnedList = parseVideoRefresh((String) msg.obj);
                // The list is replaced only when parsing yields at least one item. A null or empty
                // result keeps the current items.
                if (returnedList != null && returnedList.size() > 0) {
                    videoList.clear();
                    videoList = new ArrayList<>(returnedList);
                    adapter.notifyDataSetChanged();
                }
            } else {//其他栏目
                List<ContentValues> returnedList = parseRefresh((String) msg.obj);
                if (returnedList != null && returnedList.size() > 0) {
                    dataList.clear();
                    dataList = new ArrayList<>(returnedList);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            if (getActivity() != null)
                Toast.makeText(getActivity(), "刷新失败，请稍后重试", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 处理更多信息
     */
    protected void handleLoadMore(Message msg) {
        // Appends the parsed items to the end of the current list. A null parse appends nothing
        // but still notifies the adapter.
        if (msg.obj != null) {
            // 隐藏加载更多
            if (listView.getFooterViewsCount() != 0) {
                listView.removeFooterView(footerView);
                footerProgress.stopSpinning();
            }

            if (TextUtils.equals(columnId, AppConfig.NEWS_LIST_VIDEO_URL)) {
                List<Video> returnedList = parseVideoMore((String) msg.obj);
                if (returnedList != null) {
                    for (Video cv : returnedList)
                        videoList.add(cv);
                }
                adapter.notifyDataSetChanged();
            } else {
                List<ContentValues> returnedList = parseMore((String) msg.obj);
                if (returnedList != null) {
                    for (ContentValues cv : returnedList)
                        dataList.add(cv);
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            // On failure the footer is removed and a short toast shown. ListHandler then sets
            // canLoad back to true, so scrolling to the end again retries.
            if (listView.getFooterViewsCount() != 0) {
                listView.removeFooterView(footerView);
                footerProgress.stopSpinning();
            }
            if (getActivity() != null)
                Toast.makeText(getActivity(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
        // Both outcomes end by stopping the refresh spinner and scrolling the search bar out of
        // view.
        refreshLayout.setRefreshing(false);
        scrollDownLayout.scrollToExit();
    }

    /**
     * Returns null by default, so handleRefresh keeps videoList and handleLoadMore appends
     * nothing. Video items appear only where a subclass overrides these parsers.
     */
    public List<Video> parseVideoRefresh(String json) {
        return null;
    }

    public List<Video> parseVideoMore(String json) {
        return null;
    }

    /**
     * 初始化界面
     */
    protected void initViews(View view) {
        // Called from onCreateView. Besides finding views, it builds the footer, applies day or
        // night colours from QDApplication.themeMode, and wires the search bar and the write icon.
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
        refreshLayout = (RecyclerRefreshLayout) view.findViewById(R.id.rrl);
        scrollDownLayout = (ScrollDownLayout) view.findViewById(R.id.sdl);
        listView = (ContentListView) view.findViewById(R.id.clv);
        searchLayout = (LinearLayout) view.findViewById(R.id.ll_search);
        searchBgLayout = (LinearLayout) view.findViewById(R.id.ll_search_bg);
        refreshSuccessLayout = (LinearLayout) view.findViewById(R.id.ll_refreshsuccess);
        // 添加加载更多View
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.label_loadfoot, null);
        footerProgress = (ProgressWheel) footerView.findViewById(R.id.pw_foot);
        footerLabel = (TextView) footerView.findViewById(R.id.tv_lable);
        footerBottom = footerView.findViewById(R.id.view_bottom);
        footerDivider = footerView.findViewById(R.id.view_divide);
        baoliaoIcon = (ImageView) view.findViewById(R.id.iv_baoliao);
        barcodeIcon = (ImageView) view.findViewById(R.id.iv_zz_barcode);
        if (TextUtils.equals(QDApplication.themeMode, "day")) {
            searchBgLayout.setBackgroundResource(R.mipmap.ic_search_bg);
            footerLabel.setTextColor(getResources().getColor(R.color.news_title));
            footerDivider.setBackgroundColor(getResources().getColor(R.color.divide_color_day));
        } else {
            searchBgLayout.setBackgroundResource(R.mipmap.ic_search_bg_night);
            footerLabel.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
            footerDivider.setBackgroundColor(getResources().getColor(R.color.divide_color_night));
        }
        // GlobalLayoutListener sets the search bar offsets once the bar has been measured, then
        // removes itself.
        searchLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
        searchLayout.setOnClickListener(new SearchClickListener(this));
        // The write icon is made visible only for the NEWS_LIST_BL_URL column; otherwise it keeps
        // whatever visibility the layout gives it.
        if (TextUtils.equals(columnId, AppConfig.NEWS_LIST_BL_URL))
            baoliaoIcon.setVisibility(View.VISIBLE);
        baoliaoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent writeBaoliaoIntent = new Intent(getActivity(), WriteBaoLiaoActivity.class);
                ActivityLauncher.startActivity(getActivity(), writeBaoliaoIntent);
            }
        });
    }

    /**
     * 下拉刷新列表更新
     */
    @Override
    public void onRefresh() {
        // Clearing canLoad keeps a load-more from starting while the refresh is in progress.
        // ListHandler sets it back to true when a message arrives.
        canLoad = false;
        requestData();
        // 隐藏加载更多
        if (listView.getFooterViewsCount() != 0) {
            listView.removeFooterView(footerView);
            footerProgress.stopSpinning();
        }
    }

    /**
     * 加载更多
     */
    void scrollToLastItem() {
        // Called by ListScrollListener2 when the last row is visible. It runs only when canLoad is
        // true and the column's list has items. It then clears canLoad so a second trigger waits
        // for the response, calls onLoadFinished, and shows the spinning footer if it is not
        // already there.
        if (TextUtils.equals(columnId, AppConfig.NEWS_LIST_VIDEO_URL)) {
            if (canLoad && videoList != null && videoList.size() > 0) {
                canLoad = false;
                onLoadFinished();
                // 加载更多
                if (listView.getFooterViewsCount() == 0) {
                    // The footer's bottom spacer is as tall as the app's bottom bar.
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QDApplication.bottomBarHeight);
                    footerBottom.setLayoutParams(layoutParam);
                    footerProgress.startSpinning();// 加载动画开始
                    listView.addFooterView(footerView, null, false);
                    // Selecting the last data item brings the new footer into view; with 20 items
                    // this selects position 19.
                    listView.setSelection(videoList.size() - 1);
                }
            }
        } else {
            if (canLoad && dataList != null && dataList.size() > 0) {
                canLoad = false;
                onLoadFinished();
                // 加载更多
                if (listView.getFooterViewsCount() == 0) {
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QDApplication.bottomBarHeight);
                    footerBottom.setLayoutParams(layoutParam);
                    footerProgress.startSpinning();// 加载动画开始
                    listView.addFooterView(footerView, null, false);
                    listView.setSelection(dataList.size() - 1);
                }
            }
        }
    }

    /**
     * 发送请求获取数据
     */
    protected void requestData() {
        // Turns the refresh spinner on. handleRefresh or handleLoadMore turns it off when a
        // message arrives.
        refreshLayout.setRefreshing(true);//加载动画开始
        HttpRequests.get(getActivity(), 0, handler, columnId);
    }

    /**
     * 解析条目Json数据
     *
     * @param json
     */
    protected abstract List<ContentValues> parseRefresh(String json);

    /**
     * 解析更多Json数据
     *
     * @param json
     */
    protected abstract List<ContentValues> parseMore(String json);

    /**
     * 创建自定义数据适配器
     *
     * @return
     */
    protected abstract BaseAdapter createAdapter();

    /**
     * 初始化数据源
     */
    protected abstract void initData();

    public abstract void updateUi();

    /**
     * Empty hooks that subclasses may override.
     */
    public void onFragmentShown() {
    }

    public void onFragmentHidden() {
    }

    public void uploadBehavior() {
        // Builds a behaviour report URL from device, version and user parameters supplied by
        // AppConfig, and sends it through HttpRequests.getSimple with a null handler. The column
        // value is the text after the last '=' in columnId: for list.php?id=12 it is 12. A
        // columnId with no '=' is sent whole, because lastIndexOf gives -1 and the substring then
        // starts at 0.
        String url = "http://app.citynews.example/shoujikehuduan/userbehavior.php?" +
                "client=" + "android" +
                "&machinecode=" + AppConfig.getAndroidId(getActivity()) +
                AppConfig.getUserIdParam(getActivity()) +
                "&version=" + AppConfig.getVersionName(getActivity()) +
                "&system=" + AppConfig.getOsVersion() +
                "&model=" + AppConfig.getDeviceModel() +
                "&column=" + columnId.substring(columnId.lastIndexOf("=") + 1) +
                "&columntype=list" +
                AppConfig.getTokenParam(getActivity()) +
                AppConfig.getMacAddressParam(getActivity()) +
                AppConfig.getClubIdParam(getActivity());

        HttpRequests.getSimple(0, null, url);
    }

    /**
     * 滑到底部开始加载更多时调用
     */
    protected abstract void onLoadFinished();
}
