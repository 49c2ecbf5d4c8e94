/*
 * Shows the comment threads of one news item, whose id comes from the "id" intent extra, and lets
 * the user post a comment or reply to a thread. refreshLvData and loadMore ask the server for 20
 * threads at a time, and tv_send posts a comment. Every reply comes back to the one handler, keyed
 * by request code, which fills lvData and notifies MyAdapter. Each thread is a list of
 * ContentValues: the last entry is the shown comment and the earlier entries are quoted comments
 * drawn as nested floors. The compose panel (rl_item2) and the bottom bar (ll_item1) swap
 * visibility, and quote holds a reply's quoted text until send, cancel or back clears it.
 */
package com.zennotec.qd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.net.ServerRequest;
import com.zennotec.qd.util.JSONParser;
import com.zennotec.qd.util.MissionHelper;
import com.zennotec.qd.util.S;
import com.zennotec.qd.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论activity
 */
public class PingLunActivity extends StackManageActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher, View.OnTouchListener {
    /**
     * Request codes passed to ServerRequest and matched in the handler's switch, so all three must
     * stay distinct.
     */
    final int SEND_MESSAGE = 0; //发送评论
    final int REFRESH_LV_DATA = 1; //刷新数据
    final int LOAD_MORE = 2; //加载更多

    private LinearLayout ll_item1;
    private RelativeLayout rl_item2;
    private EditText et_message;
    private TextView tv_send, tv_cancle, tv_title;
    /**
     * Shown as the list footer only while a refresh returns no threads.
     */
    private View noFootView;//无评论布局
    RefreshListView lv;
    TextView tv_pinglun; //评论
    CheckBox cb_shoucang;
    ImageView iv_fenxiang;
    private ImageView iv_zz_barcode;
    /**
     * One entry per thread, in server order; inside a thread the last ContentValues is the
     * displayed comment and the earlier ones are the comments it quotes.
     */
    List<ArrayList<ContentValues>> lvData = new ArrayList<ArrayList<ContentValues>>();
    MyAdapter adapter;
    ProgressDialog pd;

    String id = null; //新闻id
    /**
     * Built by onItemClick and put in front of the typed text on send; it is reset to null by
     * cancel, back and a finished send.
     */
    String quote = null; //引用的其他用户评论的内容
    protected ImageLoader imageLoader;
    /**
     * Avatars are cached in memory and on disk, and the placeholder head shows while each one
     * loads.
     */
    private DisplayImageOptions headDefaultOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true)
            .showImageOnLoading(R.drawable.zhanweitu_head).build();
    /**
     * Blocks scroll-triggered loads while a request is in flight; the refresh and load paths clear
     * it, and the handler sets it back after any reply.
     */
    private boolean CAN_REQUEST = true;
    private GestureDetector mGestureDetector = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_act_layout);
        pd = new ProgressDialog(this);
        imageLoader = ImageLoader.getInstance();
        pd.setMessage(getString(R.string.loading));
        lv = (RefreshListView) findViewById(R.id.lv);
        ll_item1 = (LinearLayout) findViewById(R.id.ll_item1);
        rl_item2 = (RelativeLayout) findViewById(R.id.rl_item2);
        tv_pinglun = (TextView) findViewById(R.id.tv_pinglun);
        tv_pinglun.setOnClickListener(this);
        et_message = (EditText) findViewById(R.id.et_message);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        iv_zz_barcode = (ImageView) findViewById(R.id.iv_zz_barcode);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);

        // The empty-state footer spans the full screen width and half the screen height, so the
        // message sits in a visible block.
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels / 2;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
        noFootView = LayoutInflater.from(this).inflate(R.layout.mypinglun_nofoot, null);
        noFootView.setLayoutParams(params);
        ((TextView)noFootView.findViewById(R.id.tv_empty)).setText("还没有人发表评论\n快来抢沙发吧");
        adapter = new MyAdapter();
        lv.setAdapter(adapter);
        lv.setSelector(new ColorDrawable(0)); //设置listview的默认点击背景色为透明色
        lv.setFooterDividersEnabled(false);
        lv.setOnItemClickListener(this);
        lv.setonRefreshListener(new RefreshListView.OnRefreshListener() {

            public void scrollToEnd() {
                // lvData must hold at least one thread, because loadMore reads the last comment of
                // the last thread as its paging cursor.
                if (CAN_REQUEST && lvData != null && lvData.size() > 0) {
                    CAN_REQUEST = false;
                    loadMore();
                }
            }

            public void onRefresh() {
                // A pull-to-refresh also clears the flag, so an end-of-list load cannot overlap it
                // until the handler answers.
                CAN_REQUEST = false;
                refreshLvData();
            }
        });

        id = getIntent().getStringExtra("id");
        refreshLvData();
        et_message.addTextChangedListener(this);
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                float x = e2.getX() - e1.getX();
                float y = e2.getY() - e1.getY();
                // Only a fast right swipe that is mostly horizontal closes the screen, e.g.
                // dx=250, dy=40 at 1000 px/s finishes, but dx=150 or a leftward swipe passes
                // through.
                if (velocityX > 800 && x > 200 && (Math.abs(x) > Math.abs(y))) {
                    S.i("右滑");
                    finishAct();
                    return true;
                } else {
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            }
        });
        // List touches go through the gesture detector so the swipe-to-close works over the
        // comments.
        lv.setOnTouchListener(this);
    }
    /**
     * Paging cursor: the Com_id last sent as Com_minid; "-1" means no page has been asked for
     * since the last refresh or failed load.
     */
    private String Com_id = "-1";
    private void loadMore() {
        // The cursor is the Com_id of the newest entry in the last thread, i.e. the comment
        // actually shown for that row.
        ArrayList<ContentValues> listValue = lvData.get(lvData.size() - 1);
        String Com_id_tem = listValue.get(listValue.size() -1).getAsString("Com_id");
        // If the last thread has not changed since the previous request (for example the last page
        // came back empty), the same page is not asked for twice.
        if (Com_id_tem.equals(Com_id)) {
            return;
        } else {
            Com_id = Com_id_tem;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("Com_news_id", id));
        params.add(new BasicNameValuePair("Com_num", "20"));
        params.add(new BasicNameValuePair("Com_minid", Com_id));

        String token = getApplicationContext()
                .getSharedPreferences("login", MODE_PRIVATE)
                .getString("token", null);
        // A missing login token is sent as an empty value, so the token parameter is present on
        // every request.
        if (token == null) token = "";
        params.add(new BasicNameValuePair("token", token));
        ServerRequest.sendPostRequestWithParams(PingLunActivity.this, LOAD_MORE,
                handler, "http://app.portal.example/shoujikehuduan/feedback_iphone_list190.php", params, null);
    }

    private void refreshLvData() {
        S.i("id:" + id);
        // Reset the cursor so loadMore after this refresh does not skip the page that ends at the
        // same comment.
        Com_id = "-1";
        lv.refresh();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("Com_news_id", id));
        params.add(new BasicNameValuePair("Com_num", "20"));
        // The first page is requested with an empty Com_minid, unlike loadMore, which sends the
        // last shown Com_id.
        params.add(new BasicNameValuePair("Com_minid", ""));

        String token = getApplicationContext()
                .getSharedPreferences("login", MODE_PRIVATE)
                .getString("token", null);
        if (token == null) token = "";
        params.add(new BasicNameValuePair("token", token));

        ServerRequest.sendPostRequestWithParams(PingLunActivity.this, REFRESH_LV_DATA,
                handler, "http://app.portal.example/shoujikehuduan/feedback_iphone_list190.php", params, null);
    }

    @Override
    public void onBackPressed() {
        finishAct();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishAct();
                break;
            case R.id.tv_cancle:
                // Cancel closes the keyboard and the compose panel and drops any pending reply
                // quote and typed text.
                isHiddenKeyboard();
                rl_item2.setVisibility(View.GONE);
                iv_zz_barcode.setVisibility(View.GONE);
                ll_item1.setVisibility(View.VISIBLE);
                quote = null;
                et_message.setText("");
                break;
            case R.id.tv_send:
                // Only a fully empty field is rejected here; the send button's colour uses trimmed
                // text instead.
                if (et_message.getText().length() < 1) {
                    Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The progress dialog stays up until the handler's SEND_MESSAGE branch dismisses
                // it.
                pd.show();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("Com_news_id", id));
                String message;
                // A reply posts the quote markup followed by the user's text, so the server
                // receives the whole quoted chain in Com_text.
                if (quote != null) {
                    message = quote + et_message.getText().toString();
                } else {
                    message = et_message.getText().toString();
                }
                params.add(new BasicNameValuePair("Com_text", message));
                params.add(new BasicNameValuePair("Com_comment_id", ""));
                String token = getApplicationContext()
                        .getSharedPreferences("login", MODE_PRIVATE)
                        .getString("token", null);
                if (token == null) token = "";
                params.add(new BasicNameValuePair("token", token));
                ServerRequest.sendPostRequestWithParams(PingLunActivity.this, SEND_MESSAGE,
                        handler, "http://app.portal.example/shoujikehuduan/interface_feedback.php", params, null);
                break;
            case R.id.tv_pinglun:
                tv_title.setText("写评论");
                ll_item1.setVisibility(View.GONE);
                iv_zz_barcode.setVisibility(View.VISIBLE);
                rl_item2.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    protected void finishAct() {
        // Back works in steps: if a focused window has the keyboard, only the keyboard closes; the
        // next press closes an open compose panel; a later press finishes the activity.
        if (!isHiddenKeyboard()) {
            if (rl_item2.getVisibility() == View.VISIBLE) {
                rl_item2.setVisibility(View.GONE);
                iv_zz_barcode.setVisibility(View.GONE);
                ll_item1.setVisibility(View.VISIBLE);
                et_message.setText("");
                quote = null;
            } else {
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        }
    }

    /**
     * Returns false when it found a focused window and asked the keyboard to hide, and true when
     * there was nothing to hide or the call threw.
     */
    protected boolean isHiddenKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (this.getCurrentFocus() != null
                    && this.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // List positions are one ahead of lvData: position 1 maps to thread 0, and position 0 or
        // anything past the last thread, such as the footer, is ignored.
        if (arg2 - 1 < 0 || arg2 - 1 >= lvData.size()) {
            return;
        }
        ArrayList<ContentValues> data = lvData.get(arg2 - 1);
        tv_title.setText("回复评论");
        ll_item1.setVisibility(View.GONE);
        iv_zz_barcode.setVisibility(View.VISIBLE);
        rl_item2.setVisibility(View.VISIBLE);
        quote = null;
        // Each pass wraps the quote so far inside the next comment's tag, e.g. thread [A, B]
        // yields [quote user=B ...][quote user=A ...]A's text[/quote]B's text[/quote].
        for (ContentValues value : data) {
            StringBuffer sb = new StringBuffer();
            sb.append("[quote user=").append(value.getAsString("Com_user"));
            sb.append(" time=").append(value.getAsString("Com_news_time"));
            sb.append(" id=").append(value.getAsString("Com_id")).append("]");
            if(quote != null){
                sb.append(quote);
            }
            sb.append(value.getAsString("Com_text")).append("[/quote]");
            quote = sb.toString();
        }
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

    /**
     * Runs each server reply on the main thread, where msg.what is the request code and msg.obj
     * the response text, or null on failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_MESSAGE:
                    pd.dismiss();
                    if (msg.obj != null) {
                        JSONObject json;
                        try {
                            json = new JSONObject((String) msg.obj);
                            if (json.getString("result").equals("success")) {
                                // A positive money value from a successful send is stored under
                                // "money" in the "login" preferences, and then the mission helper
                                // is called.
                                int money = json.getInt("money"); //余额
                                if (money > 0) {
                                    SharedPreferences sp = getApplicationContext().getSharedPreferences("login", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putInt("money",money);
                                    editor.commit();
                                    //发送任务
                                    new MissionHelper((Context)PingLunActivity.this).sendMission("mis_2");
                                }

                                // After a successful send, the compose state is cleared and the
                                // list is reloaded so the new comment appears.
                                quote = null;
                                isHiddenKeyboard();
                                rl_item2.setVisibility(View.GONE);
                                iv_zz_barcode.setVisibility(View.GONE);
                                ll_item1.setVisibility(View.VISIBLE);
                                et_message.setText("");
                                refreshLvData();
                            } else {
                                // The error dialog is skipped once the activity is finishing,
                                // because it cannot be shown on a closing window.
                                if (!isFinishing()) {
                                    new AlertDialog.Builder(PingLunActivity.this)
                                            .setCancelable(false)
                                            .setMessage(json.getString("error"))
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    quote = null;
                                                    isHiddenKeyboard();
                                                    rl_item2.setVisibility(View.GONE);
                                                    iv_zz_barcode.setVisibility(View.GONE);
                                                    ll_item1.setVisibility(View.VISIBLE);
                                                    et_message.setText("");
                                                }
                                            })
                                            .create()
                                            .show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(PingLunActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(PingLunActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REFRESH_LV_DATA:
                    S.i("*****" + (String) msg.obj);
                    if (msg.obj != null) {
                        //成功刷新数据
                        lvData.clear();
                        adapter.notifyDataSetChanged();
                        try {
                            JSONArray jsonArray = new JSONArray((String) msg
                                    .obj);
                            JSONParser jsonParser = new JSONParser();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ArrayList<ContentValues> listValue = (ArrayList<ContentValues>) jsonParser
                                        .convertJSONArrayToList(jsonArray
                                                .getJSONArray(i));
                                if (listValue != null) {

                                    lvData.add(listValue);
                                }
                            }
                            // The empty-state footer is removed when threads arrive and added only
                            // if no footer is present, so repeated empty refreshes do not stack
                            // it.
                            if (lvData != null && lvData.size() > 0){
                                lv.removeFooterView(noFootView);
                                adapter.notifyDataSetChanged();
                            } else if (lv.getFooterViewsCount() == 0){
                                lv.addFooterView(noFootView);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(PingLunActivity.this, "刷新失败，请重新尝试",
                                Toast.LENGTH_SHORT).show();
                    }
                    // The refresh header is always closed, whether the request succeeded, failed
                    // or could not be parsed.
                    if (lv != null)
                        lv.onRefreshComplete();

                    break;
                case LOAD_MORE:
                    if (msg.obj != null) {
                        try {
                            JSONArray jsonArray = new JSONArray((String) msg.obj);
                            JSONParser jsonParser = new JSONParser();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ArrayList<ContentValues> listValue = (ArrayList<ContentValues>) jsonParser
                                        .convertJSONArrayToList(jsonArray.getJSONArray(i));
                                if (listValue != null) {
                                    // New threads are appended after the existing ones, in the
                                    // order they arrive.
                                    lvData.add(listValue);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Resetting the cursor after a failed load lets the next scroll to the end
                        // ask for the same page again.
                        Com_id = "-1";
                        Toast.makeText(PingLunActivity.this, "加载失败，请稍后重试",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // Any reply, good or bad, allows the next scroll-triggered load.
            CAN_REQUEST = true;
        }
    };
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The send button looks inactive while the text is empty or whitespace only, and active
        // once there is real text.
        if (TextUtils.isEmpty(String.valueOf(s).trim())) {
            tv_send.setTextColor(getResources().getColor(R.color.news_memo));
        } else {
            tv_send.setTextColor(getResources().getColor(R.color.radio_button_selected_color));
        }
    }

    class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MyAdapter() {
            inflater = LayoutInflater.from(PingLunActivity.this);
        }

        @Override
        public int getCount() {
            // One row per thread; the quoted comments are drawn inside that row and add no rows.
            return lvData.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.comment_list_item,null);
            }
            LinearLayout container_rl = (LinearLayout) convertView.findViewById(R.id.container_rl);
            ImageView iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            TextView tv_user = (TextView) convertView.findViewById(R.id.commentId);
            TextView tv_time = (TextView) convertView.findViewById(R.id.commentTime);
            TextView tv_content = (TextView) convertView.findViewById(R.id.commentInfo);
            // Recycled rows still hold the previous thread's floors, so they are cleared before
            // rebuilding.
            container_rl.removeAllViews();
            ArrayList<ContentValues> arrayData = lvData.get(position);
            // The row header shows the thread's last entry, the comment itself; earlier entries
            // are only quoted floors.
            ContentValues value = arrayData.get(arrayData.size()-1);
            imageLoader.displayImage(value.getAsString("Com_user_face"), iv_head, headDefaultOptions);
            tv_user.setText(value.getAsString("Com_user"));
            tv_time.setText(value.getAsString("Com_news_time"));
            tv_content.setText(value.getAsString("Com_text"));
            // Floors are built only when the thread has quoted comments besides the shown one.
            if (arrayData.size() > 1) {
                container_rl.setVisibility(View.VISIBLE);
                build(container_rl,arrayData);
            } else {
                container_rl.setVisibility(View.GONE);
            }
            return convertView;
        }
        /**
         * Draws the quoted entries (all but the last): up to six are nested, each inside the
         * previous floor's container_rl, with the highest index outermost; entries from index 6 on
         * are added as flat rows. E.g. 9 entries give 8 quotes, indexes 5..0 nested and 6, 7 flat.
         */
        private final void build(LinearLayout parentView, ArrayList<ContentValues> values){
            LinearLayout parent = parentView;
            int size = values.size() - 1;
            // size is the number of quoted entries; the nesting starts at index size-1, capped at
            // 5.
            for(int i = size <= 5 ? size -1 : 5; i >= 0; i--){
                LinearLayout louceng = buildFloor(values.get(i), i);
                parent.addView(louceng);
                parent = (LinearLayout) louceng
                        .findViewById(R.id.container_rl);
            }
            // The flat rows use a -5 top margin so they join the nested block above them.
            for(int i = 6; i < size; i++){
                LinearLayout row = buildFloor(values.get(i), i);
                LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(-1, -2);
                pl.setMargins(0, -5, 0, 0);
                row.setLayoutParams(pl);
                parentView.addView(row);
            }
        }
        private final LinearLayout buildFloor(ContentValues value, int index){
            LinearLayout louceng = (LinearLayout) inflater.inflate(R.layout.lou_ceng_item, null);
            TextView tv_name_louceng = (TextView) louceng.findViewById(R.id.tv_name_louceng);
            TextView tv_index_louceng = (TextView) louceng.findViewById(R.id.tv_index_louceng);
            TextView tv_content_louceng = (TextView) louceng.findViewById(R.id.tv_content_louceng);
            tv_name_louceng.setText(value.getAsString("Com_user"));
            tv_content_louceng.setText(value.getAsString("Com_text"));
            // Floor labels count from 1, so entry 0 shows as floor 1.
            tv_index_louceng.setText(String.valueOf(index+1));
            return louceng;
        }

    }

    /**
     * Returning the detector's result consumes the touch only when a qualifying right swipe was
     * recognised.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }
}
