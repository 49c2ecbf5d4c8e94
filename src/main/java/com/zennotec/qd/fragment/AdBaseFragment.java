/*
 * Extends the list fragment with a local cache keyed by board, sub-type and type, and picks a
 * post-refresh step by column. requestData fills dataList from the database before the base
 * request runs. After a refresh, the video column hands its videos to onVideosLoaded, and every
 * other column passes dataList to saveAdsToCache. Both hooks do nothing here, so subclasses supply
 * the behaviour.
 */
package com.zennotec.qd.fragment;

import android.content.ContentValues;
import android.os.Message;
import android.text.TextUtils;

import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.entity.Video;
import com.zennotec.qd.util.AppConfig;

import java.util.List;

public abstract class AdBaseFragment extends BaseListFragment {
    protected String boardId;
    protected String subType;
    protected String type;

    public AdBaseFragment(String columnId, String boardId, String channelId, String picSize) {
        super(columnId);
        // channelId is stored as subType and picSize as type, and together with boardId they form
        // the cache key.
        this.subType = channelId;
        this.boardId = boardId;
        this.type = picSize;
    }

    public AdBaseFragment() {
    }

    protected void saveAdsToCache(List<ContentValues> list) {
    }

    public void onVideosLoaded(List<Video> list) {
    }

    protected void loadCachedItems() {
        // The cache is read only when all three key parts are set; the no-argument constructor
        // leaves them null, which skips loading.
        if (this.boardId != null && this.subType != null && this.type != null) {
            // The cached rows replace the current list rather than being appended to it.
            this.dataList.clear();
            for (ContentValues contentValues : DatabaseManager.getInstance(getActivity()).queryByColumn(this.boardId, this.subType, this.type)) {
                this.dataList.add(contentValues);
            }
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void requestData() {
        // Cached rows are shown first, so the list has content while the network request started
        // by the base class is still pending.
        loadCachedItems();
        super.requestData();
    }

    @Override
    protected void handleRefresh(Message msg) {
        super.handleRefresh(msg);
        if (TextUtils.equals(this.columnId, AppConfig.NEWS_LIST_VIDEO_URL)) {
            onVideosLoaded(this.videoList);
        } else {
            saveAdsToCache(this.dataList);
        }
    }
}
