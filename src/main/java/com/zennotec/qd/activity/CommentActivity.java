/*
 * Shows the comment thread of one news item, whose id arrives as the intent extra "id", and lets
 * the user post comments or quoted replies. loadComments asks for the first page and
 * loadMoreComments asks for the next page, starting after the oldest comment loaded so far. Both
 * post through the shared handler, and onRefreshResult rebuilds the comment lists from a response
 * while onLoadMoreResult appends to them. Each list entry is a chain of ContentValues whose last
 * element is the comment itself and whose earlier elements are the floors it quotes;
 * CommentAdapter maps ListView positions onto title rows, an empty row and these chains. Tapping a
 * comment stores a nested quote in replyPrefix, which the send button puts in front of the typed
 * text.
 */
package com.zennotec.qd.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.JsonParser;
import com.zennotec.qd.view.LoadingDialog;
import com.zennotec.qd.view.ProgressWheel;
import com.zennotec.qd.view.PromptDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, item-click, long-click and text listener, so every callback below reads
 * and writes the same fields.
 */
public class CommentActivity extends SwipeBackActivity implements TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * View type ids returned by CommentAdapter.getItemViewType; they must stay below
     * getViewTypeCount, which is 3, so only the first three are valid types.
     */
    final int titleType = 0;
    final int emptyType = 1;
    final int itemType = 2;
    final int moreType = 3;
    String newsId = null;
    CommentAdapter adapter;
    int ordinal;
    // 新闻评论
    ArrayList<ArrayList<ContentValues>> hotComments = new ArrayList<ArrayList<ContentValues>>();
    /**
     * One entry per comment: the last ContentValues is the comment shown in the row, and the ones
     * before it are the quoted floors, oldest first.
     */
    ArrayList<ArrayList<ContentValues>> newComments = new ArrayList<ArrayList<ContentValues>>();
    protected ImageLoader imageLoader;
    private TextView titleView;
    ListView listView;
    boolean noMoreComments;
    RelativeLayout replyBar;
    View footerView;
    ProgressWheel footerProgress;
    TextView footerLabel;
    private View footerDivider;
    LinearLayout refreshSuccessLayout;

    private TextView sendButton;
    private TextView cancelButton;

    EditText messageInput;
    LoadingDialog loadingDialog;
    TextView commentButton; // 写评论按钮

    ImageView icon;
    CheckBox checkBox;

    int selectedIndex;
    ImageView replyIcon; // 回复评论的图标

    int pageSize;

    String replyPrefix = null;
    PromptDialog popupDialog;
    boolean isFirstLoad = true;
    /**
     * Comment ids checked by getView to draw the "already praised" icon; nothing in this class
     * adds to it.
     */
    ArrayList<String> praisedIds = new ArrayList<String>();

    /**
     * Receives the replies of every HTTP request made here, each tagged with its own request code
     * (0 send, 1 refresh, 2 load more).
     */
    Handler handler = new CommentActivityHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        imageLoader = ImageLoader.getInstance();
        loadingDialog = new LoadingDialog(CommentActivity.this,
                R.style.dialog_normal);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("正在发送，请稍候…");

        popupDialog = new PromptDialog(CommentActivity.this,
                R.style.dialog_normal);
        listView = (ListView) findViewById(R.id.lv);
        replyBar = (RelativeLayout) findViewById(R.id.rl_item2);
        commentButton = (TextView) findViewById(R.id.tv_pinglun);
        commentButton.setOnClickListener(this);
        messageInput = (EditText) findViewById(R.id.et_message);
        sendButton = (TextView) findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
        replyIcon = (ImageView) findViewById(R.id.iv_zz_barcode);
        cancelButton = (TextView) findViewById(R.id.tv_cancle);
        cancelButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);
        refreshSuccessLayout = (LinearLayout) findViewById(R.id.ll_refreshsuccess);
        // A transparent selector, so rows show no highlight when pressed.
        listView.setSelector(new ColorDrawable(0));

        // 加載更多
        footerView = LayoutInflater.from(this).inflate(
                R.layout.label_loadfoot, null);
        footerProgress = (ProgressWheel) footerView
                .findViewById(R.id.pw_foot);
        footerLabel = (TextView) footerView.findViewById(R.id.tv_lable);
        footerDivider = footerView.findViewById(R.id.view_divide);
        footerDivider.setVisibility(View.GONE);
        // The footer is added before setAdapter and removed right after, so the ListView wraps the
        // adapter in a way that lets onLoadMoreResult add the footer again later; on older
        // platform releases a footer added only after setAdapter is not accepted.
        listView.addFooterView(footerView, null, false);
        adapter = new CommentAdapter();
        listView.setAdapter(adapter);
        listView.removeFooterView(footerView);
        noMoreComments = false;
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(new CommentScrollListener(this));

        // The news id must be read before loadComments, since every request sends it as
        // Com_news_id.
        newsId = getIntent().getStringExtra("id");
        loadComments();

        messageInput.addTextChangedListener(this);
    }

    final void loadMoreComments() {
        // Takes the Com_id of the last element in the last chain as the paging cursor; with
        // newComments empty the get calls throw, so this may only run after at least one comment
        // is loaded.
        ContentValues info = newComments
                .get(newComments.size() - 1)
                .get(newComments.get(newComments.size() - 1).size() - 1);
        String id = info.getAsString("Com_id");
        List<NameValuePair> formValues = new ArrayList<NameValuePair>();
        formValues.add(new BasicNameValuePair("Com_news_id", newsId));
        // Page size of 20; onLoadMoreResult treats a reply with fewer than 20 entries as the last
        // page.
        formValues.add(new BasicNameValuePair("Com_num", "20"));
        formValues.add(new BasicNameValuePair("Com_minid", id));

        SharedPreferences sp = this.getApplicationContext()
                .getSharedPreferences("login", Activity.MODE_PRIVATE);
        // A missing login token is sent as an empty string, so the request still goes out for
        // users who are not logged in.
        String token = sp.getString("token", null);
        if (token == null)
            token = "";
        formValues.add(new BasicNameValuePair("token", token));

        // Tagged with request code 2, unlike the 1 of loadComments, so the two replies can be told
        // apart on the same handler.
        HttpRequests.postFormIfConnected(CommentActivity.this, 2, handler,
                "http://app.portal.example/shoujikehuduan/feedback_iphone_list331.php", formValues, null);
    }

    final void loadComments() {
        // Marks that the first page has been asked for; no method in this class reads the flag.
        isFirstLoad = false;
        List<NameValuePair> formValues = new ArrayList<NameValuePair>();
        formValues.add(new BasicNameValuePair("Com_news_id", newsId));
        formValues.add(new BasicNameValuePair("Com_num", "20"));
        // An empty Com_minid asks for the newest page instead of a page after a given comment.
        formValues.add(new BasicNameValuePair("Com_minid", ""));

        SharedPreferences sp = this.getApplicationContext()
                .getSharedPreferences("login", Activity.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null)
            token = "";
        formValues.add(new BasicNameValuePair("token", token));

        HttpRequests.postFormIfConnected(CommentActivity.this, 1, handler,
                "http://app.portal.example/shoujikehuduan/feedback_iphone_list331.php", formValues, null);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View arg0) {
        // Opening the bar from the comment button leaves replyPrefix untouched, so a quote built
        // by a tap on a row is still applied if the user then presses this button.
        switch (arg0.getId()) {
        case R.id.tv_pinglun:
            titleView.setText("写评论");
            replyIcon.setVisibility(View.VISIBLE);
            replyBar.setVisibility(View.VISIBLE);
            break;
        case R.id.tv_cancle:
            hideKeyboard();
            replyBar.setVisibility(View.GONE);
            replyIcon.setVisibility(View.GONE);
            replyPrefix = null;
            messageInput.setText("");
            break;
        case R.id.tv_send:
            // Checks the raw length only, so text made only of spaces is still sent even though
            // afterTextChanged greys out the button for it.
            if (messageInput.getText().length() < 1) {
                Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show();
            } else {
                loadingDialog.show();
                List<NameValuePair> formValues = new ArrayList<NameValuePair>();
                formValues.add(new BasicNameValuePair("Com_news_id", newsId));
                String messageText;
                // When a row was tapped, the nested quote built in onItemClick goes first and the
                // typed text follows it.
                if (replyPrefix != null) {
                    messageText = replyPrefix + messageInput.getText().toString();
                }
                else {
                    messageText = messageInput.getText().toString();
                }
                formValues.add(new BasicNameValuePair("Com_text", messageText));
                // Com_comment_id is always sent empty; a reply is expressed only through the quote
                // markup inside Com_text.
                formValues.add(new BasicNameValuePair("Com_comment_id", ""));
                SharedPreferences sp = this.getApplicationContext()
                        .getSharedPreferences("login", Activity.MODE_PRIVATE);
                String token = sp.getString("token", null);
                if (token == null)
                    token = "";
                formValues.add(new BasicNameValuePair("token", token));

                // Request code 0 marks a posted comment; the loading dialog shown above is not
                // dismissed in this class.
                HttpRequests.postFormIfConnected(CommentActivity.this, 0,
                        handler, "http://app.portal.example/shoujikehuduan/interface_feedback.php", formValues, null);
            }
            break;
        case R.id.iv_back:
            goBack();
            break;
        }
    }

    protected void goBack() {
        hideKeyboard();
        // A first back press only closes an open reply bar and drops its draft and quote; the
        // activity finishes only when the bar is already hidden.
        if (replyBar.getVisibility() == View.VISIBLE) {
            replyBar.setVisibility(View.GONE);
            replyIcon.setVisibility(View.GONE);
            messageInput.setText("");
            replyPrefix = null;
        } else {
            this.finish();
            overridePendingTransition(R.anim.slide_right_in,
                    R.anim.slide_right_out);
        }
    }

    // Returns false once a focused window was asked to hide the keyboard, true otherwise.
    final boolean hideKeyboard() {
        boolean visibleHide = true;
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                visibleHide = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return visibleHide;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
            long arg3) {
        // Ignores taps while there are no new comments (position 1 is then the empty row) and on
        // position 0, the first title row.
        if (!newComments.isEmpty() && position != 0) {
            // When hot comments exist, position hotComments.size() + 1 is the second title row and
            // is skipped as well.
            if (hotComments.isEmpty() || position != hotComments.size() + 1) {
                ArrayList<ContentValues> holder = this.adapter
                        .getCommentsAt(position);
                titleView
                        .setText("回复"
                                + holder.get(holder.size() - 1)
                                        .getAsString("Com_user"));
                replyIcon.setVisibility(View.VISIBLE);
                replyBar.setVisibility(View.VISIBLE);
                replyPrefix = null;
                // Walks the chain oldest first, wrapping the quote built so far inside the next
                // one, so the tapped comment ends up outermost. Example chain [A, B]: after A the
                // prefix is [quote user=A time=.. id=..]A-text[/quote]; after B it becomes [quote
                // user=B ..][quote user=A ..]A-text[/quote]B-text[/quote].
                for (ContentValues comment : holder) {
                    StringBuffer replyBuffer = new StringBuffer();
                    replyBuffer.append("[quote user=");
                    replyBuffer.append(comment.getAsString("Com_user"));
                    replyBuffer.append(" time=");
                    replyBuffer.append(comment.getAsString("Com_news_time"));
                    replyBuffer.append(" id=");
                    replyBuffer.append(comment.getAsString("Com_id"));
                    replyBuffer.append("]");
                    if (replyPrefix != null) {
                        replyBuffer.append(replyPrefix);
                    }
                    replyBuffer.append(comment.getAsString("Com_text"));
                    replyBuffer.append("[/quote]");
                    replyPrefix = replyBuffer.toString();
                }
            }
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

    class CommentAdapter extends BaseAdapter {
        final CommentActivity activity = CommentActivity.this;
        @Override
        public int getCount() {
            // Two title rows, minus one when there are no hot comments, plus one empty row when
            // there are no new comments. Examples: no hot and no new gives 2 - 1 + 1 = 2 (title
            // and empty row); no hot and 3 new gives 4; 2 hot and 3 new gives 7 (title, 2 hot,
            // title, 3 new).
            return 2
                    + (hotComments.isEmpty() ? -1 : hotComments.size())
                    + (newComments.isEmpty() ? 1 : newComments.size());
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always a title, and with hot comments the row right after them is the
            // second title. With 2 hot comments, position 3 is that title.
            if (position == 0
                    || (!hotComments.isEmpty() && (position == hotComments
                            .size() + 1)))
                return titleType;
            // The empty row is only recognised at position 1, which is its place when there are no
            // hot comments.
            return (newComments.isEmpty() && position == 1) ? emptyType
                    : itemType;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            CommentViewHolder commentHolder = null;
            TitleViewHolder titleHolder = null;
            // New rows are inflated and their child views cached in a tag holder; recycled rows
            // get their holder back from the tag, which matches because the ListView only hands
            // back views of the same type.
            if (convertView == null) {
                switch (type) {
                case titleType:
                    convertView = LayoutInflater.from(CommentActivity.this)
                            .inflate(R.layout.item_pinglun_title, parent,
                                    false);
                    titleHolder = new TitleViewHolder();
                    titleHolder.title = (TextView) convertView
                            .findViewById(R.id.tv_title);
                    convertView.setTag(titleHolder);
                    break;
                case emptyType:
                    convertView = LayoutInflater.from(CommentActivity.this)
                            .inflate(R.layout.item_pinglun_empty, parent,
                                    false);
                    convertView.setTag(new EmptyViewHolder());
                    break;
                case itemType:
                    convertView = LayoutInflater.from(CommentActivity.this)
                            .inflate(R.layout.item_pinglun, parent, false);
                    commentHolder = new CommentViewHolder();
                    commentHolder.repliesContainer = (LinearLayout) convertView.findViewById(R.id.container_rl);
                    commentHolder.avatar = (ImageView) convertView
                            .findViewById(R.id.iv_head);
                    commentHolder.userName = (TextView) convertView
                            .findViewById(R.id.commentId);
                    commentHolder.time = (TextView) convertView
                            .findViewById(R.id.commentTime);
                    commentHolder.content = (TextView) convertView
                            .findViewById(R.id.commentInfo);
                    commentHolder.praiseIcon = (ImageView) convertView
                            .findViewById(R.id.iv_praise);
                    commentHolder.praiseCount = (TextView) convertView
                            .findViewById(R.id.tv_good);
                    convertView.setTag(commentHolder);
                    break;
                }
            } else {
                switch (type) {
                case titleType:
                    titleHolder = (TitleViewHolder) convertView.getTag();
                    break;
                case emptyType:
                    EmptyViewHolder emptyHolder = (EmptyViewHolder) convertView
                            .getTag();
                    break;
                case itemType:
                    commentHolder = (CommentViewHolder) convertView.getTag();
                    break;
                }
            }
            switch (type) {
            case titleType:
                // Position 0 reads "热门评论" only when hot comments exist; otherwise every title row
                // reads "最新评论".
                titleHolder.title.setText((position != 0 || hotComments
                                .isEmpty()) ? "  最新评论  " : "  热门评论  ");
                break;
            case itemType:
                // A recycled row may still hold the floors of the comment it showed before, so
                // they are cleared before new ones are added.
                commentHolder.repliesContainer.removeAllViews();
                ArrayList<ContentValues> comments = getCommentsAt(position);
                // The last element of the chain is the comment this row shows; the rest are only
                // drawn as floors.
                final ContentValues info = comments.get(comments.size() - 1);
                final String id = info.getAsString("Com_id");
                // The avatar tag keeps the URL already bound to this ImageView, so scrolling back
                // over the same comment does not load its image again.
                if (!info.getAsString("Com_user_face").equals(
                        commentHolder.avatar.getTag())) {
                    imageLoader.displayImage(
                            info.getAsString("Com_user_face"),
                            commentHolder.avatar, QDApplication.avatarOptions);
                    commentHolder.avatar.setTag(info.getAsString("Com_user_face"));
                }
                commentHolder.userName.setText(info.getAsString("Com_user"));
                commentHolder.userName.setTextColor(Color.parseColor(info.getAsString("Com_uncolor")));
                commentHolder.time.setText(info.getAsString("Com_news_time"));
                commentHolder.content.setText(info.getAsString("Com_text"));
                // A praised id wins over the theme; otherwise the icon follows
                // QDApplication.themeMode, where any value other than "day" gives the night icon.
                if (praisedIds.contains(id)) {
                    commentHolder.praiseIcon
                            .setImageResource(R.mipmap.praise_already);
                } else {
                    if (TextUtils.equals(QDApplication.themeMode, "day"))
                        commentHolder.praiseIcon.setImageResource(R.mipmap.praise_day);
                    else
                        commentHolder.praiseIcon.setImageResource(R.mipmap.praise_night);
                }
                commentHolder.praiseCount.setText(info.getAsString("Com_good"));
                // A chain of one element has no quoted floors, so the floor container is hidden.
                if (comments.size() > 1) {
                    commentHolder.repliesContainer.setVisibility(View.VISIBLE);
                    addNestedReplies(commentHolder.repliesContainer, comments);
                } else {
                    commentHolder.repliesContainer.setVisibility(View.GONE);
                }
                // A new listener is set on every bind, so a recycled icon acts on the comment now
                // shown instead of the one it showed before.
                commentHolder.praiseIcon.setOnClickListener(new CommentLikeClickListener(
                        this, id, info));
                break;
            case emptyType:
                break;
            }

            return convertView;
        }

        private class EmptyViewHolder {
        }

        private class TitleViewHolder {
            TextView title;
        }

        private class CommentViewHolder {
            LinearLayout repliesContainer;
            ImageView avatar, praiseIcon;
            TextView userName, time, content, praiseCount;
        }

        // Nests up to six quoted floors inside each other, further floors are stacked flat.
        private void addNestedReplies(LinearLayout containernewCommentsl,
                ArrayList<ContentValues> holder) {
            // Only the elements before the last are floors. Example: a chain of 4 gives 3 floors,
            // boundary 2, so floor 2 holds floor 1, which holds floor 0.
            int itemCount = holder.size() - 1;
            // Limits nesting to indexes 0 through 5. Example: a chain of 9 gives itemCount 8, so
            // floors 5 down to 0 are nested and the second loop adds floors 6 and 7.
            int boundary = itemCount <= 5 ? itemCount - 1 : 5;
            LinearLayout container = containernewCommentsl;
            // Goes from the newest floor down to the oldest, and each floor becomes the container
            // of the next, so floor 0 ends up innermost.
            for (int index = boundary; index >= 0; index--) {
                final LinearLayout floor;

                floor = createFloorView(holder.get(index), index);
                container.addView(floor);
                // Each floor layout must contain a LinearLayout with id container_rl, or the next
                // addView fails on a null container.
                container = (LinearLayout) floor.findViewById(R.id.container_rl);
            }
            // Runs only when itemCount is above 6; these floors are added flat to the outer
            // container, after the nested block, and are not nested.
            for (int index = 5 + 1; index < itemCount; index++) {
                final LinearLayout floor = createFloorView(holder.get(index), index);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The negative top margin pulls each flat floor up by 5 pixels onto the one above
                // it.
                lp.setMargins(0, -5, 0, 0);
                floor.setLayoutParams(lp);
                containernewCommentsl.addView(floor);
            }
        }

        private LinearLayout createFloorView(final ContentValues comment,
                final int index) {
            LinearLayout floor = (LinearLayout) LayoutInflater.from(
                    CommentActivity.this).inflate(R.layout.item_louceng,
                    null);
            TextView tvFloorNameLouceng = (TextView) floor
                    .findViewById(R.id.tv_name_louceng);
            TextView tvFloorIndexLouceng = (TextView) floor
                    .findViewById(R.id.tv_index_louceng);
            TextView tvFloorCommentContent = (TextView) floor
                    .findViewById(R.id.tv_content_louceng);
            tvFloorNameLouceng.setText(comment
                    .getAsString("Com_user"));
            tvFloorNameLouceng.setTextColor(Color.parseColor(comment.getAsString("Com_uncolor")));
            tvFloorCommentContent.setText(comment
                    .getAsString("Com_text"));
            // Floors are numbered from 1 in chain order, so the oldest quoted comment shows as
            // floor 1.
            tvFloorIndexLouceng.setText(String.valueOf(index + 1));
            return floor;
        }

        private ArrayList<ContentValues> getCommentsAt(int position) {

            // Without hot comments, new comments begin at position 1. With hot comments, positions
            // 1 through hotComments.size() map to hot entries, and new entries begin two rows
            // later, after the second title. Example with 2 hot: position 4 gives
            // newComments.get(0).
            ArrayList<ContentValues> comments = hotComments.isEmpty() ? newComments
                    .get(position - 1)
                    : (position < hotComments.size() + 1 ? hotComments
                            .get(position - 1) : newComments
                            .get(position - (hotComments.size() + 2)));
            return comments;
        }

    }

    // 评论输入框监听
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text that is empty after trimming greys out the send button in the theme's colour; any
        // other text gives it the selected colour.
        if (TextUtils.isEmpty(String.valueOf(s).trim())) {
            if (TextUtils.equals(QDApplication.themeMode, "day"))
                sendButton.setTextColor(getResources().getColor(
                        R.color.news_memo));
            else
                sendButton.setTextColor(getResources().getColor(
                        R.color.night_theme_news_item_memo_text_color));
        } else
            sendButton
                    .setTextColor(getResources().getColor(
                            R.color.radio_button_selected_color));
    }

    void onRefreshResult(Message response) {
        if (response.obj != null) {
            refreshSuccessLayout.setVisibility(View.VISIBLE);
            // Slides the "refresh succeeded" banner up by its own height while fading it to 0.2
            // alpha; the banner is shown before the reply is parsed.
            final ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(
                    refreshSuccessLayout, "translationY", 0,
                    -refreshSuccessLayout.getHeight());
            ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(
                    refreshSuccessLayout, "alpha", 1.0f, 0.2f);

            AnimatorSet set = new AnimatorSet();
            set.play(slideAnimator).with(fadeAnimator);
            // Waits 300 ms so the banner can be seen, then runs both animations together for 900
            // ms.
            set.setStartDelay(300);
            set.setDuration(900);
            set.addListener(new RefreshAnimatorListener(this));

            set.start();

            // Drops the load-more footer so the refreshed list starts without it.
            if (listView.getFooterViewsCount() != 0) {
                listView.removeFooterView(footerView);
                footerProgress.stopSpinning();
            }
            // Both lists are cleared before parsing, so a parse failure leaves the list empty
            // rather than stale.
            hotComments.clear();
            newComments.clear();
            try {

                JSONObject resultObj = new JSONObject((String) response.obj);

                JSONArray hot = resultObj.getJSONArray("hot");
                JsonParser parser = new JsonParser();
                for (int i = 0; i < hot.length(); i++) {
                    ArrayList<ContentValues> comment = (ArrayList<ContentValues>) parser
                            .parseContentValuesList(hot.getJSONArray(i));
                    if (comment != null) {
                        hotComments.add(comment);
                    }
                }
                // hot comments are parsed but not shown
                hotComments.clear();
                // Each entry of the "new" array is itself an array, parsed into one comment chain;
                // entries the parser returns as null are skipped.
                JSONArray hot1 = resultObj.getJSONArray("new");
                JsonParser parser1 = new JsonParser();
                for (int i = 0; i < hot1.length(); i++) {
                    ArrayList<ContentValues> comment = (ArrayList<ContentValues>) parser1
                            .parseContentValuesList(hot1.getJSONArray(i));
                    if (comment != null) {
                        newComments.add(comment);
                    }
                }

                // notifyDataSetChanged is needed after the lists change, or the ListView keeps its
                // old row count.
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                // Refreshes the view after a parse failure as well, since the lists were already
                // cleared above.
                adapter.notifyDataSetChanged();
                Toast.makeText(this, "刷新失败，请重新尝试", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(this, "刷新失败，请重新尝试", Toast.LENGTH_LONG).show();
        }
    }

    void onLoadMoreResult(Message response) {
        if (response.obj != null) {
            if (listView.getFooterViewsCount() != 0) {
                listView.removeFooterView(footerView);
                footerProgress.stopSpinning();
            }

            try {
                JSONObject resultObj = new JSONObject((String) response.obj);
                JSONArray comments = resultObj.getJSONArray("new");

                JsonParser parser = new JsonParser();
                for (int i = 0; i < comments.length(); i++) {
                    ArrayList<ContentValues> comment = (ArrayList<ContentValues>) parser
                            .parseContentValuesList(comments.getJSONArray(i));
                    if (comment != null) {
                        newComments.add(comment);
                    }
                }

                adapter.notifyDataSetChanged();
                // A page shorter than the 20 asked for ends paging: the footer comes back as a
                // static "all shown" label and noMoreComments is set.
                if (comments.length() < 20) {

                    footerProgress.stopSpinning();
                    footerProgress.setVisibility(View.GONE);
                    footerLabel.setText("已显示全部评论");
                    listView.addFooterView(footerView, null, false);
                    noMoreComments = true;
                }
            } catch (Exception e) {
                // On a failed parse the same "all shown" label is shown, but noMoreComments is
                // left unchanged.
                e.printStackTrace();
                footerProgress.stopSpinning();
                footerProgress.setVisibility(View.GONE);
                footerLabel.setText("已显示全部评论");
                listView.addFooterView(footerView, null, false);
            }
        } else {
            Toast.makeText(this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Uses the same row checks as onItemClick, so only comment rows copy their text.
        if (!newComments.isEmpty() && position != 0) {
            if (hotComments.isEmpty() || position != hotComments.size() + 1) {
                ArrayList<ContentValues> holder = this.adapter
                        .getCommentsAt(position);
                ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText(null, holder.get(
                        holder.size() - 1).getAsString("Com_text"));
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
            }
        }

        // Always returns true, consuming the long press so that onItemClick does not also open the
        // reply bar.
        return true;
    }
}
