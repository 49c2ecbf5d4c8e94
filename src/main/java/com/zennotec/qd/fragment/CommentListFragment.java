/*
 * Shows a pull-to-refresh list of comment threads fetched over HTTP, 20 threads per page, either
 * the user's own (type 0) or others' (type 1). The initial load and each refresh ask for the first
 * page, and scrolling to the end calls loadMore, which asks for threads after the last loaded
 * comment id. Each response comes back through CommentHandler, which calls onRefreshResult or
 * onLoadMoreResult and then sets loadingEnabled again. That flag, together with the footer count,
 * keeps a single request in flight. Each thread is a list of ContentValues whose last entry is the
 * row's main comment and whose earlier entries are drawn as numbered floors, while footer views
 * mark a pending load, an empty list or the end of the list.
 */
package com.zennotec.qd.fragment;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.activity.AtlasActivity;
import com.zennotec.qd.activity.NewsWebActivity;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.util.JsonParser;
import com.zennotec.qd.util.PrefUtil;
import com.zennotec.qd.view.ProgressWheel;
import com.zennotec.qd.view.recyclerrefreshlayout.RecyclerRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CommentListFragment extends Fragment implements AdapterView.OnItemClickListener, RecyclerRefreshLayout.OnRefreshListener {

    /**
     * Used as Message.what for first-page requests so CommentHandler routes the result to
     * onRefreshResult; TYPE_LOAD_MORE does the same for onLoadMoreResult.
     */
    protected static final int TYPE_REFRESH = 0; // 刷新

    protected static final int TYPE_LOAD_MORE = 1; // 加载更多

    protected CommentAdapter adapter;

    protected Handler handler;

    protected ImageLoader imageLoader;
    /**
     * Last values reported by onScroll, kept here for LoadMoreScrollListener2 to decide when the
     * end of the list is visible.
     */
    int firstVisible;

    int visibleCount;

    int totalCount;
    private View loadFootView;

    private ProgressWheel loadProgress;

    private RecyclerRefreshLayout refreshLayout;

    private View emptyView;

    private View allFootView;

    private Activity activity;

    /**
     * One inner list per thread. The list is replaced wholesale on refresh and appended to on load
     * more, and the adapter reads this field each time it draws.
     */
    protected List<ArrayList<ContentValues>> items;

    protected ListView listView = null; // The list view

    LinearLayout refreshSuccessLayout;

    /**
     * False while a request is pending: it is set false before each request and back to true by
     * CommentHandler once any result arrives.
     */
    boolean loadingEnabled = true;
    private boolean isMine;

    public CommentListFragment() {
        items = new ArrayList<ArrayList<ContentValues>>();
        // The Handler binds to the looper of the thread constructing the fragment, and
        // CommentHandler runs on that thread.
        handler = new CommentHandler(this);
    }

    /**
     * Stores the flag in the arguments Bundle rather than only in a field, so it survives
     * recreation of the fragment; onAttach reads it back.
     */
    public CommentListFragment(boolean isMine) {
        this();
        Bundle args = new Bundle();
        args.putBoolean("isMine", isMine);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isMine = getArguments().getBoolean("isMine");
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(
                R.layout.fragment_pinglun, container, false);
        refreshLayout = (RecyclerRefreshLayout) contentView.findViewById(R.id.rrl);
        listView = (ListView) contentView.findViewById(R.id.lv);
        refreshSuccessLayout = (LinearLayout) contentView.findViewById(R.id.ll_refreshsuccess);
        // The spinner footer is inflated once and reused, and it is attached only while a
        // load-more request is pending.
        loadFootView = LayoutInflater.from(getActivity()).inflate(R.layout.label_loadfoot, null);
        loadProgress = (ProgressWheel) loadFootView.findViewById(R.id.pw_foot);
        return contentView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        int width = QDApplication.screenWidth;
        // The empty view is full width and half the screen tall, so the empty message fills
        // visible space inside the list.
        int height = QDApplication.screenHeight / 2;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
        emptyView = LayoutInflater.from(activity).inflate(R.layout.mypinglun_nofoot, null);
        emptyView.setLayoutParams(params);
        TextView tv = (TextView) emptyView.findViewById(R.id.tv_empty);
        tv.setText("还没发过哦\n看看新闻发个跟帖吧");
        allFootView = LayoutInflater.from(activity).inflate(R.layout.mypinglun_allfoot, null);
        // Adding a footer before setAdapter makes ListView wrap the adapter, which lets footers be
        // added and removed later; this footer is then removed at once.
        listView.addFooterView(loadFootView, null, false);
        adapter = new CommentAdapter();
        listView.setAdapter(adapter);
        listView.removeFooterView(loadFootView);
        listView.setSelector(new ColorDrawable(0));
        listView.setFooterDividersEnabled(false);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnScrollListener(new LoadMoreScrollListener2(this));
        this.listView.setOnItemClickListener(this);
        // Blocks loadMore until the first page's result arrives.
        loadingEnabled = false;
        requestComments();
    }

    @Override
    public void onDestroyView() {
        items.clear();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Clearing the flag also makes loadMore return early while the refresh is pending. Any
        // spinner from a load-more request is removed because the refresh result replaces the
        // list.
        loadingEnabled = false;
        requestComments();
        if (listView.getFooterViewsCount() != 0) {
            listView.removeFooterView(loadFootView);
            loadProgress.stopSpinning();
        }
    }

    /**
     * Returns early unless the fragment is idle, at least one thread is loaded and no footer is
     * attached. An attached footer means a load is running, the list is empty or the end was
     * reached.
     */
    public void loadMore() {
        if (!loadingEnabled)
            return;
        if (items == null || items.size() <= 0)
            return;
        if (listView.getFooterViewsCount() != 0)
            return;
        loadingEnabled = false;
        // The cursor is the Com_id of the main comment of the last loaded thread, sent as
        // Com_minid.
        ArrayList<ContentValues> temp = items.get(items.size() - 1);
        String url = "http://app.portal.example/shoujikehuduan/feedback_list300.php?token="
                + PrefUtil.getToken(activity)
                + "&Com_num="
                + 20
                + "&type="
                + (isMine ? "0" : "1")
                + "&Com_minid="
                + temp.get(temp.size() - 1).getAsString("Com_id");
        HttpRequests.get(getActivity(), TYPE_LOAD_MORE, handler, url);

        if (listView.getFooterViewsCount() == 0) {
            loadProgress.startSpinning();
            listView.addFooterView(loadFootView, null, false);
            // Position items.size() is the first footer, here the spinner, so the list scrolls to
            // show it.
            listView.setSelection(items.size());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Footers are added as not selectable, so position indexes items directly. The last entry
        // of a thread is the one shown in its row.
        ArrayList<ContentValues> temp = items.get(position);
        ContentValues data = temp.get(temp.size() - 1);
        //判断评论内容类型
        Intent intent;
        // News threads open the web view with the whole ContentValues. Any other newstype,
        // including a missing one, opens the picture viewer with the id, the title and the picture
        // count.
        if (TextUtils.equals(data.getAsString("newstype"), "news")) {
            intent = new Intent(activity, NewsWebActivity.class);
            intent.putExtra("data", data);
        } else {
            intent = new Intent(activity, AtlasActivity.class);
            intent.putExtra("id", data.getAsString("id"));
            intent.putExtra("title", data.getAsString("Com_title"));
            intent.putExtra("cnm", data.getAsString("piccount"));
        }
        ActivityLauncher.startActivity(activity, intent);
    }

    /**
     * Asks for 20 threads with no Com_minid cursor, unlike loadMore, and turns on the refresh
     * indicator until the result arrives.
     */
    protected void requestComments() {
        refreshLayout.setRefreshing(true);
        StringBuilder sb = new StringBuilder();
        sb.append("http://app.portal.example/shoujikehuduan/feedback_list300.php?token=");
        sb.append(PrefUtil.getToken(activity));
        sb.append("&Com_num=");
        sb.append(20);
        sb.append("&type=");
        sb.append(isMine ? "0" : "1");
        String url = sb.toString();
        HttpRequests.get(activity, TYPE_REFRESH, handler, url);
    }

    protected void onRefreshResult(Message msg) {
        refreshLayout.setRefreshing(false);

        // A null obj is taken as a failed request. The empty view is added only when the list has
        // no rows and no other footer.
        if (msg.obj == null) {
            if (listView.getFooterViewsCount() == 0 && items.isEmpty()) {
                listView.addFooterView(emptyView, null, false);
            }
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "刷新失败，请稍后重试", Toast.LENGTH_LONG).show();
            }
        } else {
            refreshSuccessLayout.setVisibility(View.VISIBLE);
            // On success a banner slides up by its own height while fading from full opacity to
            // 0.2. The animation starts after 300 ms and lasts 900 ms.
            ObjectAnimator translationY = ObjectAnimator.ofFloat(refreshSuccessLayout,
                    "translationY", 0.0F, -refreshSuccessLayout.getHeight());
            ObjectAnimator alpha = ObjectAnimator.ofFloat(refreshSuccessLayout, "alpha",
                    1.0F, 0.2F);
            AnimatorSet set = new AnimatorSet();
            set.play(translationY).with(alpha);
            set.setStartDelay(300L);
            set.setDuration(900L);
            set.addListener(new RefreshSuccessAnimatorListener(this));
            set.start();

            if (listView.getFooterViewsCount() != 0) {
                listView.removeFooterView(loadFootView);
                loadProgress.stopSpinning();
            }
            // Items are replaced only if parsing yields at least one thread, so a malformed or
            // empty response keeps the current rows.
            String result = (String) msg.obj;
            List<ArrayList<ContentValues>> temp = parseComments(result);
            if ((temp != null) && (temp.size() > 0)) {
                listView.removeFooterView(emptyView);
                listView.removeFooterView(allFootView);
                // The adapter reads this field on each call, so notifyDataSetChanged picks up the
                // new list.
                items.clear();
                items = new ArrayList<ArrayList<ContentValues>>(temp);
                adapter.notifyDataSetChanged();
                // Fewer than 20 threads means this page is all there is, so the end footer is
                // shown, and its presence blocks loadMore.
                if ((items.size() < 20)
                        && (listView.getFooterViewsCount() == 0)) {
                    listView.addFooterView(allFootView, null, false);
                }
            } else if ((listView.getFooterViewsCount() == 0) && (items.isEmpty())) {
                listView.addFooterView(emptyView, null, false);
            }
        }

    }

    /**
     * Each element of the top-level JSON array is itself an array, which is parsed into one
     * thread; null lists are skipped. The method returns null both for malformed JSON and for zero
     * threads.
     */
    protected List<ArrayList<ContentValues>> parseComments(String result) {
        List<ArrayList<ContentValues>> temp = new ArrayList<ArrayList<ContentValues>>();
        JsonParser parser = new JsonParser();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONArray jsonarray = array.getJSONArray(i);
                ArrayList<ContentValues> list = (ArrayList<ContentValues>) parser
                        .parseContentValuesList(jsonarray);
                if (list != null)
                    temp.add(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (temp != null && temp.size() > 0) {
            return temp;
        }
        return null;
    }

    protected void onLoadMoreResult(Message msg) {
        refreshLayout.setRefreshing(false);

        // On failure only the spinner is removed and the list stays as it is, so scrolling to the
        // end again can retry.
        if (msg.obj == null) {
            if (listView.getFooterViewsCount() != 0) {
                listView.removeFooterView(loadFootView);
                loadProgress.stopSpinning();
            }
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (listView.getFooterViewsCount() != 0) {
                listView.removeFooterView(loadFootView);
                loadProgress.stopSpinning();
            }
            String result = (String) msg.obj;
            // parseMoreComments gives three outcomes: threads to append, an empty list for
            // malformed JSON, or null when the page held no threads.
            List<ArrayList<ContentValues>> newData = parseMoreComments(result);
            if (newData != null && newData.size() > 0) {
                for (ArrayList<ContentValues> d : newData)
                    items.add(d);
                // A short page means nothing further is left, so the end footer appears. For
                // example, 7 threads back from the 20 asked for.
                if ((newData.size() < 20)
                        && (listView.getFooterViewsCount() == 0)) {
                    listView.addFooterView(allFootView, null, false);
                }
            } else if (newData != null) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            } else if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(allFootView, null, false);
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Unlike parseComments, this returns an empty list rather than null on a parse error, so
     * onLoadMoreResult can show an error instead of the end footer.
     */
    protected List<ArrayList<ContentValues>> parseMoreComments(String result) {
        List<ArrayList<ContentValues>> temp = new ArrayList<ArrayList<ContentValues>>();
        JsonParser parser = new JsonParser();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONArray jsonarray = array.getJSONArray(i);

                ArrayList<ContentValues> list = (ArrayList<ContentValues>) parser.parseContentValuesList(jsonarray);
                if (list != null)
                    temp.add(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<ArrayList<ContentValues>>();
        }
        if (temp != null && temp.size() > 0)
            return temp;
        return null;
    }

    /**
     * Draws every entry but the last, which is the row's main comment, as numbered floors. Entries
     * from index 5 down to 0 are nested, each inside the previous one's container_rl, so entry 0
     * ends up innermost. Entries from index 6 on are appended flat to the outer container, and
     * only the entry at length-1 shows the title. Example: 3 entries give length 2 and lastLen 1,
     * so floor 1 with the title goes into the container and floor 0 goes inside floor 1.
     */
    private final void addFloors(LinearLayout container, ArrayList<ContentValues> data, String tmpl) {
        final int length = data.size() - 1;
        // Caps nesting at six levels, indexes 5 down to 0.
        int lastLen = length > 5 ? 5 : length - 1;
        LinearLayout last = container;
        for (int i = lastLen; i >= 0; i--) {
            String tm = i == length - 1? tmpl : "";
            View view = createFloorView(data.get(i), i, tm);
            last.addView(view);
            last = (LinearLayout) view.findViewById(R.id.container_rl);
        }
        for (int i = 6; i < length; i++) {
            String tm = i == length - 1 ? tmpl : "";
            View view = createFloorView(data.get(i), i, tm);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The negative top margin pulls each flat floor up by 5 pixels against the one above
            // it.
            params.setMargins(0, -5, 0, 0);
            view.setLayoutParams(params);
            container.addView(view);
        }
    }

    private final LinearLayout createFloorView(ContentValues data, int index, String originalTmpl) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_xiaoxi_louceng, null);
        TextView nameView = (TextView) layout.findViewById(R.id.tv_name_louceng);
        TextView indexView = (TextView) layout.findViewById(R.id.tv_index_louceng);
        TextView contentView = (TextView) layout.findViewById(R.id.tv_content_louceng);
        final TextView yuanwenview = (TextView) layout.findViewById(R.id.tv_yuanwen);
        nameView.setText(data.getAsString("Com_user"));
        contentView.setText(data.getAsString("Com_text"));
        // 如果楼最底部的层没有原文就消掉原文的label以及原文
        indexView.setText(String.valueOf(index + 1));
        if (!TextUtils.isEmpty(originalTmpl)) {
            yuanwenview.setVisibility(View.VISIBLE);
            yuanwenview.setText("原文：" + originalTmpl);
        }
        return layout;
    }

    /**
     * One row per thread. Rows are recycled through ViewHolder, so getView resets every part it
     * sets.
     */
    class CommentAdapter extends BaseAdapter {

        CommentAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.item_xiaoxi, parent, false);
                holder = new ViewHolder();
                holder.container = (LinearLayout) convertView
                        .findViewById(R.id.container_rl);
                holder.headImage = (ImageView) convertView
                        .findViewById(R.id.iv_head);
                holder.idText = (TextView) convertView
                        .findViewById(R.id.commentId);
                holder.timeText = (TextView) convertView
                        .findViewById(R.id.commentTime);
                holder.infoText = (TextView) convertView
                        .findViewById(R.id.commentInfo);
                holder.originalText = (TextView) convertView.findViewById(R.id.tv_yuanwen);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled rows still hold the floors of the previous thread, which would otherwise
            // pile up.
            holder.container.removeAllViews();
            ArrayList<ContentValues> items = CommentListFragment.this.items.get(position);
            ContentValues data = items.get(items.size() - 1);
            imageLoader.displayImage(data.getAsString("Com_user_face"),
                    holder.headImage, QDApplication.avatarOptions);
            holder.idText.setText(data.getAsString("Com_user"));
            holder.timeText.setText(data.getAsString("Com_news_time"));
            holder.infoText.setText(data.getAsString("Com_text"));
            // When there are floors, addFloors puts the title on the last floor and the row's own
            // label is hidden. A single-comment thread shows the title on the row itself.
            if (items.size() > 1) {
                holder.container.setVisibility(View.VISIBLE);
                addFloors(holder.container, items, data.getAsString("Com_title"));
                holder.originalText.setVisibility(View.GONE);
            } else {
                holder.container.setVisibility(View.GONE);
                holder.originalText.setVisibility(View.VISIBLE);
                holder.originalText.setText("原文：" + data.getAsString("Com_title"));
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView headImage;
            LinearLayout container;
            TextView idText;
            TextView timeText;
            TextView infoText;
            TextView originalText;
        }

    }
}
