/*
 * Shows a pull-to-refresh, paged list of BaoLiao entries fetched over HTTP, filtered by the
 * isReply argument and optional keywords. search, onRefresh and loadMore send requests through
 * HttpRequests with handler. BaoLiaoResultHandler routes each reply to onRefreshResult or
 * onLoadMoreResult by message code, then sets canLoad back to true. Each later page is requested
 * by passing the last loaded entry's id as minid. Footers mark the list's state: a spinning
 * loading footer, an all-loaded footer, and a tall empty footer whose text tells no results apart
 * from network failure.
 */
package com.zennotec.qd.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.activity.BaoLiaoWebActivity;
import com.zennotec.qd.entity.BaoLiao;
import com.zennotec.qd.entity.BaoLiaoComments;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.view.ProgressWheel;
import com.zennotec.qd.view.recyclerrefreshlayout.RecyclerRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoLiaoListFragment extends Fragment implements AdapterView.OnItemClickListener,
        RecyclerRefreshLayout.OnRefreshListener {
    /**
     * Message codes passed to HttpRequests.get and switched on by BaoLiaoResultHandler: 0 for a
     * first-page load, 1 for an appended page.
     */
    protected static final int MSG_REFRESH = 0;
    protected static final int MSG_LOAD_MORE = 1;

    /**
     * Set in onActivityCreated and used as the context for search's request and for inflating
     * rows.
     */
    private Activity activity;
    protected ImageLoader imageLoader;
    protected BaoLiaoAdapter adapter;

    private RecyclerRefreshLayout refreshLayout;
    protected ListView listView = null;
    /**
     * Text inside noDataFooter, set by onRefreshResult to the no-results or the network-failure
     * message.
     */
    private TextView emptyText;
    /**
     * Banner that appears after each non-null refresh reply, then slides up and fades;
     * RefreshTipAnimatorListener listens on that animation.
     */
    LinearLayout refreshSuccessLayout;
    /**
     * Loading footer holding footerProgress. While any footer is attached, loadMore returns early,
     * so this footer also marks a page request in flight.
     */
    private View footerView;
    private ProgressWheel footerProgress;
    /**
     * Empty-state footer, given full screen width and screen height / 1.6 in onActivityCreated.
     */
    private View noDataFooter;
    private View allDataFooter;
    /**
     * Bottom spacers inside the loading and all-loaded footers; each is resized to bottomBarHeight
     * just before its footer is added.
     */
    private View loadFootBottom;
    private View allFootBottom;
    // 是否加载更多
    boolean canLoad = true;
    /**
     * Backing list read by BaoLiaoAdapter on every call. A refresh assigns a new list instead of
     * refilling this one, so always read the field rather than keeping a reference.
     */
    protected ArrayList<BaoLiao> baoLiaos = new ArrayList<BaoLiao>();

    // 消息处理Handler
    protected Handler handler = new BaoLiaoResultHandler(this);
    /**
     * Keywords from the last search, or empty; loadMore appends them so later pages keep the same
     * filter.
     */
    private String keywords;

    /**
     * Read from arguments in onAttach and sent as isreplay=1 or 0 on every request.
     */
    private boolean isReply;

    /**
     * Latest scroll values copied in by BaoLiaoScrollListener.onScroll and compared when the
     * scroll state changes.
     */
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;

    public BaoLiaoListFragment() {
    }

    /**
     * Stores isReply in the arguments Bundle so onAttach can read it back; the framework restores
     * arguments when it recreates the fragment.
     */
    public BaoLiaoListFragment(boolean isReply) {
        Bundle args = new Bundle();
        args.putBoolean("isReply", isReply);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Relies on the Bundle set by the isReply constructor.
        isReply = getArguments().getBoolean("isReply");
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_baoliao_list, container, false);
        refreshLayout = (RecyclerRefreshLayout) v.findViewById(R.id.rrl);
        listView = (ListView) v.findViewById(R.id.lv);
        refreshSuccessLayout = (LinearLayout) v.findViewById(R.id.ll_refreshsuccess);
        

        footerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.label_loadfoot, null);
        loadFootBottom = footerView.findViewById(R.id.view_bottom);
        footerProgress = (ProgressWheel) footerView
                .findViewById(R.id.pw_foot);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        
        // For example, 1920 / 1.6 = 1200 px, cast down to int, so the empty footer fills most of
        // the screen.
        int height = (int) (QDApplication.screenHeight/1.6);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                QDApplication.screenWidth, height);
        noDataFooter = LayoutInflater.from(activity).inflate(
                R.layout.label_nofoot, null);
        noDataFooter.setLayoutParams(layoutParams);
        emptyText = (TextView) noDataFooter.findViewById(R.id.tv_empty);

        allDataFooter = LayoutInflater.from(activity).inflate(
                R.layout.mypinglun_allfoot, null);
        allFootBottom = allDataFooter.findViewById(R.id.view_bottom);
        
        // Adding the footer before setAdapter makes ListView wrap the adapter in a footer-capable
        // one, which older platform versions require before footers can be added later; it is
        // removed right away so the list starts without it.
        listView.addFooterView(footerView, null, false);
        adapter = new BaoLiaoAdapter();
        listView.setAdapter(adapter);
        listView.removeFooterView(footerView);
        // A transparent drawable removes the row press highlight.
        listView.setSelector(new ColorDrawable(0));
        listView.setFooterDividersEnabled(false);

        refreshLayout.setOnRefreshListener(this);
        listView.setOnScrollListener(new BaoLiaoScrollListener(this));
        listView.setOnItemClickListener(this);
        
        // Blocks paging until the first reply arrives and the handler sets canLoad back to true.
        canLoad = false; 
        // Empty keywords load the unfiltered first page.
        search("");
    }
    
    @Override
    public void onDestroyView() {
        // Empties the list along with the view; a recreated view loads its first page again from
        // onActivityCreated.
        baoLiaos.clear();
        super.onDestroyView();
    }

    /**
     * Pull-to-refresh always drops keywords: search("") reloads the unfiltered first page and
     * clears the stored keywords.
     */
    @Override
    public void onRefresh() {
        // 刷新时则不可加载
        canLoad = false;

        search("");

        // Any footer makes this branch run, but only footerView is removed; the empty and
        // all-loaded footers stay until the reply arrives.
        if (listView.getFooterViewsCount() != 0) {
            listView.removeFooterView(footerView);
            footerProgress.stopSpinning();
        }
    }

    /** 加载更多 */
    public void loadMore() {
        // Pages only when no request is pending, at least one entry is loaded and no footer is
        // showing. A first page under 20 entries adds the all-loaded footer, so it never pages.
        if (canLoad && baoLiaos != null && baoLiaos.size() > 0) {
            if(listView.getFooterViewsCount() != 0)
                return;
            // 加载中则不可再次加载
            canLoad = false;
            // 加载
            String url = "http://app.qingdaonews.com/shoujikehuduan/interface_tipoff.php?act=index&isreplay="+(isReply?"1":"0")+"&minid="
                    + baoLiaos.get(baoLiaos.size() - 1).getId();
            // Reuses the keywords stored by search so the appended page keeps the same filter.
            if (!TextUtils.isEmpty(keywords)) {
                url += "&keywords=" + keywords;
            }
            // The reply comes back to handler as MSG_LOAD_MORE.
            HttpRequests.get(getActivity(),MSG_LOAD_MORE,handler, url);
            // The new footer sits at index baoLiaos.size(), for example 20 with 20 entries, so
            // selecting that index scrolls the spinner into view.
            if (listView.getFooterViewsCount() == 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, QDApplication.bottomBarHeight);
                loadFootBottom.setLayoutParams(layoutParams);
                footerProgress.startSpinning();
                listView.addFooterView(footerView, null, false);
                listView.setSelection(baoLiaos.size());
            }
        }
    }

    /**
     * The list has no headers, and footers are added as not selectable, so position indexes
     * baoLiaos directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent(getActivity(), BaoLiaoWebActivity.class);
        // Only the entry id is passed on, as the id extra.
        intent.putExtra("id", baoLiaos.get(position).getId());
        ActivityLauncher.startActivity(getActivity(), intent);
    }

    /**
     * Shows the refresh spinner and requests the first page filtered by isReply and, when present,
     * keywords. TextUtils.isEmpty treats null like empty, so null also clears the stored keywords.
     */
    public void search(String keywords) {
        refreshLayout.setRefreshing(true);
        String url = "http://app.qingdaonews.com/shoujikehuduan/interface_tipoff.php?act=index&isreplay="+(isReply?"1":"0");
        if (!TextUtils.isEmpty(keywords)) {
            url += "&keywords=" + keywords;
            this.keywords = keywords;
        }else {
            this.keywords = "";
        }

        // Uses the activity field, so search must run after onActivityCreated has set it; the
        // result arrives as MSG_REFRESH.
        HttpRequests.get(activity,MSG_REFRESH, handler, url);
    }

    /**
     * A null msg.obj is handled as a failed request. A non-null body first plays the banner
     * animation and drops the loading footer. It then branches on state: state 1 with entries
     * replaces the list, state 1 with no entries shows the empty footer only if nothing is loaded,
     * and any other state clears the list and shows the no-results text.
     */
    protected void onRefreshResult(Message msg) {
        refreshLayout.setRefreshing(false);
        if (msg.obj != null) {

            refreshSuccessLayout.setVisibility(View.VISIBLE);
            // Slides the banner up by its own height while fading it from full to 0.2 alpha, over
            // 900 ms after a 300 ms delay.
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    refreshSuccessLayout, "translationY", 0,
                    -refreshSuccessLayout.getHeight());
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(
                    refreshSuccessLayout, "alpha", 1, 0.2f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animator).with(animator2);

            animatorSet.setStartDelay(300);
            animatorSet.setDuration(900);
            animatorSet.addListener(new RefreshTipAnimatorListener(this));
            animatorSet.start();

            // 刷新时移除footerView
            if (listView.getFooterViewsCount() != 0) {
                listView.removeFooterView(footerView);
                footerProgress.stopSpinning();
            }
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                // optInt gives 0 when state is missing or not a number, which takes the clearing
                // branch.
                if (json.optInt("state") == 1) {
                    JSONArray array = new JSONObject(msg.obj.toString())
                            .optJSONArray("data");
                    // The TypeToken subclass supplies ArrayList<BaoLiao> as Gson's target type.
                    ArrayList<BaoLiao> baoLiaoList = new Gson()
                            .fromJson(array.toString(),
                                    new BaoLiaoRefreshToken(this).getType());
                    if (baoLiaoList != null && baoLiaoList.size() > 0) {
                        // Removes the empty and all-loaded footers first, so the footer count
                        // checks below see only what the new page needs.
                        listView.removeFooterView(noDataFooter);
                        listView.removeFooterView(allDataFooter);
                        baoLiaos.clear();
                        // Replaces the list object; the adapter reads the field, so the notify
                        // below shows the new entries.
                        baoLiaos = new ArrayList<BaoLiao>(baoLiaoList);
                        adapter.notifyDataSetChanged();
                        // Under 20 entries, for example 12, adds the all-loaded footer, which
                        // makes loadMore return early; 20 or more leaves paging open.
                        if (baoLiaos.size() < 20) {
                            if (listView.getFooterViewsCount() == 0) {
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, QDApplication.bottomBarHeight);
                                allFootBottom.setLayoutParams(layoutParams);
                                listView.addFooterView(allDataFooter, null, false);
                            }
                        }
                    } else {
                        // 无数据时置空白界面
                        if (listView.getFooterViewsCount() == 0
                                && baoLiaos.isEmpty()) {
                            // With entries from an earlier load, an empty reply leaves them in
                            // place and adds no footer.
                            listView.addFooterView(noDataFooter, null, false);
                        }
                    }
                } else {
                    // Any state other than 1 wipes the list, including entries from an earlier
                    // refresh.
                    listView.removeFooterView(noDataFooter);
                    listView.removeFooterView(allDataFooter);
                    baoLiaos.clear();
                    adapter.notifyDataSetChanged();
                    // 清空原list并置空白界面
                    if (listView.getFooterViewsCount() == 0) {
                        emptyText.setText("抱歉，未搜索到结果");
                        listView.addFooterView(noDataFooter, null, false);
                    }
                }
            } catch (JSONException e) {
                // A malformed body is only printed; by now the banner has played and the loading
                // footer is gone.
                e.printStackTrace();
            }
        } else {
            // 无数据时置空白界面
            if (listView.getFooterViewsCount() == 0 && baoLiaos.isEmpty()) {
                emptyText.setText("网络不给力，请稍后重试");
                listView.addFooterView(noDataFooter, null, false);
            }
            // getActivity() is null once the fragment is detached, so a late reply shows no toast.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "刷新失败，请稍后重试",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Handles MSG_LOAD_MORE by appending the page to baoLiaos. A page under 20 items, or a reply
     * without a data array, adds the all-loaded footer, which blocks further paging.
     */
    protected void onLoadMoreResult(Message msg) {

        refreshLayout.setRefreshing(false);
        if (msg.obj != null) {
            // Drops the loading footer before parsing so the all-loaded check below can see zero
            // footers.
            if (listView.getFooterViewsCount() != 0) {
                listView.removeFooterView(footerView);
                footerProgress.stopSpinning();
            }

            try {
                JSONArray array = new JSONObject(msg.obj.toString())
                        .optJSONArray("data");
                // A missing array becomes the text null through String.valueOf, which Gson parses
                // to null instead of throwing.
                ArrayList<BaoLiao> baoLiaoList = new Gson()
                        .fromJson(String.valueOf(array),
                                new BaoLiaoLoadToken(this).getType());
                if (baoLiaoList != null) {
                    // Appends entries in reply order to the end of the current list.
                    for (BaoLiao baoLiao : baoLiaoList) {
                        baoLiaos.add(baoLiao);
                    }
                    if (baoLiaoList.size() < 20 && listView.getFooterViewsCount() == 0) {

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, QDApplication.bottomBarHeight);
                        allFootBottom.setLayoutParams(layoutParams);
                        listView.addFooterView(allDataFooter, null, false);
                    }
                }else {
                    if (listView.getFooterViewsCount() == 0) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, QDApplication.bottomBarHeight);
                        allFootBottom.setLayoutParams(layoutParams);
                        listView.addFooterView(allDataFooter, null, false);
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // The loading footer is already removed and the handler resets canLoad, so the
                // next scroll to the bottom can retry.
                e.printStackTrace();
            }
        } else {
            // Removing the loading footer leaves zero footers, so the next bottom scroll requests
            // the same minid again.
            if (listView.getFooterViewsCount() != 0) {
                listView.removeFooterView(footerView);
                footerProgress.stopSpinning();
            }
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "加载失败，请稍后重试",
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Reads the fragment's baoLiaos field on every call, so a replaced list needs only
     * notifyDataSetChanged; item ids are the positions.
     */
    class BaoLiaoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return baoLiaos.size();
        }

        @Override
        public Object getItem(int position) {
            return baoLiaos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            BaoLiaoViewHolder holder;
            // Views are looked up once per inflated row and cached in its tag; recycled rows reuse
            // the holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.item_baoliao, parent, false);
                holder = new BaoLiaoViewHolder();
                holder.textId = (TextView) convertView
                        .findViewById(R.id.tv_id);
                holder.textTime = (TextView) convertView
                        .findViewById(R.id.tv_time);
                holder.textName = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.textTitle = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holder.replyLayout = (LinearLayout) convertView
                        .findViewById(R.id.ll_reply);
                convertView.setTag(holder);
            } else {
                holder = (BaoLiaoViewHolder) convertView.getTag();
            }
            BaoLiao baoLiao = baoLiaos.get(position);
            holder.textId.setText("编号：" + baoLiao.getId());
            holder.textTime.setText(baoLiao.getPubdate());
            holder.textName.setText(baoLiao.getUname());
            holder.textTitle.setText(baoLiao.getSubject());
            // getComments() must not return null; an empty list hides the reply area.
            ArrayList<BaoLiaoComments> BaoLiaoComments = baoLiao.getComments();
            if (BaoLiaoComments.size() == 0) {
                holder.replyLayout.setVisibility(View.GONE);
            }else {
                // A recycled row may still hold the reply view of another entry, so it is cleared
                // before adding.
                holder.replyLayout.removeAllViews();
                holder.replyLayout.setVisibility(View.VISIBLE);
                // 只显示第一条回复
                for (int i = 0; i < 1; i++) {
                    View view = LayoutInflater.from(activity).inflate(
                            R.layout.item_baoliao_reply, null);
                    TextView textView = (TextView)view.findViewById(R.id.tv_reply);
                    // Only index 0 is read, so one comment shows however many exist.
                    textView.setText(BaoLiaoComments.get(i).getMessage());
                    holder.replyLayout.addView(view);
                }
            }
            return convertView;
        }

        private class BaoLiaoViewHolder {
            TextView textId;
            TextView textTime;
            TextView textName;
            TextView textTitle;
            LinearLayout replyLayout;
        }

    }
}
