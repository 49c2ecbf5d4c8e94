/*
 * Shows seven fixed tasks with a coin reward each, and dims and check-marks the ones flagged as
 * done. The adapter reads five parallel collections by the same row position, so every array must
 * keep the same order and length. With no stored username the list is shown at once with default
 * rewards. Otherwise, if the network is up, a user-info request is sent with the saved token and
 * its reply goes to MissionHandler, which is given this activity.
 */
package com.zennotec.qd.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.R;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.net.NetworkUtil;
import com.zennotec.qd.util.PrefUtil;
import com.zennotec.qd.view.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class MissionActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Each key is also the name of a mipmap icon, looked up at runtime in getView. Renaming a
     * drawable without renaming its key breaks that lookup with no compile error.
     */
    private String[] missionKeys;
    private String[] missionTitles;
    /**
     * While this list is empty, the adapter shows missionDefaultRewards. Once it holds any entry,
     * getView calls get(position) for every row, so it must then hold at least as many entries as
     * missionTitles, or get throws IndexOutOfBoundsException.
     */
    List<String> missionNumbers;
    private String[] missionDefaultRewards;
    /**
     * Sized from missionKeys in onCreate, so every row starts not done (false).
     */
    boolean[] missionDone;

    private SharedPreferences prefs = null;

    RelativeLayout loadingLayout;
    ProgressWheel loadingWheel;
    private ImageView backButton;
    private TextView noNetText;

    TextView numberText;
    ListView missionList;
    MissionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission);

        missionKeys = new String[]{"fabiao", "dakai", "fabiao_fenxiang", "liulan", "qingqingdao", "guanggao",
                "zhibo"};
        missionTitles = new String[]{"发跟帖", "打开客户端", "分享新闻", "浏览青青岛社区", "青青岛社区发帖", "浏览广告", "参与直播"};
        missionNumbers = new ArrayList<String>();
        missionDefaultRewards = new String[]{"+2", "+2", "+4", "+2", "+10", "+2", "+5"};
        missionDone = new boolean[missionKeys.length];

        prefs = getSharedPreferences("login", Context.MODE_PRIVATE);

        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        loadingWheel = (ProgressWheel) findViewById(R.id.pw_loading);
        backButton = (ImageView) findViewById(R.id.ibtn_back);
        numberText = (TextView) findViewById(R.id.tv_number);
        missionList = (ListView) findViewById(R.id.lv_mission);
        noNetText = (TextView) findViewById(R.id.tv_nonet);

        adapter = new MissionAdapter();
        // No username means no request. The adapter is attached right away, so rows show the
        // default rewards and none is marked done. On the network and no-network paths no adapter
        // is set here.
        if (TextUtils.isEmpty(prefs.getString("username", ""))) {
            loadingWheel.stopSpinning();
            loadingLayout.setVisibility(View.GONE);
            missionList.setAdapter(adapter);
        } else if (NetworkUtil.isNetConnected(this)) {
            String url = "http://app.portal.example/shoujikehuduan/interface_userinfo.php?token="
                    + PrefUtil.getToken(this) + "&product=qdinhand";
            // Request id 0; the handler gets this activity.
            HttpRequests.get(this, 0, new MissionHandler(this), url);
        } else {
            loadingWheel.stopSpinning();
            noNetText.setVisibility(View.VISIBLE);
        }

        // A transparent selector removes the pressed-row highlight; rows are not clickable targets
        // here.
        missionList.setSelector(new ColorDrawable(Color.TRANSPARENT));

        backButton.setOnClickListener(this);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                // The slide-right pair matches onBackPressed, so both ways of leaving look the
                // same.
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    class MissionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return missionTitles.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MissionActivity.this).inflate(R.layout.item_mission, parent, false);
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_icon);
            TextView nameText = (TextView) convertView.findViewById(R.id.tv_name);
            TextView numberText = (TextView) convertView.findViewById(R.id.tv_number);
            ImageView goldImage = (ImageView) convertView.findViewById(R.id.iv_gold);

            // getIdentifier resolves the icon by resource name at runtime. The icon is reset on
            // every call, so a recycled row that showed a check mark gets its own icon back before
            // the done test below.
            imageView.setImageResource(getResources().getIdentifier(missionKeys[position], "mipmap", getPackageName()));
            nameText.setText(missionTitles[position]);
            numberText.setText(
                    missionNumbers.isEmpty()
                            ? missionDefaultRewards[position]
                            : missionNumbers.get(position)
            );

            // Done rows swap the icon for a check mark and fade to 0.5 alpha. The else branch must
            // restore 1.0, because a recycled convertView may still carry the faded state of an
            // earlier done row.
            if (missionDone[position]) {
                imageView.setImageResource(R.mipmap.niming_checked);
                nameText.setAlpha(0.5f);
                goldImage.setAlpha(0.5f);
                numberText.setAlpha(0.5f);
            } else {
                nameText.setAlpha(1f);
                goldImage.setAlpha(1f);
                numberText.setAlpha(1f);
            }

            return convertView;
        }

    }

}
