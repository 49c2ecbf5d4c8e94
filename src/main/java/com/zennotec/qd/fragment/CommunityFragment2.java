/*
 * Shows a paged topic list from a community board, built from a base URL and a query map of count,
 * board id and order. Both are stored in the fragment arguments and read back each time the view
 * is created. Pull-to-refresh and the first load request page 1. Scrolling calls loadMoreIfNeeded,
 * which for one fixed topic-list URL asks for the next page. Result handlers feed the JSON reply
 * to parseItems, which appends rows and stops the spinner. Tapping a row opens a web activity with
 * the topic id and board id.
 */
package com.zennotec.qd.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zennotec.qd.R;
import com.zennotec.qd.activity.CommunityWebActivity;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.util.JsonParser;
import com.zennotec.qd.view.recyclerrefreshlayout.RecyclerRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CommunityFragment2 extends Fragment implements AdapterView.OnItemClickListener, RecyclerRefreshLayout.OnRefreshListener {
    Activity activity;
    /**
     * The adapter and the fragment share the items list, so rows appended by parseItems appear
     * after notifyDataSetChanged.
     */
    CommunityAdapter adapter;
    List<HashMap<String, String>> items = new ArrayList<>();
    LinearLayout loadSuccessLayout;
    ListView listView;
    boolean loading = false;
    HashMap<String, String> queryMap;
    RecyclerRefreshLayout refreshLayout;
    /**
     * totalCount, totalPages and pageSize are not read or written by any method here.
     */
    int totalCount;
    int totalPages;
    String url = null;

    class CommunityAdapter extends SimpleAdapter {
        List<HashMap<String, String>> items = null;

        public CommunityAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            // Keeps the backing list so getView can tag each row view with its map.
            this.items = (List) data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // The row map becomes the view's tag, and onItemClick reads the tapped row from it.
            view.setTag(this.items.get(position));
            return view;
        }
    }

    public CommunityFragment2() {
    }

    /**
     * queryMap is copied, so later changes to the caller's map do not alter the queries. Both are
     * kept in the arguments, from which each new view and a recreated fragment read them.
     */
    public CommunityFragment2(String url, HashMap<String, String> queryMap) {
        this.url = url;
        this.queryMap = new HashMap<>(queryMap);
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putSerializable("queryMap", new HashMap<>(queryMap));
        setArguments(args);
    }

    /**
     * Builds the query from queryMap and the page, such as count=20&board_id=5&order=x&page=2 for
     * a map holding 20, 5 and x; a missing key becomes the text "null".
     */
    private String buildQuery(int page) {
        StringBuffer sb = new StringBuffer();
        sb.append("count=" + ((String) this.queryMap.get("count")));
        sb.append("&");
        sb.append("board_id=" + ((String) this.queryMap.get("board_id")));
        sb.append("&");
        sb.append("order=" + ((String) this.queryMap.get("order")));
        sb.append("&");
        sb.append("page=" + page);
        return sb.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reading from the arguments rather than the fields restores url and queryMap after
        // onDestroyView has cleared the map or after the fragment is recreated.
        this.url = getArguments().getString("url");
        this.queryMap = new HashMap<>((HashMap<String, String>) getArguments().getSerializable("queryMap"));
        View view = inflater.inflate(R.layout.fragment_community_content, container, false);
        this.refreshLayout = (RecyclerRefreshLayout) view.findViewById(R.id.rrl);
        this.listView = (ListView) view.findViewById(R.id.lv);
        this.loadSuccessLayout = (LinearLayout) view.findViewById(R.id.ll_refreshsuccess);
        // Maps the keys subject, author, submit_time and stats, in that order, to the title, name,
        // time and count views of each row.
        this.adapter = new CommunityAdapter(getActivity(), this.items, R.layout.community_content_lv_item, new String[]{"subject", "author", "submit_time", "stats"}, new int[]{R.id.tv_title, R.id.tv_name, R.id.tv_time, R.id.tv_count});
        this.listView.setAdapter(this.adapter);
        this.refreshLayout.setOnRefreshListener(this);
        this.listView.setOnScrollListener(new LoadMoreScrollListener(this));
        // The first page is requested on every view creation.
        loadFirstPage();
        this.listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = getActivity();
    }

    @Override
    public void onDestroyView() {
        this.items.clear();
        // Only this copy is cleared; the next onCreateView copies the map from the arguments
        // again.
        this.queryMap.clear();
        super.onDestroyView();
    }

    /**
     * Replaces the query map and fetches page 1 with request code 1 and a different result handler
     * from the one used by the first load.
     */
    public void reload(HashMap<String, String> queryMap) {
        this.refreshLayout.setRefreshing(true);
        this.queryMap = new HashMap<>(queryMap);
        HttpRequests.get(getActivity(), 1, new RefreshResultHandler(this), this.url + buildQuery(1));
    }

    private void loadFirstPage() {
        this.refreshLayout.setRefreshing(true);
        // Request code 0; the spinner is set here and turned off again by parseItems.
        HttpRequests.get(getActivity(), 0, new RefreshResultHandlerCopy(this), this.url + buildQuery(1));
    }

    int pageSize;
    int pageNumber = 1;

    private void loadNextPage() {
        // pageNumber is pre-incremented, so after the first page this asks for page 2, then 3.
        HttpRequests.get(getActivity(), 0, new LoadResultHandler(this), this.url + buildQuery(++this.pageNumber));
    }

    void parseItems(String result) {
        try {
            JSONArray array = new JSONArray(result);
            JsonParser parser = new JsonParser();
            for (int i = 0; i < array.length(); i++) {
                HashMap<String, String> map = parser.parseMap(array.getJSONObject(i));
                if (map != null) {
                    // Only the text before the first space is kept, so a date followed by a time
                    // keeps just the date.
                    map.put("submit_time", ((String) map.get("submit_time")).split(" ")[0]);
                    this.items.add(map);
                }
            }
            // Rows parsed so far stay in the list and the spinner stops whether or not parsing
            // succeeded.
            this.adapter.notifyDataSetChanged();
            this.refreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            this.adapter.notifyDataSetChanged();
            this.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row map comes from the tag set in getView, not from the position, so header offsets
        // do not affect which row is opened.
        HashMap<String, String> map = (HashMap) view.getTag();
        Intent intent = new Intent(getActivity(), CommunityWebActivity.class);
        ContentValues data = new ContentValues();
        // The row's "tid" is sent as topic_id, and board_id comes from the current query map
        // rather than from the row.
        data.put("topic_id", (String) map.get("tid"));
        data.put("board_id", (String) this.queryMap.get("board_id"));
        data.put("subject", (String) map.get("subject"));
        data.put("author", (String) map.get("author"));
        intent.putExtra("data", data);
        ActivityLauncher.startActivity(getActivity(), intent);
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    final void loadMoreIfNeeded() {
        // Paging happens only for one fixed topic-list address and only while loading is false.
        if ("http://club.portal.example/imobile/2017/topiclist.php?".equals(this.url) && !this.loading) {
            loadNextPage();
        }
    }
}
