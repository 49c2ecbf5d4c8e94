package com.zennotec.qd.fragment;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONArray;

import com.zennotec.qd.util.JsonParser;

class LoadResultHandler extends Handler {
    final CommunityFragment2 fragment;

    LoadResultHandler(CommunityFragment2 communityFragment2) {
        this.fragment = communityFragment2;
    }

    @Override
    public void handleMessage(Message msg) {
        // A null result leaves the list and the refresh indicator as they were, and the page is asked
        // for again on the next scroll.
        Object result = msg.obj;
        if (result != null) {
            try {
                JSONArray arry = new JSONArray((String) msg.obj);
                if (arry.length() < 20) {
                    fragment.loading = true;
                }
                JsonParser parser = new JsonParser();
                for (int i = 0; i < arry.length(); i++) {
                    HashMap<String, String> map = parser.parseMap(arry.getJSONObject(i));
                    if (map != null) {
                        // Keeps only the text before the first space. A missing submit_time throws
                        // here, and the catch still refreshes the adapter with the entries added
                        // so far.
                        map.put("submit_time", map.get("submit_time").split(" ")[0]);
                        fragment.items.add(map);
                    }
                }
                fragment.adapter.notifyDataSetChanged();
                fragment.refreshLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
                fragment.adapter.notifyDataSetChanged();
                fragment.refreshLayout.setRefreshing(false);
            }
        } else {
            fragment.pageNumber--;
        }
    }
}
