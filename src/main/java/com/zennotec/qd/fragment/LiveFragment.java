/*
 * Shows a pull-to-refresh list of live items, fetched as JSON pages of 20, and opens the item a
 * user picks. refresh and loadMore each send a GET through HttpRequests tagged with a message
 * type. LiveHandler passes the reply to onRefreshResult or onLoadMoreResult on the handler's
 * thread, then sets loading back to true. LiveScrollListener copies scroll positions into the
 * package fields and calls loadMore when the last row is visible. List footers carry the paging
 * state, so most steps test getFooterViewsCount before adding or removing one.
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

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.activity.CustomerWebActivity;
import com.zennotec.qd.activity.LiveActivity;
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
import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragment extends Fragment implements AdapterView.OnItemClickListener, RecyclerRefreshLayout.OnRefreshListener {
    /**
     * Message what codes; LiveHandler switches on them to pick which result method gets the reply.
     */
    protected static final int TYPE_REFRESH = 0;
    protected static final int TYPE_LOAD_MORE = 1;

    protected ListView listView = null;

    protected LiveAdapter adapter;

    /**
     * True when a page request may start. refresh paths and loadMore set it false before sending,
     * and LiveHandler sets it true after any reply.
     */
    boolean loading = true;

    /**
     * Last scroll positions, written by LiveScrollListener.onScroll and read in
     * onScrollStateChanged to detect the end of the list.
     */
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;

    private LinearLayout rootLayout;
    private View statusBarView;

    /**
     * One ContentValues per row. LiveAdapter reads this field on every call, so replacing the list
     * in onRefreshResult takes effect with the next notifyDataSetChanged.
     */
    protected ArrayList<ContentValues> items = new ArrayList<>();

    protected ImageLoader imageLoader;

    private Activity activity;

    /**
     * Banner shown after a successful refresh and slid away by the animation in onRefreshResult.
     */
    LinearLayout refreshSuccessLayout;
    private TextView refreshSuccessText;

    private RecyclerRefreshLayout refreshLayout;

    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * result methods run there and may touch views.
     */
    protected Handler handler = new LiveHandler(this);

    /**
     * Footers swapped on the list: loadFooter with loadWheel while a page loads, emptyFooter with
     * emptyText when there is nothing to show, and moreFooter when a page parses to null.
     */
    private View loadFooter;
    private View emptyFooter;
    private TextView emptyText;
    private View moreFooter;

    /**
     * Spacer views inside the footers, resized to the bottom bar height each time their footer is
     * added.
     */
    private View footBottomView;
    private View moreBottomView;
    private ProgressWheel loadWheel;

    /**
     * Takes the image loader singleton at attach time so LiveAdapter has it before any row is
     * drawn.
     */
    @SuppressWarnings("deprecation")
	@Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        imageLoader = ImageLoader.getInstance();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and finds its views. loadFooter is inflated here but attached only
        // while a page loads.
        View v = inflater.inflate(R.layout.fragment_live, container, false);

        rootLayout = (LinearLayout) v.findViewById(R.id.ll_root);

        refreshLayout = (RecyclerRefreshLayout) v.findViewById(R.id.rrl);
        listView = (ListView) v.findViewById(R.id.lv);

        refreshSuccessLayout = (LinearLayout) v.findViewById(R.id.ll_refreshsuccess);
        refreshSuccessText = (TextView) v.findViewById(R.id.tv_refreshsuccess);

        // Inflated without a parent so it can be added as a list footer later.
        loadFooter = LayoutInflater.from(getActivity()).inflate(
				R.layout.label_loadfoot, null);
		footBottomView = loadFooter.findViewById(R.id.view_bottom);
		loadWheel = (ProgressWheel) loadFooter.findViewById(R.id.pw_foot);

        return v;
    }

    /**
     * Wires the list once the host activity exists: it builds the status bar strip and the
     * footers, sets the adapter and listeners, then starts the first refresh.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();

        // The strip is always created and coloured, but it takes space only under a translucent
        // status bar. In that case it becomes the first child of the root, at the bar's height.
        statusBarView = new View(activity);
        if (QDApplication.translucentStatusBar) {
            LinearLayout.LayoutParams statusBarParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    QDApplication.statusBarHeight);
            rootLayout.addView(statusBarView, 0, statusBarParams);
        }
        statusBarView.setBackgroundColor(getResources().getColor(
                R.color.status_color_day));

        // The empty footer is screen height divided by 1.6, so the message fills most of the list.
        // For example, a 1920 px screen gives 1200 px.
        int emptyHeight = (int) (QDApplication.screenHeight / 1.6);

        AbsListView.LayoutParams emptyFooterParmas = new AbsListView.LayoutParams(
                QDApplication.screenWidth, emptyHeight);

		emptyFooter = LayoutInflater.from(activity).inflate(
				R.layout.label_nofoot, null);
		emptyFooter.setLayoutParams(emptyFooterParmas);
		emptyText = (TextView) emptyFooter.findViewById(R.id.tv_empty);

		moreFooter = LayoutInflater.from(activity).inflate(
				R.layout.mypinglun_allfoot, null);
		moreBottomView = moreFooter.findViewById(R.id.view_bottom);

		// the footer is added once before setAdapter so the list can take footers later
		listView.addFooterView(loadFooter, null, false);

        adapter = new LiveAdapter();
        listView.setAdapter(adapter);

        // Removed right after setAdapter so the list starts with no footer, which loadMore
        // requires before it will page.
        listView.removeFooterView(loadFooter);

        // A transparent selector hides the default press highlight on rows.
        listView.setSelector(new ColorDrawable(0));
        listView.setFooterDividersEnabled(false);

        refreshLayout.setOnRefreshListener(this);

        listView.setOnScrollListener(new LiveScrollListener(this));
        listView.setOnItemClickListener(this);

        // Cleared before the first refresh so scrolling cannot send a page request before the
        // first reply arrives.
        loading = false;
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause under the same page name.
        StatService.onPageStart(activity, "activity.LiveFragment");
        // Redraws rows so getView reapplies the Wi-Fi state and the no-image preference, which may
        // have changed while paused.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(activity, "activity.LiveFragment");
    }

    @Override
    public void onDestroyView() {
        // Drops the rows with the view; onActivityCreated refreshes again when the view is
        // rebuilt.
        items.clear();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        loading = false;
        refresh();
        if (listView.getFooterViewsCount() != 0) {
            listView.removeFooterView(loadFooter);
            loadWheel.stopSpinning();
        }
    }

    public void loadMore() {
        // A page starts only when no request is pending, there are rows to page from, and no
        // footer is shown. A visible emptyFooter or moreFooter therefore stops further paging
        // until a refresh removes it.
        if (loading && items != null && items.size() > 0 && listView.getFooterViewsCount() == 0) {
            loading = false;
            // the next page starts after the id of the last loaded item
            String url = "http://app.cityportal.example/shoujikehuduan/mdi_newslist300.php?v=2.0&num=20&type=live"
                    + "&minid=" + items.get(items.size() - 1).getAsString("id");

            HttpRequests.get(getActivity(), TYPE_LOAD_MORE, handler, url);

            // The outer test already required zero footers, so the spinner footer is added
            // whenever a request is sent.
            if (listView.getFooterViewsCount() == 0) {
                LinearLayout.LayoutParams footParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        QDApplication.bottomBarHeight);
                footBottomView.setLayoutParams(footParam);

                loadWheel.startSpinning();
                listView.addFooterView(loadFooter, null, false);

                // Index items.size() is the new footer's position, so the list scrolls to show the
                // spinner.
                listView.setSelection(items.size());
            }
        }
    }

    /**
     * Picks the screen from the row's url. Links on the live host open LiveActivity with id, url
     * and image. Other links open CustomerWebActivity with an empty title. Rows without a url open
     * NewsWebActivity with the whole row as the data extra.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ContentValues contentValues = items.get(position);
        String url = contentValues.getAsString("url");
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://live.cityportal.example")) {
                Intent intent = new Intent(getActivity(), LiveActivity.class);
                intent.putExtra("id", contentValues.getAsString("id"));
                intent.putExtra("url", url);
                intent.putExtra("img", contentValues.getAsString("img"));
                ActivityLauncher.startActivity(getActivity(), intent);
            } else {
                Intent intent = new Intent(getActivity(),
                        CustomerWebActivity.class);
                // The web screen takes its arguments as one ContentValues extra named data.
                ContentValues cv = new ContentValues();
                cv.put("url", url);
                cv.put("title", "");
                cv.put("img", contentValues.getAsString("img"));
                cv.put("ispush", false);
                intent.putExtra("data", cv);
                ActivityLauncher.startActivity(getActivity(), intent);
            }
        } else {
            Intent intent = new Intent(getActivity(), NewsWebActivity.class);
            intent.putExtra("data", contentValues);
            ActivityLauncher.startActivity(getActivity(), intent);
        }
    }

    /**
     * Shows the spinner and asks for the first page of 20. The reply comes back through the
     * handler as TYPE_REFRESH.
     */
    public void refresh() {
        refreshLayout.setRefreshing(true);

        String url = "http://app.cityportal.example/shoujikehuduan/mdi_newslist300.php?v=2.0&num=20&type=live";
        HttpRequests.get(activity, TYPE_REFRESH, handler, url);
    }

    protected void onRefreshResult(Message msg) {
        // A null msg.obj is treated as a failed request; otherwise obj is parsed as JSON text.
        refreshLayout.setRefreshing(false);
        if (msg.obj != null) {
            refreshSuccessText.setText("为您成功刷新~");
            refreshSuccessLayout.setVisibility(View.VISIBLE);
            // The banner slides up by its own height while fading to 20% opacity. It starts 300 ms
            // after the reply and runs for 900 ms.
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(refreshSuccessLayout, "translationY", 0, -refreshSuccessLayout.getHeight());
            ObjectAnimator alphaA = ObjectAnimator.ofFloat(refreshSuccessLayout, "alpha", 1f, 0.2f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(scaleY).with(alphaA);
            animSet.setStartDelay(300);
            animSet.setDuration(900);
            animSet.addListener(new RefreshAnimationListener(this));
            animSet.start();

            // A refresh reply also ends any load-more that was showing its spinner.
            if (listView.getFooterViewsCount() != 0) {
                listView.removeFooterView(loadFooter);
                loadWheel.stopSpinning();
            }

            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                JSONArray jsonArray = jsonObject.optJSONArray("data");

                JsonParser jsonParser = new JsonParser();
                List<ContentValues> cvs = jsonParser.parseContentValuesList(jsonArray);

                // A non-empty page replaces all rows and removes the empty and end footers, so
                // paging can resume. An empty or null page keeps the old rows. It adds emptyFooter
                // only when there are no rows and no footer yet.
                if (cvs != null && cvs.size() > 0) {
                    listView.removeFooterView(emptyFooter);
                    listView.removeFooterView(moreFooter);
                    items.clear();
                    items = new ArrayList<>(cvs);
                    adapter.notifyDataSetChanged();
                } else {
                    if (listView.getFooterViewsCount() == 0 && items.isEmpty()) {
                        listView.addFooterView(emptyFooter, null, false);
                    }
                }
            } catch (JSONException e) {
                // A body that is not valid JSON leaves rows and footers unchanged, though the
                // banner has already started.
                e.printStackTrace();
            }
        } else {
            // On failure the old rows stay. The network message goes into the empty footer only
            // when there is nothing else to show.
            if (listView.getFooterViewsCount() == 0 && items.isEmpty()) {
                emptyText.setText("网络不给力，请稍后重试");
                listView.addFooterView(emptyFooter, null, false);
            }
            // The fragment may be detached by the time the reply arrives, so the activity is
            // checked before toasting.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "刷新失败，请稍后重试",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Appends one page to the rows. A page that parses to null shows moreFooter instead, which
     * blocks further paging because loadMore needs zero footers.
     */
    protected void onLoadMoreResult(Message msg) {
        refreshLayout.setRefreshing(false);
        if (msg.obj != null) {
            if (listView.getFooterViewsCount() != 0) {
                listView.removeFooterView(loadFooter);
                loadWheel.stopSpinning();
            }
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                JSONArray jsonArray = jsonObject.optJSONArray("data");

                JsonParser jsonParser = new JsonParser();
                List<ContentValues> cvs = jsonParser.parseContentValuesList(jsonArray);
                // An empty but non-null page appends nothing and adds no footer, so the next
                // scroll to the end asks again.
                if (cvs != null) {
                    for (ContentValues ct : cvs) {
                        items.add(ct);
                    }
                } else {
                    // Possible only because loadFooter was just removed above; the end footer gets
                    // its spacer at the bottom bar height.
                    if (listView.getFooterViewsCount() == 0) {
                        LinearLayout.LayoutParams footParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                QDApplication.bottomBarHeight);
                        moreBottomView.setLayoutParams(footParam);
                        listView.addFooterView(moreFooter, null, false);
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // On failure only the spinner footer goes; the rows stay, and paging can be retried
            // once LiveHandler resets loading.
            if (listView.getFooterViewsCount() != 0) {
                listView.removeFooterView(loadFooter);
                loadWheel.stopSpinning();
            }
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "加载失败，请稍后重试",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adapter over the fragment's items field, using the row position as the item id.
     */
    class LiveAdapter extends BaseAdapter {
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
            ViewHolder viewHolder;
            // Rows are recycled: a new row stores its child views in a ViewHolder tag, and a
            // reused row takes them back from that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.item_live_fragment, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
                viewHolder.barcodeView = (ImageView) convertView.findViewById(R.id.iv_zz_barcode);
                viewHolder.tabView = (TextView) convertView.findViewById(R.id.tv_tab);
                viewHolder.partakeView = (TextView) convertView.findViewById(R.id.tv_partake);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ContentValues contentValues = items.get(position);

            // Both images are 45% of the screen width tall. For example, a 1080 px wide screen
            // gives 486 px.
            viewHolder.picView.getLayoutParams().height = (int) (0.45 * QDApplication.screenWidth);
            viewHolder.barcodeView.getLayoutParams().height = (int) (0.45 * QDApplication.screenWidth);

            // Without Wi-Fi and with the no-image preference on, the uri is left empty so no
            // picture is fetched. The tag is cleared so the real image loads once pictures are
            // allowed again.
            if (!QDApplication.isWifiConnected && new PrefUtil().isWutuEnabled(getActivity())) {
                imageLoader.displayImage(
                        "",
                        viewHolder.picView,
                        QDApplication.dayImageOptions);
                viewHolder.picView.setTag(null);
            } else {
                // The picture's tag holds the uri it last showed, so a recycled row already
                // showing this image is not reloaded.
                if (!contentValues.getAsString("img").equals(viewHolder.picView.getTag())) {
                    imageLoader.displayImage(
                            contentValues.getAsString("img"),
                            viewHolder.picView,
                            QDApplication.dayImageOptions);
                    viewHolder.picView.setTag(contentValues.getAsString("img"));
                }
            }

            // a subject of the form "tag:title" shows the tag as a label
            String subject = contentValues.getAsString("subject");
            // Only the first colon splits the subject. For example, "A:B:C" gives the tag "A" and
            // the title "B:C".
            if (subject.contains(":")) {
                viewHolder.tabView.setVisibility(View.VISIBLE);
                // Known tags map to label images with no text. Any other tag gets the default
                // label image with the tag written on it.
                String type = subject.substring(0, subject.indexOf(":"));
                switch (type) {
                    case "进行中":
                        viewHolder.tabView.setBackgroundResource(R.mipmap.progress);
                        viewHolder.tabView.setText("");
                        break;
                    case "预告":
                        viewHolder.tabView.setBackgroundResource(R.mipmap.trailer);
                        viewHolder.tabView.setText("");
                        break;
                    case "回顾":
                        viewHolder.tabView.setBackgroundResource(R.mipmap.review);
                        viewHolder.tabView.setText("");
                        break;
                    case "已结束":
                        viewHolder.tabView.setBackgroundResource(R.mipmap.end);
                        viewHolder.tabView.setText("");
                        break;
                    case "直播":
                        viewHolder.tabView.setBackgroundResource(R.mipmap.live);
                        viewHolder.tabView.setText("");
                        break;
                    default:
                        viewHolder.tabView.setBackgroundResource(R.mipmap.live_default);
                        viewHolder.tabView.setText(subject.substring(0, subject.indexOf(":")));
                        break;
                }
                viewHolder.titleView.setText(subject.substring(subject.indexOf(":") + 1));
            } else {
                viewHolder.tabView.setVisibility(View.GONE);
                viewHolder.titleView.setText(subject);
            }

            viewHolder.partakeView.setText(contentValues.getAsString("click") + "人参与");
            // The count text is filled but the view stays hidden, so showing it needs only a
            // visibility change.
            viewHolder.partakeView.setVisibility(View.GONE);

            viewHolder.timeView.setText(contentValues.getAsString("date"));

            return convertView;
        }

        private class ViewHolder {
            ImageView picView, barcodeView;
            TextView tabView, titleView, partakeView, timeView;
        }
    }
}
