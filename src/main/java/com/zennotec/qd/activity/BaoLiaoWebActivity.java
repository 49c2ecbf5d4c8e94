/*
 * Shows one tip-off item in a WebView with a comment bar below it. onCreate binds the views and
 * WebView settings, then loadDetails requests the item named by the "id" intent extra and hands
 * the response to BaoLiaoLoadCallback. buildHtml fills the bundled asset template from a
 * ContentValues of item fields and comments, and saveHtmlToFile can write the finished page to
 * private storage. Sending a comment and sharing both need detailValues to be set; until then they
 * only show a retry toast. Back first closes an open comment panel, and only a second back
 * finishes the activity.
 */
package com.zennotec.qd.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.util.ShareHelper;
import com.zennotec.qd.view.ProgressWheel;
import com.zennotec.qd.view.SharePopupWindow;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity is its own text watcher for the message box, its own click listener for the toolbar
 * and comment controls, and the dismiss listener of the share popup.
 */
public class BaoLiaoWebActivity extends SwipeBackActivity implements TextWatcher, View.OnClickListener, PopupWindow.OnDismissListener {
	WebView webView;
	RelativeLayout loadingLayout;
	ProgressWheel loadingWheel;
	private ImageView operateButton;
	RelativeLayout commentLayout;
	boolean pendingFlag;
	com.zennotec.qd.view.PromptDialog loadingDialog;
	protected     com.zennotec.qd.view.LoadingDialog sendingDialog;
	String pageData;
	/**
	 * Nothing in this class assigns it, so onClick treats null as "not loaded yet" for both send
	 * and share.
	 */
	ContentValues detailValues;

	TextView commentCountView;
	private RelativeLayout cmnLayout;
	private TextView commentButton;
	private TextView titleView;
	private ImageView shareView;
	EditText messageEdit;
	private TextView cancelView;
	private TextView sendView;
	/**
	 * Overlay shown while the comment panel or share popup is open, and hidden again on cancel,
	 * back and popup dismiss.
	 */
	ImageView barcodeView;
	/**
	 * One reply block per comment; buildHtml fills {{message}}, {{created_at}} and {{uname}}, each
	 * HTML-encoded.
	 */
	private String replyItemTemplate = "<div class=\"post_reply\"><div class=\"post_replyTop\"><font class=\"post_replyName\">{{uname}}</font><font class=\"post_replyTime\">{{created_at}}</font></div><p class=\"reply_p\">{{message}}</p></div>";
	/**
	 * buildHtml appends this last, after the filled template and any reply blocks.
	 */
	private String pageFooter = "</div></div></body></html>";
	/**
	 * buildHtml puts this in place of {{reply}} only when the item has a comments value.
	 */
	private String replyHeader = "<div class=\"hot \" id=\"reply\"><span class=\"hot_tit\">全部回复</span></div>";
	SharePopupWindow shareDialog;

	com.zennotec.qd.util.ShareHelper shareHelper = null;


	@Override
    @SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoliao_web);
        // Passed as the id query parameter in loadDetails.
        String newsid = getIntent().getStringExtra("id");
		shareHelper = new ShareHelper(this);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        loadingWheel = (ProgressWheel) findViewById(R.id.pw_loading);
        webView = (WebView) findViewById(R.id.webview);
        operateButton = (ImageView) findViewById(R.id.iv_caozuo);
        commentCountView = (TextView) findViewById(R.id.tv_cmn);
        cmnLayout = (RelativeLayout) findViewById(R.id.rl_cmn);
        commentButton = (TextView) findViewById(R.id.tv_pinglun);
        barcodeView = (ImageView) findViewById(R.id.iv_zz_barcode);
        commentLayout = (RelativeLayout) findViewById(R.id.rl_item2);
        titleView = (TextView) findViewById(R.id.tv_title);
        shareView = (ImageView) findViewById(R.id.iv_fenxiang);
        messageEdit = (EditText) findViewById(R.id.et_message);
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        sendView = (TextView) findViewById(R.id.tv_send);
        loadingDialog = new com.zennotec.qd.view.PromptDialog(this, R.style.dialog_normal);
        sendingDialog = new com.zennotec.qd.view.LoadingDialog(this, R.style.dialog_normal);
        // The prompt dialog is not cancelable; sendingDialog is made non-cancelable when a send
        // starts.
        loadingDialog.setCancelable(false);
        // clickListener is set by a field initializer, which runs when the object is built and so
        // before onCreate, so it is not null here.
        shareDialog = new SharePopupWindow(this, clickListener);
        shareDialog.setOnDismissListener(this);

        // Colour 0 is fully transparent, so the layout behind the WebView shows through while the
        // page loads.
        webView.setBackgroundColor(0);
		webView.setWebChromeClient(new BaoLiaoWebChromeClient(this));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);//设置为可以执行HTML页面上的JS脚本
		// App cache is off and the cache mode is no-cache, so every load goes to the network.
		settings.setAppCacheEnabled(false);//设置应用不启用缓存功能。
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode scales the page to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
		
        operateButton.setOnClickListener(this);
        cmnLayout.setOnClickListener(this);
        shareView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        commentButton.setOnClickListener(this);
		messageEdit.addTextChangedListener(this);

        // The request goes out last, after every view and listener it may touch is ready.
        loadDetails(newsid);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The share helper sees the result first, so a share flow started from the popup can
		// finish.
		shareHelper.handleActivityResult(requestCode, resultCode, intent);
		super.onActivityResult(requestCode, resultCode, intent);
	}

    @Override
    public void onBackPressed() {
		handleBack();
    }
    
    /**
     * Two-stage back: an open comment panel is closed and its text and hint are cleared; only when
     * it is already hidden does the activity finish, using the slide-right exit animation.
     */
    protected void handleBack(){
    	if(commentLayout.getVisibility()==View.VISIBLE){
        	commentLayout.setVisibility(View.GONE);
        	barcodeView.setVisibility(View.GONE);
        	// Clearing the text fires afterTextChanged, which resets the send label to the
        	// empty-state colour.
        	messageEdit.setText("");
        	messageEdit.setHint("");
        }else{
			finish();
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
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
    
    @Override
    protected void onDestroy() {
    	if(webView!=null){
        	// The WebView is destroyed before super.onDestroy so it is released while the activity
        	// still exists.
        	webView.destroy();
        }
    	super.onDestroy();
    }
    
    private void loadDetails(String newsid){
    	// The Handler is built on the thread that calls this, the main thread when called from
    	// onCreate, so the callback runs there with the id it was given.
    	com.zennotec.qd.net.HttpRequests.getSimple(
				0,
				new Handler(new BaoLiaoLoadCallback(this, newsid)),
				"http://app.portal.example/shoujikehuduan/interface_tipoff.php?act=details&id="+newsid);
    }
    
	// Fills the asset template with the tip-off details and its replies.
	String buildHtml(ContentValues values) {
		String template = readTemplate();
		String extraHtml = "";
		// subject, id, uname and pubdate are HTML-encoded, while content goes in unencoded so its
		// own markup renders.
		template = template.replace("{{subject}}", TextUtils.htmlEncode(values.getAsString("subject"))).replace("{{id}}", TextUtils.htmlEncode(values.getAsString("id")))
						   .replace("{{uname}}", TextUtils.htmlEncode(values.getAsString("uname"))).replace("{{pubdate}}", TextUtils.htmlEncode(values.getAsString("pubdate")))
						   .replace("{{content}}", values.getAsString("content"));
		// comments holds a JSON array string; without it {{reply}} is simply removed.
		if(values.getAsString("comments")!=null){
			template = template.replace("{{reply}}", replyHeader);
			try {
				JSONArray repArray = new JSONArray(values.getAsString("comments"));
				// With two comments, two filled reply blocks are joined in array order; optString
				// gives an empty string for a missing key.
				for(int i=0;i<repArray.length();i++){
					extraHtml += replyItemTemplate.replace("{{message}}", TextUtils.htmlEncode(repArray.getJSONObject(i).optString("message"))).replace("{{created_at}}", TextUtils.htmlEncode(repArray.getJSONObject(i).optString("created_at"))).replace("{{uname}}", TextUtils.htmlEncode(repArray.getJSONObject(i).optString("uname")));
				}
			} catch (JSONException e) {
				// If parsing fails partway, the blocks built before the failure are kept; if the
				// array itself fails to parse, none are.
				e.printStackTrace();
			}
		}else{
			template = template.replace("{{reply}}", "");
		}

		return template + extraHtml + pageFooter;
	}
	
	/**
	 * Writes the page in the platform default charset to baoliao.html in app-private storage,
	 * replacing any earlier copy. It returns the absolute path, or null if any step throws.
	 */
	String saveHtmlToFile(String pageData){
        String pageFile = null;
    	byte[] array = pageData.getBytes();
        try{
            String outputFileName = "baoliao.html";
            FileOutputStream out = openFileOutput(outputFileName, Context.MODE_PRIVATE);
            out.write(array);
            out.flush();
            out.close();
            pageFile = getFilesDir() + File.separator + outputFileName;
        }catch(Exception e){
            e.printStackTrace();
        }
        return pageFile;
	}
	
	/**
	 * Copies the baoliao.html asset in 2048-byte chunks and decodes it with the default charset;
	 * returns null on an IOException.
	 */
	private String readTemplate(){
		String template = null;
        try {
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            InputStream is = getAssets().open("baoliao.html");
            int length = -1;
            byte[] buffer = new byte[2048];
            while( (length = is.read(buffer)) != -1 ){
                sb.write(buffer, 0, length);
            }
            is.close();
            template = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return template;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Blank or whitespace-only text greys the send label, picking the grey by theme; anything
		// else gets the highlight colour. For example, "  " gives grey and "a" gives highlight.
		if(TextUtils.isEmpty(String.valueOf(s).trim())){
			// Any themeMode other than "day" uses the night grey.
			if(TextUtils.equals(QDApplication.themeMode, "day")){
				sendView.setTextColor(getResources().getColor(R.color.news_memo));
			}else{
				sendView.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
			}
		}else{
			sendView.setTextColor(getResources().getColor(R.color.radio_button_selected_color));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Opens the share popup with a single entry, anchored at the bottom; unlike
			// iv_fenxiang, this does not wait for detailValues.
			case R.id.iv_caozuo:
				shareDialog.updateContent(new String[]{"取消"});
				shareDialog.showAtLocation((View) findViewById(R.id.rl_main), Gravity.BOTTOM, 0, 25);
				barcodeView.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_pinglun:
				barcodeView.setVisibility(View.VISIBLE);
				// Shows the comment panel and overlay and changes the title to the writing prompt.
				commentLayout.setVisibility(View.VISIBLE);
				titleView.setText("写评论");
				break;
			case R.id.tv_cancle:
				// The keyboard is hidden first, while focus is still on the message box that owns
				// the window token.
				hideKeyboard();
				commentLayout.setVisibility(View.GONE);
				barcodeView.setVisibility(View.GONE);
				messageEdit.setText("");
				messageEdit.setHint("");
				break;
			case R.id.tv_send:
				// This checks raw length, so whitespace-only text passes here even though
				// afterTextChanged greys it.
				if(messageEdit.getText().length()<1){
					Toast.makeText(this, "请输入内容！",Toast.LENGTH_SHORT).show();
				}else if(detailValues == null){
					Toast.makeText(this, "请稍后重试…",Toast.LENGTH_SHORT).show();
				}else{
					sendingDialog.setCancelable(false);
					sendingDialog.setMessage("正在发送，请稍候…");
					sendingDialog.show();
					// Uses the saved login name, or a fixed guest name when it is empty or absent.
					String uname = getSharedPreferences("login", Context.MODE_PRIVATE).getString("username", "");
					// Name and content are URL-encoded with Uri.encode; the reply goes to
					// CommentResultCallback on this thread's Handler.
					com.zennotec.qd.net.HttpRequests.getSimple(
							0,
							new Handler(new CommentResultCallback(this)),
							"http://app.portal.example/shoujikehuduan/interface_tipoff.php?act=commentreplay&blid=" + detailValues.getAsString("id") + "&uname=" + Uri.encode(TextUtils.isEmpty(uname)?"新闻网网友":uname) + "&content=" + Uri.encode(messageEdit.getText().toString()));
				}
				break;
			case R.id.iv_back:
				handleBack();
				break;
			case R.id.rl_cmn:
				// Calls the page's locationtalk function; this relies on JavaScript being enabled
				// in onCreate.
				webView.loadUrl("javascript:locationtalk()");
				break;
			case R.id.iv_fenxiang:
				if(detailValues == null){
					Toast.makeText(this, "请稍后重试…",Toast.LENGTH_SHORT).show();
				}else{
					shareDialog.updateContent(new String[]{"取消"});
					shareDialog.showAtLocation((View) findViewById(R.id.rl_main), Gravity.BOTTOM, 0, 25);
					barcodeView.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Returns false when it asked the keyboard to hide, and true when no focused window exists or
	 * an exception was caught.
	 */
	protected boolean hideKeyboard() {
		boolean result = true;
		try{
			InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				result = false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	private View.OnClickListener clickListener = new BaoLiaoShareClickListener(this);
	
	@Override
	public void onDismiss() {
		// Closing the share popup by any route hides the overlay.
		barcodeView.setVisibility(View.GONE);
	}


}
