/*
 * Shows a column's videos in a list and plays a video inside its own row through that row's
 * BVideoView. A start runs as message 0 on eventHandler's background HandlerThread. Under lock,
 * that thread waits for the previous video to end (isReady) unless the player is idle. Stops are
 * Runnables posted to the same thread, while interface updates go through callbackHandler on the
 * main looper. playingPosition names the expanded row; stopPlaying sets it to -1, and the next
 * notifyDataSetChanged lets getView collapse panels or stop playback when recycling moves the
 * playing row. Refreshes, tab switches and view destruction all go through stopPlaying.
 */
package com.zennotec.qd.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.activity.CommentActivity;
import com.zennotec.qd.entity.Video;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.PrefUtil;
import com.zennotec.qd.util.ShareHelper;
import com.zennotec.qd.view.PromptDialog;
import com.zennotec.qd.view.SharePopupWindow;

import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * 视频栏目列表：每行可在行内用 BVideoView 播放，可全屏、分享。
 */
public class VideoListFragment extends AdListFragment {
	// 控制栏无操作后自动隐藏的时间
	private static final long HIDE_CONTROLS_DELAY = 5000;

	// 界面线程：播放进度（消息1）及各回调的界面更新
	final Handler callbackHandler = new Handler(Looper.getMainLooper(), new VideoProgressCallback(this));
	// 播放线程：开始播放（消息0，arg1 为位置，obj 为地址）
	Handler eventHandler;
	/**
	 * Created and started in onCreate and quit in onDestroy. eventHandler's looper runs on this
	 * thread.
	 */
	private HandlerThread eventThread;

	/**
	 * Its tag is the row's player panel, set in getView; onFragmentHidden uses that tag to reach
	 * the play button.
	 */
	BVideoView videoView;// 当前使用的播放器
	/**
	 * EventHandler waits for isReady only when this is not PLAYER_IDLE, so a start from the idle
	 * state goes straight through.
	 */
	PlayerStatus playerStatus = PlayerStatus.PLAYER_IDLE;
	/**
	 * -1 means nothing is playing. getView compares this value with each row's position to decide
	 * which panel stays expanded.
	 */
	int playingPosition = -1;// 播放中的条目位置
	// 上一个视频结束（完成或出错）后置 true，并唤醒等待 lock 的播放线程
	final Object lock = new Object();
	/**
	 * Starts true, so the first start needs no wait. EventHandler reads and clears it while
	 * holding lock.
	 */
	boolean isReady = true;
	/**
	 * While this is set, getView skips its recycling check, so rows rebound during the fullscreen
	 * switch do not stop playback.
	 */
	boolean isLoading;// 由全屏按钮进入全屏时置位（下次点按退出）；无论按钮、返回键或播完，退出全屏时都由 FullscreenLayoutCallback 复位
	/**
	 * Replaced on each startHideTimer call and nulled by cancelHideTimer. Its task runs on the
	 * Timer's own background thread.
	 */
	Timer hideTimer;// 控制栏自动隐藏

	Video currentVideo;// 分享中的视频
	ShareHelper shareHelper;
	SharePopupWindow popupWindow;
	PromptDialog loadingDialog;// 非WIFI提示

	/**
	 * EventHandler compares against PLAYER_IDLE to decide whether a previous video must end before
	 * the next one starts.
	 */
	enum PlayerStatus {
		PLAYER_IDLE, PLAYER_PREPARED, PLAYER_COMPLETED
	}

	/**
	 * Android recreates fragments through this public no-argument constructor, so it must stay.
	 */
	public VideoListFragment() {
	}

	/**
	 * columnId later serves as the request URL base in onLoadFinished, which appends &minid to it.
	 */
	public VideoListFragment(String columnId, String boardId, String channelId, String picSize) {
		super(columnId, boardId, channelId, picSize);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The thread must exist before any view is bound, because stopPlaying uses eventHandler
		// without a null check.
		eventThread = new HandlerThread("video_event");
		eventThread.start();
		eventHandler = new EventHandler(eventThread.getLooper());
	}

	@Override
	public void onDestroyView() {
		// The stop itself runs later on the playback thread; here it is only queued, along with
		// resetting playingPosition and the timers.
		stopPlaying();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// quit discards whatever is still queued on the playback looper, including a stop posted
		// by onDestroyView.
		eventThread.quit();
		super.onDestroy();
	}

	@Override
	protected void initData() {
		shareHelper = new ShareHelper(activity);
		popupWindow = new SharePopupWindow(activity, new ShareMenuClickListener(this));
		loadingDialog = new PromptDialog(activity, R.style.dialog_normal);
	}

	@Override
	public void updateUi() {
		// Only an empty list triggers a request, so returning to the tab keeps the videos already
		// loaded.
		if (videoList.size() == 0) {
			requestData();
		}
	}

	@Override
	protected void onLoadFinished() {
		// Requests the next page using the last video's id, e.g. a last id of 123 appends
		// &minid=123 to the column URL. get(size - 1) needs at least one loaded video.
		String url = columnId + "&minid=" + videoList.get(videoList.size() - 1).getId();
		HttpRequests.get(getActivity(), 1, handler, url);
	}

	/**
	 * The video list is not cached: the "retie" table named by its constructor no longer exists.
	 */
	@Override
	protected void loadCachedItems() {
	}

	/**
	 * A refresh replaces videoList, so the playing position no longer points at the same video.
	 */
	@Override
	public void onVideosLoaded(List<Video> list) {
		// Stopping first sets playingPosition to -1 before the rows are rebound, so every player
		// panel collapses.
		stopPlaying();
		adapter.notifyDataSetChanged();
	}

	@Override
	public List<Video> parseVideoRefresh(String json) {
		return parseVideos(json);
	}

	@Override
	public List<Video> parseVideoMore(String json) {
		return parseVideos(json);
	}

	/**
	 * The answer is {"data":[...]}; a leading array in data holds banner ads, which this column
	 * does not show. Returns null for unparsable input or an empty list.
	 */
	private List<Video> parseVideos(String json) {
		try {
			Gson gson = new Gson();
			// A missing "data" key leaves data null; the following size() call then throws, and
			// the catch below turns that into a null result.
			JsonArray data = gson.fromJson(json, JsonObject.class).getAsJsonArray("data");
			// Only the first element is checked. For example, [[ad,ad],{v1},{v2}] becomes
			// [{v1},{v2}], while a list of plain objects stays whole.
			if (data.size() > 0 && data.get(0).isJsonArray()) {
				data.remove(0);
			}
			// VideoListTypeToken supplies the generic Type that Gson needs to build the list.
			List<Video> list = gson.fromJson(data, new VideoListTypeToken(this).getType());
			// An empty page becomes null, so the caller cannot tell it apart from a parse failure.
			return list.isEmpty() ? null : list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new PlaybackHolder();
	}

	/**
	 * Video rows handle their own clicks (play, comments, share).
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * The video column adds no banner header, so no ad can be selected.
	 */
	@Override
	protected void onAdSelected(ContentValues contentValues) {
	}

	/**
	 * Called by TabbedListFragment when the video page is left for a neighbouring tab, and through
	 * pauseVideo when another bottom tab is opened: playback stops and the player folds away.
	 */
	@Override
	public void onFragmentShown() {
		// With playingPosition now -1, the rebind collapses the panel in every row.
		stopPlaying();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Called through resumeVideo when the window loses focus outside fullscreen: playback pauses.
	 */
	@Override
	public void onFragmentHidden() {
		// Only a playing video is paused. The row's panel is reached through videoView's tag so
		// its button can show the play icon again.
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
			RelativeLayout player = (RelativeLayout) videoView.getTag();
			((ImageView) player.findViewById(R.id.play_btn)).setImageResource(R.drawable.play_btn_style);
		}
	}

	/**
	 * Stops the current video on the playback thread and drops any pending start. The SDK's
	 * completion callback then releases a waiting start (isReady).
	 */
	private void stopPlaying() {
		// Queued starts are removed first, so none runs after the stop posted below. A start that
		// is already running still finishes before the stop.
		eventHandler.removeMessages(0);
		if (videoView != null) {
			eventHandler.post(new StopPlaybackRunnable(this));
		}
		cancelHideTimer();
		// Drops pending progress updates, so none repaints a row after the stop.
		callbackHandler.removeMessages(1);
		playingPosition = -1;
	}

	/**
	 * (Re)starts the timer that hides the control bar, the overlay image and the title.
	 */
	void startHideTimer() {
		// Cancelling first leaves only one hide task pending, so each call restarts the
		// five-second countdown.
		cancelHideTimer();
		hideTimer = new Timer();
		hideTimer.schedule(new HideControlsTask(this), HIDE_CONTROLS_DELAY);
	}

	/**
	 * A cancelled Timer cannot schedule again, so the field is nulled and startHideTimer builds a
	 * new one.
	 */
	void cancelHideTimer() {
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer = null;
		}
	}

	/**
	 * Shows a time in seconds as mm:ss, or h:mm:ss from one hour on.
	 */
	void setTimeText(TextView view, int time) {
		// For 3725 seconds: hour is 1, minute is 3725 % 3600 / 60 = 2, second is 5, shown as
		// 1:02:05. For 125 seconds the result is 02:05.
		int hour = time / 3600;
		int minute = time % 3600 / 60;
		int second = time % 60;
		if (hour == 0) {
			view.setText(String.format(Locale.CHINA, "%02d:%02d", minute, second));
		} else {
			view.setText(String.format(Locale.CHINA, "%d:%02d:%02d", hour, minute, second));
		}
	}

	/**
	 * 播放线程：等上一个视频结束后开始播放新视频。
	 */
	class EventHandler extends Handler {
		final VideoListFragment fragment = VideoListFragment.this;

		EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Only message 0, a start, is handled here. The stop is a posted Runnable, which never
			// reaches handleMessage.
			if (msg.what != 0) {
				return;
			}
			// Holding lock, the thread waits until the previous video reports its end. The loop
			// re-checks isReady after each wakeup.
			synchronized (fragment.lock) {
				if (fragment.playerStatus != PlayerStatus.PLAYER_IDLE) {
					while (!fragment.isReady) {
						try {
							fragment.lock.wait();
						} catch (InterruptedException e) {
							// An interrupt abandons this start without touching the player.
							return;
						}
					}
				}
				// Claims the player, so a later non-idle start must wait for this video's end.
				fragment.isReady = false;
			}
			// msg.obj carries the URL. The player used is whatever videoView points to when this
			// runs, so the sender must set videoView first.
			fragment.videoView.setVideoPath((String) msg.obj);
			fragment.videoView.showCacheInfo(true);
			fragment.videoView.start();
			// 刷新列表，展开播放行的播放器
			fragment.callbackHandler.post(new NotifyAdapterRunnable(this));
		}
	}

	/**
	 * 视频列表适配器，行布局 item_news_lv（上部为播放器面板，下部为缩略图与标题）。
	 */
	class PlaybackHolder extends BaseAdapter {
		final VideoListFragment outer = VideoListFragment.this;
		// 列表中播放器的高度（16:9）
		int thumbHeight = QDApplication.screenWidth * 9 / 16;

		@Override
		public int getCount() {
			return videoList.size();
		}

		@Override
		public Object getItem(int position) {
			return videoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches one row's views so recycled rows skip findViewById. loadingViews is kept because
		 * the play listener built on each bind needs it.
		 */
		private class ViewHolderVideo {
			RelativeLayout videoLayout;
			RelativeLayout player;
			BVideoView videoView;
			ImageView mask;
			TextView playerTitle;
			RelativeLayout cacheLayout;
			TextView cacheText;
			LinearLayout controlBar;
			ImageView playButton;
			TextView currentTime;
			SeekBar progress;
			TextView totalTime;
			ImageView pic;
			ImageView play;
			TextView title;
			TextView label;
			TextView source;
			TextView time;
			TextView gentie;
			ImageView share;
			View[] loadingViews;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderVideo holder;
			// Listeners that depend only on the row's own views are attached once, here. Listeners
			// tied to a particular item are reattached on every bind below.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_news_lv, parent, false);
				holder = new ViewHolderVideo();
				holder.videoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_video);
				holder.player = (RelativeLayout) convertView.findViewById(R.id.rl_player);
				holder.videoView = (BVideoView) convertView.findViewById(R.id.videoview);
				holder.mask = (ImageView) convertView.findViewById(R.id.iv_zz_barcode2);
				holder.playerTitle = (TextView) convertView.findViewById(R.id.tv_title2);
				holder.cacheLayout = (RelativeLayout) convertView.findViewById(R.id.rl_cache);
				holder.cacheText = (TextView) convertView.findViewById(R.id.tv_cache);
				holder.controlBar = (LinearLayout) convertView.findViewById(R.id.controlbar);
				holder.playButton = (ImageView) convertView.findViewById(R.id.play_btn);
				holder.currentTime = (TextView) convertView.findViewById(R.id.time_current);
				holder.progress = (SeekBar) convertView.findViewById(R.id.media_progress);
				holder.totalTime = (TextView) convertView.findViewById(R.id.time_total);
				ImageView zoomButton = (ImageView) convertView.findViewById(R.id.zoom_btn);
				holder.pic = (ImageView) convertView.findViewById(R.id.iv_logo);
				holder.play = (ImageView) convertView.findViewById(R.id.iv_play);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.label = (TextView) convertView.findViewById(R.id.tv_zhuanti);
				holder.source = (TextView) convertView.findViewById(R.id.tv_source);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.gentie = (TextView) convertView.findViewById(R.id.tv_gentie);
				holder.share = (ImageView) convertView.findViewById(R.id.iv_share);

				// 视频与遮罩图同为屏宽 x thumbHeight（退出全屏时 FullscreenLayoutCallback 复原为同样大小）
				RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) holder.videoView.getLayoutParams();
				videoParams.width = QDApplication.screenWidth;
				videoParams.height = thumbHeight;
				RelativeLayout.LayoutParams maskParams = (RelativeLayout.LayoutParams) holder.mask.getLayoutParams();
				maskParams.width = QDApplication.screenWidth;
				maskParams.height = thumbHeight;

				// videoView 的 tag 为播放器面板，面板的 tag 为控制栏
				holder.videoView.setTag(holder.player);
				holder.player.setTag(holder.controlBar);
				holder.player.setOnClickListener(new ControlBarToggleListener(this));
				holder.playButton.setOnClickListener(new PlayPauseClickListener(this));
				zoomButton.setTag(holder.player);
				zoomButton.setOnClickListener(new FullscreenClickListener(this, holder.videoLayout));
				holder.progress.setTag(holder.currentTime);
				holder.progress.setOnTouchListener(new VideoTouchListener(this));

				// 缓冲提示：[0]提示层 [1]百分比；进度：[0]当前时间 [1]总时长 [2]进度条 [3]播放按钮
				holder.loadingViews = new View[] { holder.cacheLayout, holder.cacheText };
				View[] progressViews = new View[] { holder.currentTime, holder.totalTime, holder.progress,
						holder.playButton };
				// The seek bar, the prepared listener and the total-cache listener share one
				// progressViews array, so all of them update the same row's widgets.
				holder.progress.setOnSeekBarChangeListener(new ProgressSeekListener(this, progressViews));
				holder.videoView.setOnPreparedListener(new PreparedListener(this, progressViews, holder.loadingViews));
				holder.videoView.setOnCompletionListener(new CompletionListener(this, holder.loadingViews));
				holder.videoView.setOnErrorListener(new ErrorListener(this, holder.loadingViews));
				holder.videoView.setOnInfoListener(new InfoListener(this, holder.loadingViews));
				holder.videoView.setOnPlayingBufferCacheListener(new BufferCacheListener(this, holder.loadingViews));
				holder.videoView.setOnTotalCacheUpdateListener(new TotalCacheListener(this, progressViews));

				// 播放与分享：点击缩略图或播放图标播放本行（tag 为本行播放器），分享的 tag 为播放按钮
				holder.pic.setTag(holder.videoView);
				holder.play.setTag(holder.videoView);
				holder.play.setVisibility(View.VISIBLE);
				holder.share.setTag(holder.playButton);
				holder.share.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderVideo) convertView.getTag();
			}

			final Video video = videoList.get(position);
			String subject = video.getSubject();
			// "视频:标题" 形式的前两个字作标签
			if (subject != null && subject.length() > 2 && subject.charAt(2) == ':') {
				holder.label.setText(subject.substring(0, 2));
				holder.label.setVisibility(View.VISIBLE);
				// Skips the colon, e.g. "视频:abc" leaves "abc" for both the list title and the
				// player title.
				subject = subject.substring(3);
			} else {
				holder.label.setVisibility(View.GONE);
			}
			holder.title.setText(subject);
			holder.playerTitle.setText(subject);
			holder.source.setText(video.getSource());
			holder.time.setText(video.getPubdate());
			// The gentie counter is hidden when getCnm() is empty or "0". Otherwise it shows a
			// label such as "12评" and opens CommentActivity for this video's id.
			if (TextUtils.isEmpty(video.getCnm()) || TextUtils.equals(video.getCnm(), "0")) {
				holder.gentie.setVisibility(View.GONE);
			} else {
				holder.gentie.setVisibility(View.VISIBLE);
				holder.gentie.setText(video.getCnm() + "评");
				Intent intent = new Intent(getActivity(), CommentActivity.class);
				intent.putExtra("id", video.getId());
				holder.gentie.setOnClickListener(new IntentClickListener(this, intent));
			}

			boolean day = TextUtils.equals(QDApplication.themeMode, "day");
			DisplayImageOptions options = day ? QDApplication.dayImageOptions : QDApplication.nightImageOptions;
			// Without WiFi and with isWutuEnabled on, video.getImg() is not fetched; the loader
			// gets an empty URI instead.
			if (!QDApplication.isWifiConnected && new PrefUtil().isWutuEnabled(getActivity())) {
				imageLoader.displayImage("", holder.pic, options);
			} else {
				imageLoader.displayImage(video.getImg(), holder.pic, options);
			}
			// Colours are reapplied on every bind, so recycled rows follow the current day or
			// night theme.
			int titleColor = getResources().getColor(day ? R.color.news_title : R.color.night_theme_news_item_title_text_color);
			int memoColor = getResources().getColor(day ? R.color.news_memo : R.color.night_theme_news_item_memo_text_color);
			holder.title.setTextColor(titleColor);
			holder.source.setTextColor(memoColor);
			holder.time.setTextColor(memoColor);
			holder.gentie.setTextColor(memoColor);

			// Rebuilt on each bind because it holds this row's position and video. A recycled row
			// would otherwise play its previous item.
			VideoPlayClickListener playListener = new VideoPlayClickListener(this, position, video, holder.loadingViews);
			holder.pic.setOnClickListener(playListener);
			holder.play.setOnClickListener(playListener);
			holder.share.setOnClickListener(new VideoItemClickListener(this, video));

			// 播放中的行视图被复用给别的条目，或播放中的条目换了行视图：停止播放
			boolean active = holder.videoView == videoView;
			// Example: the row at position 3 is playing and its view is rebound for position 12.
			// active is true but the positions differ, so playback stops.
			if (!isLoading && playingPosition != -1 && (position == playingPosition) != active) {
				stopPlaying();
			}
			// Only the playing row keeps its panel visible. The button icon reflects
			// videoView.isPlaying() at bind time.
			if (position == playingPosition) {
				holder.videoLayout.setVisibility(View.VISIBLE);
				holder.playButton.setImageResource(videoView.isPlaying() ? R.drawable.pause_btn_style
						: R.drawable.play_btn_style);
			} else {
				// 收起的播放器复位，下次在此行播放时从头显示
				holder.videoLayout.setVisibility(View.GONE);
				holder.cacheLayout.setVisibility(View.GONE);
				holder.controlBar.setVisibility(View.VISIBLE);
				holder.mask.setVisibility(View.VISIBLE);
				holder.playerTitle.setVisibility(View.VISIBLE);
				holder.playButton.setImageResource(R.drawable.play_btn_style);
				holder.progress.setProgress(0);
				holder.progress.setSecondaryProgress(0);
				setTimeText(holder.currentTime, 0);
				setTimeText(holder.totalTime, 0);
			}
			return convertView;
		}
	}
}
