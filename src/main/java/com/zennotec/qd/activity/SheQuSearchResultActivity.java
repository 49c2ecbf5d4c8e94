/*
 * Searches topics in one board. It reads "bid" and "skey" from the ContentValues in the "data"
 * extra, builds the search URL, shows a LoadingDialog and sends the request to
 * SheQuSearchResultHandler. Rows come from topicList through a SimpleAdapter that maps subject,
 * author and stats onto three text views. Each row view is tagged with its map, so a tap reads
 * "tid" from the tag and opens CommunityWebActivity with the topic id and the saved board id.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.R;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果
 */
public class SheQuSearchResultActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    ListView listView;

    /**
     * The same list object is given to the adapter, which keeps it by reference. Each map needs
     * "subject", "author" and "stats" for display and "tid" for the click.
     */
    List<HashMap<String, String>> topicList = new ArrayList<HashMap<String, String>>();

    LoadingDialog loadingDialog;

    SheQuSearchResultAdapter adapter;

    /**
     * Kept from the intent so onItemClick can pass it on as board_id.
     */
    String boardId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.she_qu_search_act_layout);

        loadingDialog = new LoadingDialog(this, R.style.dialog_normal);
        loadingDialog.setMessage("正在查找，请稍候…");

        listView = (ListView) findViewById(R.id.lv);
        adapter = new SheQuSearchResultAdapter(this, topicList, R.layout.community_content_lv_item, new String[]{"subject", "author", "stats"},
                new int[]{R.id.tv_title, R.id.tv_name, R.id.tv_count});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The "data" extra must be present. getParcelableExtra returns null otherwise, and the
        // next line would throw a NullPointerException.
        ContentValues values = getIntent().getParcelableExtra("data");
        boardId = values.getAsString("bid");
        String skey = values.getAsString("skey");

        // Only skey is URI-encoded, so a search for "a b" is sent as "a%20b". bid is appended as
        // is.
        String url = new StringBuffer()
                .append("http://club.portal.example/imobile/searchtopic.php?")
                .append("bid=" + boardId)
                .append("&")
                .append("skey=" + Uri.encode(skey))
                .toString();

        loadTopics(url);
    }

    /**
     * 加载搜索结果
     */
    private void loadTopics(String url) {
        loadingDialog.show();

        HttpRequests.get(this, 0, new SheQuSearchResultHandler(this), url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;

        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any back key-up finishes with the slide-right animation, then still passes the event to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's map is read from the view tag set in getView, not from topicList by position.
        HashMap<String, String> itemMap = (HashMap<String, String>) view.getTag();
        Intent intent = new Intent(this, CommunityWebActivity.class);
        ContentValues values = new ContentValues();
        values.put("topic_id", itemMap.get("tid"));
        values.put("board_id", boardId);
        intent.putExtra("data", values);
        ActivityLauncher.startActivity(this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        topicList.clear();
        super.onDestroy();
    }

    class SheQuSearchResultAdapter extends SimpleAdapter {

        List<HashMap<String, String>> tagData = null;

        public SheQuSearchResultAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            // An unchecked cast: callers must pass a List of HashMap<String, String>, or getView
            // fails when the cast value is used.
            tagData = (List<HashMap<String, String>>) data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // The tag is reset on every call, including recycled views, so a row's tag always
            // matches the map for its current position.
            view.setTag(tagData.get(position));
            return view;
        }

    }

}
