/*
 * Shows one forum board's threads on two swipeable pages, pinned and newest, and keeps a
 * RadioGroup in step with the ViewPager in both directions. The board id and name come from the
 * launching intent and go into a single params map that both CommunityFragment2 pages receive. The
 * order button rewrites that map and reloads both pages. The post button checks the stored login
 * before opening the editor. Finger-up touches on the pager are passed on to the ListView of the
 * visible page.
 */
package com.zennotec.qd.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.R;
import com.zennotec.qd.fragment.CommunityFragment2;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.util.MissionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunityContentActivity extends SwipeBackActivity implements ViewPager.OnPageChangeListener, View.OnClickListener ,View.OnTouchListener,RadioGroup.OnCheckedChangeListener{

    ViewPager viewPager;
    android.support.v4.app.FragmentPagerAdapter adapter;
    /**
     * 用RadioButton的状态（选中、没选）来指示当前界面
     */
    RadioGroup radioGroup;

    /**
     * Index 0 holds the pinned-thread fragment and index 1 the newest-thread fragment, in the
     * order initView adds them; onClick reloads by these indexes.
     */
    List<CommunityFragment2> fragments = new ArrayList<CommunityFragment2>();
    CommunityFragment2 newTopicFragment;
    CommunityFragment2 topTopicFragment;
    
	EditText et_search;
   
    /**
     * Alternates between "time" and "update" on each tap of btn_order, so the first tap switches
     * to "update".
     */
    String order = "time";
    String b_id = null;
    /**
     * One map instance is passed to both fragments at construction and again on every reload.
     */
    HashMap<String, String> params;

    TextView title;
    Button btn_order;
    String luntan;

    private SharedPreferences prefs;
	
    /**
     * 论坛二级页面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_content_act_layout);
        prefs = getApplicationContext().getSharedPreferences("login",
                MODE_PRIVATE);
        initView();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        title = (TextView) findViewById(R.id.tv_act_title);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new CommunitySearchEditorListener(this));
        btn_order = (Button) findViewById(R.id.btn_order);
        b_id = getIntent().getStringExtra("id");
        luntan = getIntent().getStringExtra("luntan");
        // Only the board named 青岛论坛 submits mission mis_7 when it is opened.
        if ("青岛论坛".equals(luntan)) {
            MissionManager mm = new MissionManager(this);
            mm.submitMission("mis_7");
        }
        title.setText(luntan);
        // board_id is null when the intent carries no "id" extra, and the page size is fixed at
        // 20.
        params = new HashMap<String, String>();
        params.put("count", "20");
        params.put("board_id", b_id);
        params.put("order", order);

        // Both fragments share the same params map but use different list endpoints.
        topTopicFragment = new CommunityFragment2("http://club.portal.example/imobile/topiclist_top.php?", params); // 置顶帖
        newTopicFragment = new CommunityFragment2("http://club.portal.example/imobile/2017/topiclist.php?", params);// 最新帖

        fragments.add(topTopicFragment);
        fragments.add(newTopicFragment);
        adapter = new CommunityContentPagerAdapter(this,
                getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);// 页面变化监听

        // Lets onTouch pass ACTION_UP events to the current page's ListView.
        viewPager.setOnTouchListener(this);

        /**
         * 显示最新帖界面
         */
        viewPager.setCurrentItem(1);
  
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_back:// 返回上级
                finish();
                overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_right_out);
                break;

              
            case R.id.iv_edit:// 发帖
                // With no stored username, the login screen opens. With a username but an empty
                // password, only a toast is shown. Only when both are present does WriteTiezi
                // open, with this board's name and id.
                String user = prefs.getString("username","");
                if (TextUtils.isEmpty(user)) {
                	intent = new Intent(this, LoginActivity.class);
                    ActivityLauncher.startActivity(this, intent);
                } else {
                	String psw = prefs.getString("psw", "");
	                if (TextUtils.isEmpty(psw) || psw.length() < 1) {
	                    Toast.makeText(this, getString(R.string.fatie_toast), Toast.LENGTH_LONG).show();
	                } else {
	                   intent = new Intent(this, WriteTiezi.class);
	                    intent.putExtra("luntan", luntan);// 传入论坛名称
	                    intent.putExtra("id", b_id);// 传入论坛id
	                    ActivityLauncher.startActivity(this, intent);
	                }
                }
                break;
            
            case R.id.btn_order:// 切换排序方式
                // Example: with order "time", a tap sets "update" and the label 按更新; a second tap
                // returns to "time" and 按时间.
                order = order.equals("update") ? "time" : "update";
                if(order.equals("time")){
                	btn_order.setText("按时间");
                }else{
                	btn_order.setText("按更新");
                }
                // The map is updated before either reload, so both pages request the new order.
                params.put("order", order);
                fragments.get(0).reload(params);
                fragments.get(1).reload(params);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * 页面切换时选中对应的RadioButton
     * @param arg0 位置
     */
    @Override
    public void onPageSelected(int arg0) {
        // Position 0 checks rb1 and position 1 checks rb2. Checking fires onCheckedChanged, which
        // sets the pager to the page it is already on.
        switch (arg0) {
            case 0:// 置顶
                ((RadioButton) radioGroup.findViewById(R.id.rb1)).setChecked(true);
                break;
            case 1:// 最新
                ((RadioButton) radioGroup.findViewById(R.id.rb2)).setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        StatService.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
        // Empties the shared fragment list and params map as the activity is torn down.
        fragments.clear();
        params.clear();
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // FragmentPagerAdapter.instantiateItem returns the fragment already attached at
                // that position, so this fetches the visible page rather than building a new one.
                // The cast relies on every page being a CommunityFragment2.
                CommunityFragment2 fragment = (CommunityFragment2) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                View fragmentView = fragment.getView();
                if (fragmentView != null) {
                    ListView lv = (ListView) fragmentView.findViewById(R.id.lv);
                    // Only ACTION_UP reaches the list; other actions fall through to the default
                    // branch.
                    if (lv != null) lv.onTouchEvent(event);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// rb1 selects page 0 (pinned) and rb2 selects page 1 (newest).
		switch (checkedId) {
        case R.id.rb1:// 置顶
            viewPager.setCurrentItem(0);
            break;
        case R.id.rb2:// 最新
            viewPager.setCurrentItem(1);
            break;
        default:
            break;
    }
	}
}
