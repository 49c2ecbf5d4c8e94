/*
 * Lists items from the tip_off interface for the user whose token is saved, and opens a tapped one
 * in NewsWebActivity. When connected, onCreate shows a LoadingDialog and sends the request,
 * handing both the activity and the dialog to MyBaoLiaoHandler. When offline, only the no-network
 * text is shown and no request is made. The adapter and the item-click handler both read
 * baoliaoItems by list position.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.R;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.net.NetworkUtil;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.util.PrefUtil;
import com.zennotec.qd.view.LoadingDialog;

import java.util.ArrayList;

/**
 * 我的爆料
 */
public class MyBaoLiaoActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    protected ListView baoliaoList = null;
    private ImageView backButton;
    /**
     * Shared by the adapter and onItemClick. Each entry needs "subject" for its row text and "id"
     * for the detail page. It is cleared in onDestroy.
     */
    ArrayList<ContentValues> baoliaoItems = new ArrayList<ContentValues>();
    private TextView noNetText;
    private TextView noDataText;
    RelativeLayout noDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybaoliao);

        backButton = (ImageView) findViewById(R.id.ibtn_back);
        baoliaoList = (ListView) findViewById(R.id.lv_baoliao);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        noDataText = (TextView) findViewById(R.id.tv_nodata);
        noNetText = (TextView) findViewById(R.id.tv_nonet);

        // The empty-state text is set up front so it is ready whenever noDataLayout becomes
        // visible.
        noDataText.setText("你还没有爆料内容\n快去看看爆料吧");

        // Without a connection there is no dialog and no request, and the list keeps no adapter.
        if (NetworkUtil.isNetConnected(this)) {
            LoadingDialog dialog = new LoadingDialog(this, R.style.dialog_normal);
            dialog.setMessage("正在加载，请稍候…");
            dialog.show();

            String url = "http://app.portal.example/shoujikehuduan/interface_tip_off.php?act=index&token="
                    + PrefUtil.getToken(this);
            // Request id 0. The dialog goes to the handler together with the activity; nothing in
            // this class dismisses it.
            HttpRequests.get(this, 0, new MyBaoLiaoHandler(this, dialog), url);
        } else {
            noNetText.setVisibility(View.VISIBLE);
        }

        backButton.setOnClickListener(this);
        baoliaoList.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Clearing before super.onDestroy drops the row data held by this activity.
        baoliaoItems.clear();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, NewsWebActivity.class);
        // The position is used directly as an index into baoliaoItems. That holds only while the
        // ListView has no header rows.
        ContentValues values = baoliaoItems.get(position);
        // Rewrites "id" as its string form, so a numeric id 42 is passed on as "42".
        values.put("id", values.getAsString("id"));
        // ContentValues is Parcelable, so the whole row travels under the "data" extra.
        intent.putExtra("data", values);
        ActivityLauncher.startActivity(this, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * getItem returns null and getItemId returns 0, so callers must read rows from baoliaoItems by
     * position, as onItemClick does.
     */
    class MyBaoLiaoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return baoliaoItems.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled view is given; the title is rebound on every call.
            if (null == convertView) {
                convertView = LayoutInflater.from(MyBaoLiaoActivity.this).inflate(R.layout.item_mybaoliao, parent, false);
            }

            ((TextView) convertView.findViewById(R.id.tv_name)).setText(baoliaoItems.get(position).getAsString("subject"));
            return convertView;
        }

    }

}
