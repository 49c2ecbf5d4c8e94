/*
 * Shows a news search screen with a flow of recent keyword tags, a flow of stored search history,
 * a text box whose right-hand button switches between clear and voice, and a result list that
 * opens a different screen for each kind of item. A search starts from the keyboard action key or
 * a tapped tag: search() sends the keyword request with a SearchResultCallback handler and records
 * the keyword in the local "search" table. Voice dictation collects recognizer fragments in
 * keywordMap and passes the joined text to a VoiceDialog; dismissing that dialog stops listening.
 * NewsListAdapter draws rows from the shared results list in six layouts chosen by
 * getItemViewType. It colors each title by theme and by whether the item id is in the "read"
 * table.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.JsonParser;
import com.zennotec.qd.util.PrefUtil;
import com.zennotec.qd.view.FlowLayout;
import com.zennotec.qd.view.ProgressWheel;
import com.zennotec.qd.view.VoiceDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * The activity is its own listener for clicks, text edits, editor actions, list taps and dialog
 * dismissal, so onCreate only has to attach this instance to each widget.
 */
public class SearchNewsActivity extends SwipeBackActivity implements DialogInterface.OnDismissListener, TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

	/**
	 * Shared image loader used by the row views and by loadImage when no cached GIF file exists.
	 */
	private ImageLoader imageLoader;
	private ImageView backButton, clearButton;
	/**
	 * Made visible, with the wheel spinning, when a search starts from the keyboard. Several
	 * fields are package-private, so other classes in this package can read and change them.
	 */
	RelativeLayout loadingLayout;
	EditText searchInput;

	/**
	 * Local store for the "search" history table and the "read" table; getView queries it once per
	 * bound row.
	 */
	private DatabaseManager database;

	/**
	 * Holds the recent-keyword tags. Unlike the history flow, it is never hidden when its list is
	 * empty.
	 */
	FlowLayout recentFlow;

	/**
	 * Container for the history flow and its delete button; fillFlowLayout hides it while the
	 * history is empty.
	 */
	private LinearLayout historyLayout;
	private FlowLayout historyFlow;
	private ImageView deleteButton;

	/**
	 * Result panel. onBackPressed treats its visibility as the sign that results are on screen.
	 */
	LinearLayout resultLayout;
	private ListView listView;
	private TextView emptyView;
	BaseAdapter adapter;
	/**
	 * Backing list for the adapter and for onItemClick. Every row must have non-null "newstype"
	 * and "subject" values, because getItemViewType calls switch and contains() on them.
	 */
	List<ContentValues> results = new ArrayList<ContentValues>();

	ProgressWheel progressWheel;

	private ImageView voiceButton;
	private SpeechRecognizer recognizer;
	/**
	 * Dictation dialog. onVolumeChanged shows it on the first audio event, and its dismissal ends
	 * listening through onDismiss.
	 */
	VoiceDialog loadingDialog;
	/**
	 * Dictation fragments keyed "0", "1", "2"… by arrival count. The LinkedHashMap keeps insertion
	 * order, so joining its values rebuilds the sentence in spoken order.
	 */
	HashMap<String, String> keywordMap = new LinkedHashMap<String, String>();
	/**
	 * Last return code of startListening; anything other than ErrorCode.SUCCESS is shown to the
	 * user.
	 */
	private int listenResult = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_searchnews);

		imageLoader = ImageLoader.getInstance();

		backButton = (ImageView) findViewById(R.id.ibtn_back);
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		progressWheel = (ProgressWheel) findViewById(R.id.pw_loading);

		searchInput = (EditText) findViewById(R.id.et_search);
		clearButton = (ImageView) findViewById(R.id.iv_clear);
		voiceButton = (ImageView) findViewById(R.id.iv_voice);

		recentFlow = (FlowLayout) findViewById(R.id.fl_recent);

		historyLayout = (LinearLayout) findViewById(R.id.ll_history);
		historyFlow = (FlowLayout) findViewById(R.id.fl_history);
		deleteButton = (ImageView) findViewById(R.id.iv_delete);

		resultLayout = (LinearLayout) findViewById(R.id.ll_result);

		listView = (ListView) findViewById(R.id.lv);
		emptyView = (TextView) findViewById(R.id.tv_empty);

		loadingDialog = new VoiceDialog(this, R.style.dialog_normal);

		// The database must exist before the fillFlowLayout calls below read the history from it.
		database = DatabaseManager.getInstance(this);

		// The adapter is attached while results is still empty; rows appear once results is filled
		// and the adapter is notified.
		adapter = new NewsListAdapter();
		listView.setAdapter(adapter);

		// Recent keywords from QDApplication show first and are replaced when the tag request
		// below answers. History is read newest first, by descending ID.
		fillFlowLayout(QDApplication.tagList, recentFlow);
		fillFlowLayout(
				database.queryOrdered("search", "type", "history", "ID", "DESC"),
				historyFlow);

		// The ListView shows tv_empty on its own whenever the adapter reports zero rows.
		listView.setEmptyView(emptyView);

		// The speech SDK is set up before the recognizer is created. The parameters set here apply
		// to every listening session the voice button starts.
		SpeechUtility.createUtility(this, "appid=" + "YOUR_IFLYTEK_APPID");
		recognizer = SpeechRecognizer.createRecognizer(this, null);
		recognizer.setParameter("engine_type", "cloud");
		recognizer.setParameter("domain", "iat");
		recognizer.setParameter("language", "zh_cn");
		recognizer.setParameter("accent", "mandarin ");
		recognizer.setParameter("asr_ptt", "0");
		recognizer.setParameter("vad_bos", "3000");
		recognizer.setParameter("vad_eos", "1000");

		// Listeners are attached only after every view and the dialog exist, so no callback can
		// reach a null field.
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);

		searchInput.addTextChangedListener(this);
		searchInput.setOnEditorActionListener(this);

		deleteButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		loadingDialog.setOnDismissListener(this);

		// Requests the tag list. The reply goes to a Handler wrapping TagsResultCallback, which
		// receives this activity.
		HttpRequests.getSimple(
				0,
				new Handler(new TagsResultCallback(this)),
				"http://app.portal.example/shoujikehuduan/mdi_search_tags.php"
				);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Rebinds every visible row so titles pick up the read/unread color from the "read" table,
		// in case it changed while another screen was in front.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// 清空列表
		results.clear();
		// Clears the shared lists, then cancels any running session before destroying the
		// recognizer.
		keywordMap.clear();
		if (null != recognizer) {
			recognizer.cancel();
			recognizer.destroy();
		}
		super.onDestroy();
	}

	/*
	 * 视图点击事件
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; only the four ids registered in onCreate reach this
		// method.
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		case R.id.iv_clear:
			// Clearing the text fires afterTextChanged, which hides the clear button and brings
			// back the voice button.
			searchInput.setText("");
			searchInput.setHint("请输入关键字...");
			break;

		case R.id.iv_voice:
			// Earlier fragments are cleared first so a new dictation does not append to the last
			// one. The dialog is not shown here; the first volume callback shows it.
			keywordMap.clear();
			listenResult = recognizer.startListening(recognizerListener);
			if (listenResult != ErrorCode.SUCCESS)
				Toast.makeText(this, "听写失败，错误码:" + listenResult, Toast.LENGTH_SHORT)
						.show();
			break;

		case R.id.iv_delete:
			// Calls deleteWhere with no selection arguments, then reloads the history so the flow
			// and its container match the table (the container hides when the list comes back
			// empty).
			database.deleteWhere("search", null, null);
			fillFlowLayout(
					database.queryOrdered("search", "type", "history", "ID",
							"DESC"), historyFlow);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// With results on screen, back returns to the keyword view and reloads the history, which
		// search() has added to, instead of leaving the activity.
		if (resultLayout.getVisibility() == View.VISIBLE) {
			resultLayout.setVisibility(View.GONE);
			fillFlowLayout(
					database.queryOrdered("search", "type", "history", "ID",
							"DESC"), historyFlow);
		} else {
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
	}

	/**
	 * 隐藏虚拟键盘,return true：当前没有打开虚拟键盘;false:当前开启了虚拟键盘
	 */
	private boolean hideKeyboard() {
		// Returns true when no focused window has a token to hide the keyboard from, or when the
		// call throws. Returns false after it has asked the input manager to hide the keyboard.
		try {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if ((getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null)) {
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			} else
				return true;
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	/*
	 * 键盘输入事件
	 * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only action id 3 with non-blank trimmed text starts a search, after hiding the keyboard
		// and showing the loading overlay. Every other case, including a different action with
		// text present, shows the "please enter" toast and returns false.
		boolean result = false;
		String keyword = searchInput.getText().toString().trim();
		if (!TextUtils.isEmpty(keyword) && actionId == 3) {
			hideKeyboard();
			progressWheel.startSpinning();
			loadingLayout.setVisibility(View.VISIBLE);
			search(keyword);
			result = true;
		} else
			Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
		return result;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }

	@Override
	public void afterTextChanged(Editable s) {
		// Exactly one of the two buttons is visible at a time: voice while the box is empty, clear
		// once any character is typed.
		if (TextUtils.isEmpty(s)) {
			clearButton.setVisibility(View.GONE);
			voiceButton.setVisibility(View.VISIBLE);
		} else {
			voiceButton.setVisibility(View.GONE);
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 填充FlowLayout
	 */
	void fillFlowLayout(List<ContentValues> keywords, FlowLayout flow) {
		// Rebuilds the flow from scratch, one single-line tag per entry, using the entry's "name"
		// value. Each tag is 30dp high with 10dp side margins and 12dp side padding. The color is
		// chosen from QDApplication.themeMode, and any value other than "day" gets the night
		// color.
		flow.removeAllViews();
		for (int i = 0; i < keywords.size(); i++) {
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppConfig.dpToPx(this, 30));
			params.setMargins(AppConfig.dpToPx(this, 10), 0, AppConfig.dpToPx(this, 10), 0);
			TextView label = new TextView(this);
			if (TextUtils.equals(QDApplication.themeMode, "day"))
				label.setTextColor(getResources().getColor(R.color.news_title));
			else
				label.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			label.setText(keywords.get(i).getAsString("name"));
			label.setGravity(Gravity.CENTER_VERTICAL);
			label.setLines(1);
			label.setBackgroundResource(R.drawable.subscribe_item_bg); 
			label.setPadding(AppConfig.dpToPx(this, 12), 0, AppConfig.dpToPx(this, 12), 0);
			// A tapped tag copies its text into the box and calls search() directly. Unlike the
			// keyboard path, it does not hide the keyboard or show the loading overlay.
			label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					TextView textView = (TextView) v;
					searchInput.setText(textView.getText().toString());
					search(textView.getText().toString());
				}
			});
			flow.addView(label, params);
		}
		// Only the history flow controls its container's visibility; the recent flow stays visible
		// even when it is empty.
		if (flow == historyFlow) {
			if (keywords.isEmpty())
				historyLayout.setVisibility(View.GONE);
			else
				historyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 解析json格式新闻列表为ContentValues List
	 */
	protected List<ContentValues> parseResults(String json) {    	
		// Reads the "data" array of the reply into ContentValues rows through JsonParser.
		// Malformed JSON or a missing "data" key is caught and printed.
		JsonParser jsonParser = new JsonParser();
		List<ContentValues> keywords = null;

		try {
			JSONObject dataObject = new JSONObject(json);
			JSONArray logsArray = dataObject.getJSONArray("data");
			keywords = jsonParser.parseContentValuesListFrom(logsArray, 0);
		} catch (Exception e) {
			e.printStackTrace();
			keywords = null;
		}

		// 总的新闻列表为空
		if (keywords == null || keywords.size() <= 0) {
			keywords = null;
		}

		// Callers get null both for a reply that failed to parse and for an empty array, never an
		// empty list, so they must check for null.
		return keywords;
	}

	/*
	 * 列表项点击事件
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// "func" rows are skipped here because their three buttons have their own click handlers
		// in getView. Both "newstype" and "cate" must be present, since equals() is called on
		// them.
		ContentValues entry = results.get(position);
		if (null != entry && !entry.getAsString("newstype").equals("func")) {
			// Items in the "bl" category open BaoLiaoWebActivity with only their id, whatever
			// their URL.
			if (entry.getAsString("cate").equals("bl")) {
				Intent intent = new Intent(this, BaoLiaoWebActivity.class);
				intent.putExtra("id", entry.getAsString("id"));
				ActivityLauncher.startActivity(this, intent);
			} else {
				String url = entry.getAsString("url");
				if (!TextUtils.isEmpty(url)) {
					// With a URL, the prefix decides the target: the live host opens LiveActivity,
					// the community announce page opens CommunityWebActivity, and any other URL
					// opens CustomerWebActivity.
					if (url.startsWith("http://live.portal.example")) {
						Intent intent = new Intent(this, LiveActivity.class);
						intent.putExtra("id", entry.getAsString("id"));
						intent.putExtra("url", url);
						intent.putExtra("img", entry.getAsString("img"));
						ActivityLauncher.startActivity(this, intent);
					} else if (url.startsWith("http://club.portal.example/showAnnounce")) {
						Intent intent = new Intent(this,
								CommunityWebActivity.class);
						ContentValues item = new ContentValues();
						// Splits the URL on "_" and reads segment 1 as the board id and segment 2
						// as the topic id. For "…showAnnounce_12_345" that gives board "12" and
						// topic "345". A URL with fewer than two underscores makes the index
						// throw.
						String[] params = url.split("_");
						item.put("topic_id", params[2]);
						item.put("board_id", params[1]);
						item.put("subject", "");

						intent.putExtra("data", item);
						ActivityLauncher.startActivity(this, intent);

					} else {
						Intent intent = new Intent(this, CustomerWebActivity.class);
						ContentValues value = new ContentValues();
						value.put("url", url);
						value.put("title", "");
						value.put("img", entry.getAsString("img"));
						value.put("ispush", false);
						intent.putExtra("data", value);
						ActivityLauncher.startActivity(this, intent);
					}
				} else {
					// Without a URL, "pic" items open the gallery with id, title and comment
					// count, "spe" items open ZhuanTiActivity, and everything else passes the
					// whole entry to NewsWebActivity.
					if (entry.getAsString("newstype").equals("pic")) {
						Intent intent = new Intent(this, AtlasActivity.class);
						intent.putExtra("id", entry.getAsString("id"));
						intent.putExtra("title", entry.getAsString("subject"));
						intent.putExtra("cnm", entry.getAsString("cnm"));
						ActivityLauncher.startActivity(this, intent);
					} 
					else if (entry.getAsString("newstype").equals("spe")) {
						Intent intent = new Intent(this, ZhuanTiActivity.class);
						intent.putExtra("img", entry.getAsString("img"));
						intent.putExtra("id", entry.getAsString("id"));
						ActivityLauncher.startActivity(this, intent);
					}
					else {
						Intent intent = new Intent(this, NewsWebActivity.class);
						intent.putExtra("data", entry);
						ActivityLauncher.startActivity(this, intent);
					}
				}
			}
		}
	}

	/*
	 * 听写结果
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() { }

		@Override
		public void onEndOfSpeech() {
			// When speech ends, the dialog switches to its "recognizing" state while the remaining
			// fragments arrive.
			loadingDialog.updateState("正在识别…", "stop");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Stores each fragment under the next index. Three callbacks give keys "0", "1" and
			// "2". Only the final one (isLast) pushes the joined text to the dialog.
			keywordMap.put(String.valueOf(keywordMap.size()), results.getResultString());
			if (isLast) {
				loadingDialog.updateState(getResultText(), "other");
			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// The dialog opens on the first volume event of a session, and later events leave it
			// as it is.
			if (!loadingDialog.isShowing()) {
				loadingDialog.updateState("请开始说话", "start");
				loadingDialog.show();
			}
		}

		@Override
		public void onError(SpeechError error) {
			// An error cancels the session but does not dismiss the dialog or clear the collected
			// fragments.
			if (null != recognizer)
				recognizer.cancel();
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) { }

		// Joins the words that JsonParser.extractWords pulls from each stored fragment, in
		// insertion order. With no fragments it returns "".
		private String getResultText() {
			String text = "";
			JsonParser parser = new JsonParser();
			for (String jsonData : keywordMap.values()) {
				text += JsonParser.extractWords(jsonData);
			}
			return text;
		}
	};

	/**
	 * 取消听写时的回调事件
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Dismissing the dialog while the recognizer is still listening stops and then cancels the
		// session. The icon is reset in every case so the next session starts clean.
		if (recognizer.isListening()) {
			recognizer.stopListening();
			recognizer.cancel();
		}
		loadingDialog.resetIcon();
	}

	/**
	 * 搜索该关键词
	 */
	void search(final String keyword) {
		// Sends the keyword, URL-encoded with Uri.encode, to the search endpoint, with the reply
		// handled by SearchResultCallback.
		HttpRequests
				.getSimple(
						0,
						new Handler(new SearchResultCallback(this)),
						"http://app.portal.example/shoujikehuduan/mdi_search.php?kw="
								+ Uri.encode(keyword));

		// 设置本地数据
		if (database.queryByTwoColumns("search", "type", "history", "name", keyword).isEmpty()) {
			if (database.queryByColumn("search", "type", "history").size() == 10)
				database.deleteFirstHistory();
			database.insertPair("search", keyword, "history");
		}
	}

	/**
	 * 加载gif图片
	 */
	private void loadImage(final String url, final ImageView imageView, int raw) {
		// The placeholder is set first, so the view shows it while loading and keeps it if
		// decoding fails.
		imageView.setImageResource(raw);
		// Looks for a cached file named with the MD5 name generator from the image loader library,
		// under the Cache directory in AppConfig.APP_DATA_DIR.
		String name = new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()
				.generate(url);
		File file = new File(AppConfig.APP_DATA_DIR + "Cache"
				+ "/" + name);
		// A cached file is decoded as a GifDrawable so it animates. An IOException is printed and
		// the placeholder stays.
		if (file.exists()) {
			try {
				GifDrawable gifFromFile = new GifDrawable(file);
				imageView.setImageDrawable(gifFromFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Without a cached file, the load goes through the image loader, posted back to the UI
			// thread from a short-lived worker thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageLoader.displayImage(url, imageView);
						}
					});
				}
			}).start();
		}
	}

	/**
	 * ListView的Adapter类
	 */
	class NewsListAdapter extends BaseAdapter {
		/**
		 * Binds the rows of the shared results list. Every count, item and type lookup reads that
		 * list at call time.
		 */
		final SearchNewsActivity activity = SearchNewsActivity.this;

		/**
		 * View holders, one per layout, are stored in each row's tag so that recycled rows skip
		 * the findViewById calls.
		 */
		private class PicHolder {
			TextView titleView;
			ImageView picView1;
			ImageView picView2;
			ImageView picView3;
			TextView specialTag;
			TextView sourceView;
			TextView commentCount;
			TextView timeView;
			TextView imageCount;
		}

		private class PicTwoHolder {
			TextView titleView;
			ImageView picView;
			ImageView playIcon;
			TextView specialTag;
			TextView sourceView;
			TextView commentCount;
			TextView timeView;
		}
		
		private class VideoHolder {
			TextView titleView;
			ImageView picView;
			TextView specialTag;
			TextView sourceView;
			TextView commentCount;
			TextView timeView;
		}
		
		private class TitleHolder {
			TextView titleView;
			TextView specialTag;
			TextView sourceView;
			TextView commentCount;
			TextView timeView;
		}

		private class LvHolder {
			ImageView logoView;
			TextView titleView;
			TextView specialTag;
			TextView sourceView;
			TextView commentCount;
			TextView timeView;
		}

		/**
		 * The three function slots each have a layout, icon and text. Only the first two have a
		 * divider.
		 */
		private class FuncHolder {
			RelativeLayout firstLayout;
			ImageView firstIcon;
			TextView firstText;
			View firstDivider;
			RelativeLayout secondLayout;
			ImageView secondIcon;
			TextView secondText;
			View secondDivider;
			RelativeLayout thirdLayout;
			ImageView thirdIcon;
			TextView thirdText;
		}

		@Override
		public int getCount() {
			// The row count is the live size of results, so notifyDataSetChanged is needed after
			// that list changes.
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so they do not stay with an item if the list is reordered.
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds or reuses the view for the row's type, then fills it. Holder variables for
			// the other types stay null.
			ContentValues entry = results.get(position);
			PicHolder picHolder = null;
			LvHolder lvHolder = null;
			PicTwoHolder picTwoHolder = null;
			FuncHolder funcHolder = null;
			TitleHolder titleHolder = null;
			VideoHolder videoHolder =null;

			// The type decides both the layout to inflate and how a recycled tag is cast. ListView
			// hands back only views made for the same type, so each cast matches its holder.
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case 0:
					convertView = LayoutInflater.from(SearchNewsActivity.this)
							.inflate(R.layout.item_news_pic, parent, false);
					picHolder = new PicHolder();
					picHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
					picHolder.picView1 = (ImageView) convertView.findViewById(R.id.iv_1);
					picHolder.picView2 = (ImageView) convertView.findViewById(R.id.iv_2);
					picHolder.picView3 = (ImageView) convertView.findViewById(R.id.iv_3);
					picHolder.specialTag = (TextView) convertView.findViewById(R.id.tv_zhuanti);
					picHolder.commentCount = (TextView) convertView.findViewById(R.id.tv_gentie);
					picHolder.sourceView = (TextView) convertView.findViewById(R.id.tv_source);
					picHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
					picHolder.imageCount = (TextView) convertView.findViewById(R.id.tv_number);
					convertView.setTag(picHolder);
					break;

				case 1:
					convertView = LayoutInflater.from(SearchNewsActivity.this)
							.inflate(R.layout.item_news_func, parent, false);
					funcHolder = new FuncHolder();
					funcHolder.firstLayout = (RelativeLayout) convertView.findViewById(R.id.ll_first_func);
					funcHolder.firstIcon = (ImageView) convertView.findViewById(R.id.iv_first_func);
					funcHolder.firstText = (TextView) convertView.findViewById(R.id.tv_first_func);
					funcHolder.firstDivider = (View) convertView.findViewById(R.id.divider_first);

					funcHolder.secondLayout = (RelativeLayout) convertView.findViewById(R.id.ll_second_func);
					funcHolder.secondIcon = (ImageView) convertView.findViewById(R.id.iv_second_func);
					funcHolder.secondText = (TextView) convertView.findViewById(R.id.tv_second_func);
					funcHolder.secondDivider = (View) convertView.findViewById(R.id.divider_second);

					funcHolder.thirdLayout = (RelativeLayout) convertView.findViewById(R.id.ll_third_func);
					funcHolder.thirdIcon = (ImageView) convertView.findViewById(R.id.iv_third_func);
					funcHolder.thirdText = (TextView) convertView.findViewById(R.id.tv_third_func);
					convertView.setTag(funcHolder);
					break;

				case 2:
					convertView = LayoutInflater.from(SearchNewsActivity.this)
					.inflate(R.layout.item_news_title, parent, false);
					titleHolder = new TitleHolder();
					titleHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
					titleHolder.specialTag = (TextView) convertView.findViewById(R.id.tv_zhuanti);
					titleHolder.commentCount = (TextView) convertView.findViewById(R.id.tv_gentie);
					titleHolder.sourceView = (TextView) convertView.findViewById(R.id.tv_source);
					titleHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
					convertView.setTag(titleHolder);
					break;

				case 3:
					convertView = LayoutInflater.from(SearchNewsActivity.this)
							.inflate(R.layout.item_news_lv, parent, false);
					lvHolder = new LvHolder();
					lvHolder.logoView = (ImageView) convertView.findViewById(R.id.iv_logo);
					lvHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
					lvHolder.specialTag = (TextView) convertView.findViewById(R.id.tv_zhuanti);
					lvHolder.commentCount = (TextView) convertView.findViewById(R.id.tv_gentie);
					lvHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
					lvHolder.sourceView = (TextView) convertView.findViewById(R.id.tv_source);						
					convertView.setTag(lvHolder);
					break;

				case 4:
					convertView = LayoutInflater.from(SearchNewsActivity.this)
					.inflate(R.layout.item_news_pic2, parent, false);
					picTwoHolder = new PicTwoHolder();
					picTwoHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
					picTwoHolder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
					picTwoHolder.playIcon = (ImageView) convertView.findViewById(R.id.iv_play);
					picTwoHolder.specialTag = (TextView) convertView.findViewById(R.id.tv_zhuanti);
					picTwoHolder.commentCount = (TextView) convertView.findViewById(R.id.tv_gentie);
					picTwoHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
					picTwoHolder.sourceView = (TextView) convertView.findViewById(R.id.tv_source);						
					convertView.setTag(picTwoHolder);
					break;

					
				case 5:
					convertView = LayoutInflater.from(SearchNewsActivity.this)
					.inflate(R.layout.item_news_pic2, parent, false);
					videoHolder = new VideoHolder();
					videoHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
					videoHolder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
					videoHolder.specialTag = (TextView) convertView.findViewById(R.id.tv_zhuanti);
					videoHolder.commentCount = (TextView) convertView.findViewById(R.id.tv_gentie);
					videoHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
					videoHolder.sourceView = (TextView) convertView.findViewById(R.id.tv_source);						
					convertView.setTag(videoHolder);
					break;

				default:
					break;
				}
			} else {
				// Recycled row: its holder comes back from the tag set when it was first inflated.
				switch (type) {
				case 0:
					picHolder = (PicHolder) convertView.getTag();
					break;

				case 1:
					funcHolder = (FuncHolder) convertView.getTag();
					break;

				case 2:
					titleHolder = (TitleHolder) convertView.getTag();
					break;

				case 3:
					lvHolder = (LvHolder) convertView.getTag();
					break;

				case 4:
					picTwoHolder = (PicTwoHolder) convertView.getTag();
					break;

				case 5:
					videoHolder = (VideoHolder) convertView.getTag();
					break;
					
				default:
					break;
				}
			}

			switch (type) {
			case 0:
				try {
					String title = entry.getAsString("subject");
					// A subject whose third character is ':' shows its first two characters as a
					// tag and the text after the colon as the title. "AB:Rest" gives tag "AB" and
					// title "Rest".
					if (title.length() > 2 && title.charAt(2) == ':') {
						picHolder.specialTag
								.setText(title.substring(0, 2));
						picHolder.specialTag.setVisibility(View.VISIBLE);
						title = title.substring(3);
					} else {
						picHolder.specialTag.setVisibility(View.GONE);
					}

					picHolder.titleView.setText(title);
					// A comment count of "0" hides the counter; any other value is shown with the
					// "评" suffix, e.g. "12评".
					if (TextUtils.equals(entry.getAsString("cnm"), "0"))
						picHolder.commentCount.setVisibility(View.GONE);
					else {
						picHolder.commentCount.setVisibility(View.VISIBLE);
						picHolder.commentCount.setText(entry
								.getAsString("cnm") + "评");
					}
					picHolder.sourceView.setText(entry.getAsString("source"));
					picHolder.timeView.setText(entry.getAsString("newstime"));

					// The "imgs" JSON array feeds the "N图" count and the first three "link"
					// values. An array with fewer than three entries throws inside the loop, and
					// the catch below skips the color setup for that row.
					ImageView[] images = { picHolder.picView1, picHolder.picView2, picHolder.picView3 };
					String imagesString = entry.getAsString("imgs");
					JSONArray imageArray = new JSONArray(imagesString);
					picHolder.imageCount.setText(String.valueOf(imageArray.length()) + "图");
					for (int i = 0; i < images.length; i++) {
						boolean isGif = false;
						if (imageArray.getJSONObject(i).getString("link").endsWith(".gif")
								||imageArray.getJSONObject(i).getString("link").endsWith(".GIF"))
							isGif = true;
						if (TextUtils.equals(QDApplication.themeMode, "day")) {
							// When Wi-Fi is off and the no-image preference is on, an empty URL is
							// shown and the tag cleared, so the real image loads once that
							// condition no longer holds.
							if (!QDApplication.isWifiConnected && new PrefUtil().isWutuEnabled(SearchNewsActivity.this)) {
								imageLoader.displayImage("", images[i], QDApplication.dayImageOptions);
								images[i].setTag(null);
							} else {
								// The tag remembers the URL a view last loaded. A recycled view
								// that already shows this link is not reloaded, and links ending
								// in ".gif" or ".GIF" go through loadImage with the theme's
								// placeholder.
								if (!imageArray.getJSONObject(i).getString("link").equals(images[i].getTag())) {
									if (isGif)
										loadImage(imageArray.getJSONObject(i).getString("link"), images[i], R.mipmap.jiazai_wide);
									else
										imageLoader.displayImage(imageArray.getJSONObject(i).getString("link"), images[i], QDApplication.dayImageOptions);
									images[i].setTag(imageArray.getJSONObject(i).getString("link"));
								}
							}
						} else {
							if (!QDApplication.isWifiConnected && new PrefUtil().isWutuEnabled(SearchNewsActivity.this)) {
								imageLoader.displayImage("", images[i], QDApplication.nightImageOptions);
								images[i].setTag(null);
							} else {
								if (!imageArray.getJSONObject(i).getString("link").equals(images[i].getTag())) {
									if (isGif)
										loadImage(imageArray.getJSONObject(i).getString("link"), images[i], R.mipmap.jiazai_wide_night);
									else
										imageLoader.displayImage(imageArray.getJSONObject(i).getString("link"), images[i], QDApplication.nightImageOptions);
									images[i].setTag(imageArray.getJSONObject(i).getString("link"));
								}
							}
						}
					}

					// The title uses the normal color until the item's id appears in the "read"
					// table with type "0", then the dimmer memo color. Source, comments and time
					// always use the memo color.
					if (TextUtils.equals(QDApplication.themeMode, "day")) {
						if (database
								.queryByTwoColumns("read", "type", "0", "id", entry.getAsString("id"))
								.size() == 0)
							picHolder.titleView.setTextColor(getResources().getColor(R.color.news_title));
						else
							picHolder.titleView.setTextColor(getResources().getColor(R.color.news_memo));
						picHolder.sourceView.setTextColor(getResources().getColor(R.color.news_memo));
						picHolder.commentCount.setTextColor(getResources().getColor(R.color.news_memo));
						picHolder.timeView.setTextColor(getResources().getColor(R.color.news_memo));
					} else {
						if (database
								.queryByTwoColumns("read", "type", "0", "id", entry.getAsString("id"))
								.size() == 0)
							picHolder.titleView.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
						else
							picHolder.titleView.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
						picHolder.sourceView.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
						picHolder.commentCount.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
						picHolder.timeView.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 1:
				try {
					// Function rows need at least three objects in "imgs", each with "img",
					// "title" and "url" keys. Otherwise a JSONException stops binding at the
					// missing key.
					final JSONArray imageArray = new JSONArray(
							entry.getAsString("imgs"));
					// Each icon reloads only when its tag differs from the new URL. These icons
					// always use the day image options in both themes.
					if (!imageArray.getJSONObject(0).getString("img").equals(funcHolder.firstIcon.getTag())) {
						imageLoader.displayImage(imageArray.getJSONObject(0).getString(
								"img"), funcHolder.firstIcon,
								QDApplication.dayImageOptions);
						funcHolder.firstIcon.setTag(imageArray.getJSONObject(0).getString("img"));
					}
					if (!imageArray.getJSONObject(1).getString("img").equals(funcHolder.secondIcon.getTag())) {
						imageLoader.displayImage(imageArray.getJSONObject(1).getString(
								"img"), funcHolder.secondIcon,
								QDApplication.dayImageOptions);
						funcHolder.secondIcon.setTag(imageArray.getJSONObject(1).getString("img"));
					}
					if (!imageArray.getJSONObject(2).getString("img").equals(funcHolder.thirdIcon.getTag())) {
						imageLoader.displayImage(imageArray.getJSONObject(2).getString(
								"img"), funcHolder.thirdIcon,
								QDApplication.dayImageOptions);						
						funcHolder.thirdIcon.setTag(imageArray.getJSONObject(2).getString("img"));
					}

					funcHolder.firstText.setText(imageArray.getJSONObject(0).getString("title"));
					funcHolder.secondText.setText(imageArray.getJSONObject(1).getString("title"));
					funcHolder.thirdText.setText(imageArray.getJSONObject(2).getString("title"));

					// One Intent serves all three buttons. Each click overwrites its "data" extra
					// with that slot's title, url, img and ispush=false before starting
					// CustomerWebActivity.
					final Intent intent = new Intent(SearchNewsActivity.this, CustomerWebActivity.class);
					funcHolder.firstLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ContentValues funcItem = new ContentValues();
							try {
								funcItem.put("title", imageArray.getJSONObject(0).getString("title"));
								funcItem.put("url", imageArray.getJSONObject(0).getString("url"));
								funcItem.put("img", imageArray.getJSONObject(0).getString("img"));
								funcItem.put("ispush", false);
								intent.putExtra("data", funcItem);
								ActivityLauncher.startActivity(SearchNewsActivity.this, intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

					funcHolder.secondLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ContentValues funcItem = new ContentValues();
							try {
								funcItem.put("title", imageArray.getJSONObject(1).getString("title"));
								funcItem.put("url", imageArray.getJSONObject(1).getString("url"));
								funcItem.put("img", imageArray.getJSONObject(1).getString("img"));
								funcItem.put("ispush", false);
								intent.putExtra("data", funcItem);
								ActivityLauncher.startActivity(SearchNewsActivity.this, intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

					funcHolder.thirdLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ContentValues funcItem = new ContentValues();
							try {
								funcItem.put("title", imageArray.getJSONObject(2).getString("title"));
								funcItem.put("url", imageArray.getJSONObject(2).getString("url"));
								funcItem.put("img", imageArray.getJSONObject(2).getString("img"));
								funcItem.put("ispush", false);
								intent.putExtra("data", funcItem);
								ActivityLauncher.startActivity(SearchNewsActivity.this, intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					
					// Only text and dividers change with the theme; the icons are not touched
					// here.
					if (TextUtils.equals(QDApplication.themeMode, "day")) {
						funcHolder.firstText.setTextColor(getResources().getColor(R.color.news_title));
						funcHolder.firstDivider.setBackgroundResource(R.color.divide_color_day);
						funcHolder.secondText.setTextColor(getResources().getColor(R.color.news_title));
						funcHolder.secondDivider.setBackgroundResource(R.color.divide_color_day);
						funcHolder.thirdText.setTextColor(getResources().getColor(R.color.news_title));
					}
					else {
						funcHolder.firstText.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
						funcHolder.firstDivider.setBackgroundResource(R.color.divide_color_night);
						funcHolder.secondText.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
						funcHolder.secondDivider.setBackgroundResource(R.color.divide_color_night);
						funcHolder.thirdText.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 2:
				String title2 = entry.getAsString("subject");
				String cnm2 = entry.getAsString("cnm");
				// setLabel writes the tag text and reports whether one applies; visibility is set
				// from its answer.
				if (setLabel(title2, entry.getAsString("newstype"), titleHolder.specialTag))
					titleHolder.specialTag.setVisibility(View.VISIBLE);
				else
					titleHolder.specialTag.setVisibility(View.GONE);
				titleHolder.sourceView.setText(entry.getAsString("source"));
				if (TextUtils.equals(cnm2, "0"))					
					titleHolder.commentCount.setVisibility(View.GONE);
				else {
					titleHolder.commentCount.setVisibility(View.VISIBLE);
					titleHolder.commentCount.setText(cnm2 + "评");
				}
				titleHolder.timeView.setText(entry.getAsString("newstime"));
				// The "XX:" prefix is cut off the title here too. A null subject is passed to
				// setText as is.
				if (title2 != null && title2.length() > 2 && title2.charAt(2) == ':')
					titleHolder.titleView.setText(title2.substring(3));
				else
					titleHolder.titleView.setText(title2);
				if (TextUtils.equals(QDApplication.themeMode, "day")) {
					if (database
							.queryByTwoColumns("read", "type", "0", "id", entry.getAsString("id"))
							.size() == 0)
						titleHolder.titleView.setTextColor(getResources().getColor(R.color.news_title));
					else
						titleHolder.titleView.setTextColor(getResources().getColor(R.color.news_memo));
					titleHolder.sourceView.setTextColor(getResources().getColor(R.color.news_memo));
					titleHolder.commentCount.setTextColor(getResources().getColor(R.color.news_memo));
					titleHolder.timeView.setTextColor(getResources().getColor(R.color.news_memo));
				} else {
					if (database
							.queryByTwoColumns("read", "type", "0", "id", entry.getAsString("id"))
							.size() == 0) {
						titleHolder.titleView.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
					} else
						titleHolder.titleView.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
					titleHolder.sourceView.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
					titleHolder.commentCount.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
					titleHolder.timeView.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
				}									
				break;

			case 3:
				String title3 = entry.getAsString("subject");
				String cnm3 = entry.getAsString("cnm");

				if (setLabel(title3, entry.getAsString("newstype"), lvHolder.specialTag))
					lvHolder.specialTag.setVisibility(View.VISIBLE);
				else
					lvHolder.specialTag.setVisibility(View.GONE);
				lvHolder.sourceView.setText(entry.getAsString("source"));
				lvHolder.timeView.setText(entry.getAsString("newstime"));

				if (TextUtils.equals(cnm3, "0"))
					lvHolder.commentCount.setVisibility(View.GONE);
				else {
					lvHolder.commentCount.setVisibility(View.VISIBLE);
					lvHolder.commentCount.setText(cnm3 + "评");						
				}
				if (title3 != null && title3.length() > 2 && title3.charAt(2) == ':')
					lvHolder.titleView.setText(title3.substring(3));
				else
					lvHolder.titleView.setText(title3);
				boolean isGif = false;
				// GIF detection looks only at the URL suffix in either case. An empty or missing
				// "img" is treated as a non-GIF.
				if (!TextUtils.isEmpty(entry.getAsString("img"))) {
					if (entry.getAsString("img").endsWith(".gif")
							|| entry.getAsString("img").endsWith(".GIF"))
						isGif = true;
				}
				if (TextUtils.equals(QDApplication.themeMode, "day")) {
					if (!QDApplication.isWifiConnected && new PrefUtil().isWutuEnabled(SearchNewsActivity.this)) {
						imageLoader.displayImage("", lvHolder.logoView, QDApplication.dayImageOptions);
						lvHolder.logoView.setTag(null);
					} else {
						// Binding a real image calls equals on "img", so it must be non-null
						// unless the no-image branch above applies.
						if (!entry.getAsString("img").equals(lvHolder.logoView.getTag())) {
							if (isGif)
								loadImage(entry.getAsString("img"), lvHolder.logoView, R.mipmap.jiazai_wide);
							else
								imageLoader.displayImage(entry.getAsString("img"), lvHolder.logoView, QDApplication.dayImageOptions);
							lvHolder.logoView.setTag(entry.getAsString("img"));
						}
					}
					if (database
							.queryByTwoColumns("read", "type", "0", "id", entry.getAsString("id"))
							.size() == 0)
						lvHolder.titleView.setTextColor(getResources().getColor(R.color.news_title));
					else
						lvHolder.titleView.setTextColor(getResources().getColor(R.color.news_memo));
					lvHolder.sourceView.setTextColor(getResources().getColor(R.color.news_memo));
					lvHolder.commentCount.setTextColor(getResources().getColor(R.color.news_memo));
					lvHolder.timeView.setTextColor(getResources().getColor(R.color.news_memo));
				} else {
					if (!QDApplication.isWifiConnected && new PrefUtil().isWutuEnabled(SearchNewsActivity.this)) {
						imageLoader.displayImage("", lvHolder.logoView, QDApplication.nightImageOptions);
						lvHolder.logoView.setTag(null);
					} else {
						if (!entry.getAsString("img").equals(lvHolder.logoView.getTag())) {
							if (isGif)
								loadImage(entry.getAsString("img"), lvHolder.logoView, R.mipmap.jiazai_wide_night);
							else
								imageLoader.displayImage(entry.getAsString("img"), lvHolder.logoView, QDApplication.nightImageOptions);
							lvHolder.logoView.setTag(entry.getAsString("img"));
						}
					}
					if (database
							.queryByTwoColumns("read", "type", "0", "id", entry.getAsString("id"))
							.size() == 0)
						lvHolder.titleView.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
					else
						lvHolder.titleView.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
					lvHolder.sourceView.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
					lvHolder.commentCount.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
					lvHolder.timeView.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
				}
				break;

			case 4:
				String title4 = entry.getAsString("subject");
				// Unlike setLabel, this uses only the subject prefix and also gives the tag the
				// biaoqian background.
				if (title4.length() > 2 && title4.charAt(2) == ':') {
					picTwoHolder.specialTag.setText(title4.substring(0, 2));
					picTwoHolder.specialTag.setBackgroundResource(R.mipmap.biaoqian);
					picTwoHolder.specialTag.setVisibility(View.VISIBLE);
					title4=title4.substring(3);
				}
				else
					picTwoHolder.specialTag.setVisibility(View.GONE);
				picTwoHolder.titleView.setText(title4);
				// The picture height is 45% of the screen width, truncated: a width of 1080 gives
				// 486.
				picTwoHolder.picView.getLayoutParams().height = (int) (QDApplication.screenWidth * 0.45);
				// The play icon is always hidden for "pic2" rows.
				picTwoHolder.playIcon.setVisibility(View.GONE);
				String cnm4 = entry.getAsString("cnm");
				if (TextUtils.equals(cnm4, "0"))
					picTwoHolder.commentCount.setVisibility(View.GONE);
				else {
					picTwoHolder.commentCount.setVisibility(View.VISIBLE);
					picTwoHolder.commentCount.setText(cnm4 + "评");
				}
				picTwoHolder.sourceView.setText(entry.getAsString("source"));
				picTwoHolder.timeView.setText(entry.getAsString("newstime"));
				boolean isGif2 = false;
				if (!TextUtils.isEmpty(entry.getAsString("img"))) {
					if (entry.getAsString("img").endsWith(".gif")
							|| entry.getAsString("img").endsWith(".GIF"))
						isGif2 = true;
				}
				if (TextUtils.equals(QDApplication.themeMode, "day")) {
					if (!QDApplication.isWifiConnected && new PrefUtil().isWutuEnabled(SearchNewsActivity.this)) {
						imageLoader.displayImage("", picTwoHolder.picView,
								QDApplication.dayImageOptions);
						picTwoHolder.picView.setTag(null);
					} else {
						if (!entry.getAsString("img").equals(picTwoHolder.picView.getTag())) {
							if (isGif2)
								loadImage(entry.getAsString("img"), picTwoHolder.picView, R.mipmap.jiazai_wide);
							else
								imageLoader.displayImage(entry.getAsString("img"), picTwoHolder.picView, QDApplication.dayImageOptions);
							picTwoHolder.picView.setTag(entry.getAsString("img"));
						}
					}
					if (database
							.queryByTwoColumns("read", "type", "0", "id", entry.getAsString("id"))
							.size() == 0)
						picTwoHolder.titleView.setTextColor(getResources().getColor(R.color.news_title));
					else
						picTwoHolder.titleView.setTextColor(getResources().getColor(R.color.news_memo));
					picTwoHolder.sourceView.setTextColor(getResources().getColor(R.color.news_memo));
					picTwoHolder.commentCount.setTextColor(getResources().getColor(R.color.news_memo));
					picTwoHolder.timeView.setTextColor(getResources().getColor(R.color.news_memo));
				} else {
					if (!QDApplication.isWifiConnected && new PrefUtil().isWutuEnabled(SearchNewsActivity.this)) {
						imageLoader.displayImage("", picTwoHolder.picView, QDApplication.nightImageOptions);
						picTwoHolder.picView.setTag(null);
					} else {
						if (!entry.getAsString("img").equals(picTwoHolder.picView.getTag())) {
							if (isGif2)
								loadImage(entry.getAsString("img"), picTwoHolder.picView, R.mipmap.jiazai_wide_night);
							else
								imageLoader.displayImage(entry.getAsString("img"), picTwoHolder.picView, QDApplication.nightImageOptions);
							picTwoHolder.picView.setTag(entry.getAsString("img"));
						}
					}
					if (database
							.queryByTwoColumns("read", "type", "0", "id", entry.getAsString("id"))
							.size() == 0)
						picTwoHolder.titleView.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
					else
						picTwoHolder.titleView.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
					picTwoHolder.sourceView.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
					picTwoHolder.commentCount.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
					picTwoHolder.timeView.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
				}
				break;
		
			case 5:
				String title5 = entry.getAsString("subject");
				// Video rows reuse the pic2 layout, with the same prefix tag, 45% height and image
				// rules, but never touch the play icon.
				if (title5.length() > 2 && title5.charAt(2) == ':') {
					videoHolder.specialTag.setText(title5.substring(0, 2));
					videoHolder.specialTag.setBackgroundResource(R.mipmap.biaoqian);
					videoHolder.specialTag.setVisibility(View.VISIBLE);
					title5=title5.substring(3);
				}
				else
					videoHolder.specialTag.setVisibility(View.GONE);
				videoHolder.titleView.setText(title5);
				videoHolder.picView.getLayoutParams().height = (int) (QDApplication.screenWidth * 0.45);
				String cnm5 = entry.getAsString("cnm");
				if (TextUtils.equals(cnm5, "0"))
					videoHolder.commentCount.setVisibility(View.GONE);
				else {
					videoHolder.commentCount.setVisibility(View.VISIBLE);
					videoHolder.commentCount.setText(cnm5 + "评");
				}
				videoHolder.sourceView.setText(entry.getAsString("source"));
				videoHolder.timeView.setText(entry.getAsString("newstime"));
				boolean isGif5 = false;
				if (!TextUtils.isEmpty(entry.getAsString("img"))) {
					if (entry.getAsString("img").endsWith(".gif")
							|| entry.getAsString("img").endsWith(".GIF"))
						isGif5 = true;
				}
				if (TextUtils.equals(QDApplication.themeMode, "day")) {
					if (!QDApplication.isWifiConnected && new PrefUtil().isWutuEnabled(SearchNewsActivity.this)) {
						imageLoader.displayImage("", videoHolder.picView,
								QDApplication.dayImageOptions);
						videoHolder.picView.setTag(null);
					} else {
						if (!entry.getAsString("img").equals(videoHolder.picView.getTag())) {
							if (isGif5)
								loadImage(entry.getAsString("img"), videoHolder.picView, R.mipmap.jiazai_wide);
							else
								imageLoader.displayImage(entry.getAsString("img"), videoHolder.picView, QDApplication.dayImageOptions);
							videoHolder.picView.setTag(entry.getAsString("img"));
						}
					}
					if (database
							.queryByTwoColumns("read", "type", "0", "id", entry.getAsString("id"))
							.size() == 0)
						videoHolder.titleView.setTextColor(getResources().getColor(R.color.news_title));
					else
						videoHolder.titleView.setTextColor(getResources().getColor(R.color.news_memo));
					videoHolder.sourceView.setTextColor(getResources().getColor(R.color.news_memo));
					videoHolder.commentCount.setTextColor(getResources().getColor(R.color.news_memo));
					videoHolder.timeView.setTextColor(getResources().getColor(R.color.news_memo));
				} else {
					if (!QDApplication.isWifiConnected && new PrefUtil().isWutuEnabled(SearchNewsActivity.this)) {
						imageLoader.displayImage("", videoHolder.picView, QDApplication.nightImageOptions);
						videoHolder.picView.setTag(null);
					} else {
						if (!entry.getAsString("img").equals(videoHolder.picView.getTag())) {
							if (isGif5)
								loadImage(entry.getAsString("img"), videoHolder.picView, R.mipmap.jiazai_wide_night);
							else
								imageLoader.displayImage(entry.getAsString("img"), videoHolder.picView, QDApplication.nightImageOptions);
							videoHolder.picView.setTag(entry.getAsString("img"));
						}
					}
					if (database
							.queryByTwoColumns("read", "type", "0", "id", entry.getAsString("id"))
							.size() == 0)
						videoHolder.titleView.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
					else
						videoHolder.titleView.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
					videoHolder.sourceView.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
					videoHolder.commentCount.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
					videoHolder.timeView.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
				}
				break;
			default:
				break;
			}
			return convertView;
		}

		/**
		 * 设置标签
		 */
		private boolean setLabel(String title, String type, TextView view) {
			// The tag text is chosen in order: the subject's two-character prefix, then "专题" for
			// "spe", then "图集" for "pic". "AB:x" of type "spe" gives "AB". It returns false
			// without changing the view when none applies.
			boolean result = true;
			if (title != null && title.length() > 2 && title.charAt(2) == ':')
				view.setText(title.substring(0, 2));
			else if ("spe".equals(type))
				view.setText("专题");
			else if ("pic".equals(type))
				view.setText("图集");
			else
				result = false;
			return result;
		}

		/**
		 * 返回视图类型的数目
		 */
		@Override
		public int getViewTypeCount() {
			// Must stay at 6, because getItemViewType returns values 0 to 5 and ListView keeps a
			// recycle pool for each type.
			return 6;
		}

		/*
		 * 返回position位置所对应item的视图类型
		 * @see android.widget.Adapter#getItemViewType(int)
		 */
		@Override
		public int getItemViewType(int position) {
			ContentValues entry = results.get(position);
			int type;
			// "pic" and "pic3" share type 0, "func" is 1, "title" 2, "pic2" 4, and anything else,
			// including unknown values, falls to 3.
			switch (entry.getAsString("newstype")) {
			case "pic":
				type = 0;
				break;

			case "func":
				type = 1;
				break;

			case "title":
				type = 2;
				break;

			case "pic2":
				type = 4;
				break;

			case "pic3":
				type = 0;
				break;

			default:
				type = 3;
				break;
			}
			// A subject containing "视频:" overrides every mapping above with type 5, even for a
			// "func" or "title" row.
			if (entry.getAsString("subject").contains("视频:"))
				type = 5;
			return type;
		}
	}
}
