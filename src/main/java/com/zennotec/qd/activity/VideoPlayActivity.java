/*
 * Plays one video, taken from the launching intent's data URI, full-screen through the Baidu
 * cyberplayer BVideoView, and reacts to that player's callbacks. onCreate sets the window flags,
 * builds a screen wake lock, resolves the URL, wires views and listeners, and starts a background
 * HandlerThread. onResume sends MSG_PLAY to that thread, where PlaybackHandler sets the path,
 * seeks and starts. The status field and the playbackFinished flag, guarded by lock, link that
 * thread, the player callbacks and onDestroy, which waits a bounded time for playback to end.
 * Callbacks hand their UI work to eventHandler.
 */
package com.zennotec.qd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.mobstat.StatService;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;

import java.util.Locale;
import java.util.Timer;

public class VideoPlayActivity extends Activity implements BVideoView.OnCompletionListener,
        BVideoView.OnCompletionWithParamListener, BVideoView.OnErrorListener, BVideoView.OnInfoListener,
        BVideoView.OnPlayingBufferCacheListener, BVideoView.OnPreparedListener, BVideoView.OnTotalCacheUpdateListener {
    private static final String TAG = "VideoPlayActivity";
    /**
     * The only message code PlaybackHandler handles.
     */
    private static final int MSG_PLAY = 0;
    private String accessKey = "YOUR_BAIDU_PLAYER_AK";
    private String videoUrl = null;
    private RelativeLayout rootLayout;
    private ImageView playButton;
    private PlaybackHandler playHandler;
    private HandlerThread handlerThread;
    private ImageView zoomButton;
    private final int decodeMode = 1;

    BVideoView videoView = null;
    RelativeLayout cacheLayout;
    TextView cacheText;

    Timer hideTimer;
    LinearLayout controlBar;
    TextView currentTimeView;
    SeekBar progressBar;
    TextView totalTimeView;
    long lastPosition = 0l;
    /**
     * Monitor shared by PlaybackHandler, onDestroy, onError and onCompletion; every wait on it is
     * capped at 2000 ms.
     */
    private final Object lock = new Object();

    // 同步变量，标识当前播放是否结束
    private volatile boolean playbackFinished = true;

    private WakeLock wakeLock = null;
    /**
     * Set in onPause or onStop; PlaybackHandler seeks to it once and then resets it to 0, so a
     * later start begins at the beginning.
     */
    private int savedPosition = 0;

    public enum PlayerStatus {
        PLAYER_IDLE,
        PLAYER_PREPARING,
        PLAYER_PREPARED,
        PLAYER_COMPLETED
    }

    private PlayerStatus status = PlayerStatus.PLAYER_IDLE;
    /**
     * Created with the activity, so it runs on the main thread; player callbacks post here to
     * touch views.
     */
    Handler eventHandler = new Handler(new VideoPlayProgressCallback(this));

    /**
     * Returns false for every other storage state, including a read-only mount.
     */
    public boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplay);

        View decorView = getWindow().getDecorView();
        int option = decorView.getSystemUiVisibility();
        // Drops low-profile mode and hides the status bar; the navigation bar is hidden only when
        // the application reports one. Sticky immersive replaces plain immersive, so swiped-in
        // bars hide again on their own.
        option &= ~View.SYSTEM_UI_FLAG_LOW_PROFILE;
        option |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (QDApplication.hasNavigationBar)
            option |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        option &= ~View.SYSTEM_UI_FLAG_IMMERSIVE;
        option |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(option);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired in onResume and released in onPause; ON_AFTER_RELEASE lets the screen stay lit
        // a short time after release.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
        Uri uri = getIntent().getData();
        // A URI with a scheme, such as http, is kept whole; one without a scheme is treated as a
        // local file, so only its path is used.
        if (uri != null) {
            if (uri.getScheme() != null)
                videoUrl = uri.toString();
            else
                videoUrl = uri.getPath();
        }
        initViews();

        // Background priority keeps setVideoPath, start and the lock wait off the UI thread.
        handlerThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        playHandler = new PlaybackHandler(handlerThread.getLooper());

    }

    private void initViews() {

        // The key is set statically before the view is configured.
        BVideoView.setAK(accessKey);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        videoView = (BVideoView) findViewById(R.id.videoview);
        videoView.setLogLevel(0);

        controlBar = (LinearLayout) findViewById(R.id.controlbar);
        playButton = (ImageView) findViewById(R.id.play_btn);
        currentTimeView = (TextView) findViewById(R.id.time_current);
        progressBar = (SeekBar) findViewById(R.id.media_progress);
        totalTimeView = (TextView) findViewById(R.id.time_total);
        zoomButton = (ImageView) findViewById(R.id.zoom_btn);

        cacheLayout = (RelativeLayout) findViewById(R.id.rl_cache);
        cacheText = (TextView) findViewById(R.id.tv_cache);

        playButton.setOnClickListener(new VideoPlayPlayPauseClickListener(this));
        progressBar.setOnSeekBarChangeListener(new VideoPlaySeekBarListener(this));
        rootLayout.setOnClickListener(new VideoPlayControlsClickListener(this));
        zoomButton.setOnClickListener(new VideoPlayCloseClickListener(this));

        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnCompletionWithParamListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnPlayingBufferCacheListener(this);
        videoView.setOnTotalCacheUpdateListener(this);
        videoView.setDecodeMode(decodeMode);
        videoView.setCacheTime(3.0F);  //边缓冲边播放时，指定playingCache
        videoView.selectResolutionType(2);
        videoView.setVideoScalingMode(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        // Captures the position only for a started, playing video, so the next MSG_PLAY can seek
        // back to it.
        if (videoView.isPlaying() && status != PlayerStatus.PLAYER_IDLE) {
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        wakeLock.release();
    }

    @Override
    @SuppressLint("InlinedApi")
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        if (wakeLock != null && !wakeLock.isHeld())
            wakeLock.acquire();
        // When idle (first launch or after an error) or still playing, playback restarts through
        // the background thread. Otherwise the paused player resumes in place and the button shows
        // pause.
        if (videoView.isPlaying() || status == PlayerStatus.PLAYER_IDLE)
            playHandler.sendEmptyMessage(MSG_PLAY);
        else {
            videoView.resume();
            playButton.setImageResource(R.drawable.pause_btn_style);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Repeats the capture from onPause. If onPause already paused the video, isPlaying is
        // false here and the saved value stays as it was.
        if (videoView.isPlaying() && status != PlayerStatus.PLAYER_IDLE) {
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stop runs on its own thread so onDestroy does not block on it; nothing is stopped if
        // no playback ever began.
        if (status != PlayerStatus.PLAYER_IDLE) {
            // 销毁实例 stop实例
            new Thread(new VideoPlayStopRunnable(this)).start();
        }
        // 取消本地消息队列和handler的绑定
        handlerThread.quit();
        // Checking the flag under the lock means a notify sent just before cannot be missed. The
        // wait returns at once when playback has ended and gives up after 2 s otherwise.
        synchronized (lock) {
            try {
                if (!playbackFinished)
                    lock.wait(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onInfo(int what, int extra) {
        // Other info codes are ignored, and returning false leaves them to the player.
        switch (what) {
            case 701:  // 开始缓冲
                eventHandler.post(new VideoPlayShowLoadingRunnable(this));
                break;
            case 702:  // 缓冲结束
                eventHandler.post(new VideoPlayHideLoadingRunnable(this));
                break;
        }
        return false;
    }

    @Override
    public void onPlayingBufferCache(int percent) {
        eventHandler.post(new VideoPlayPercentRunnable(this, percent));
    }

    @Override
    public boolean onError(int what, int extra) {
        // Marks playback ended and wakes any waiter first, so onDestroy or PlaybackHandler stop
        // waiting. IDLE makes a later onResume start a fresh play.
        synchronized (lock) {
            playbackFinished = true;
            lock.notifyAll();
        }
        status = PlayerStatus.PLAYER_IDLE;
        // Drops pending what=1 messages that onPrepared started; returning true reports the error
        // as handled.
        eventHandler.removeMessages(1);
        eventHandler.post(new VideoPlayErrorRunnable(this));
        finish();
        return true;
    }

    @Override
    public void onCompletion() {
        // Same hand-off as onError, but the status becomes COMPLETED before the activity closes.
        synchronized (lock) {
            playbackFinished = true;
            lock.notifyAll();
        }
        status = PlayerStatus.PLAYER_COMPLETED;
        eventHandler.removeMessages(1);
        finish();
    }

    @Override
    public void OnCompletionWithParam(int extra) {

    }

    @Override
    public void onPrepared() {
        // The what=1 message stays pending until onError or onCompletion removes it.
        status = PlayerStatus.PLAYER_PREPARED;
        eventHandler.sendEmptyMessage(1);

        eventHandler.post(new VideoPlayResetRunnable(this));
    }

    /**
     * Example: 3725 gives h=1, m=2, s=5 and shows "01:02:05"; 125 gives h=0 and shows "02:05". The
     * fixed locale keeps the digits ASCII.
     */
    final void setTimeText(TextView timeText, int sec) {
        int h;
        int m;
        int s;
        h = sec / 3600;
        m = (sec % 3600) / 60;
        s = sec % 60;
        if (h != 0)
            timeText.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s));
        else
            timeText.setText(String.format(Locale.CHINA, "%02d:%02d", m, s));
    }

    /**
     * Runs on handlerThread's looper, so its waits and player setup never stall the UI.
     */
    class PlaybackHandler extends Handler {

        public PlaybackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY:
                    // 上一次播放尚未结束时，最多等待 2 秒
                    if (status == PlayerStatus.PLAYER_PREPARING || status == PlayerStatus.PLAYER_PREPARED) {
                        synchronized (lock) {
                            try {
                                lock.wait(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    videoView.setVideoPath(videoUrl);
                    // The seek is queued before start so the video resumes where onPause or onStop
                    // left it.
                    if (savedPosition > 0) {
                        videoView.seekTo(savedPosition);
                        savedPosition = 0;
                    }
                    videoView.showCacheInfo(false);
                    // Cleared before start() so an ending callback fired during start sets it back
                    // to true and is not overwritten.
                    playbackFinished = false;
                    videoView.start();
                    // Marks a start in progress until onPrepared, onError or onCompletion changes
                    // the status.
                    status = PlayerStatus.PLAYER_PREPARING;
                    break;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus pauses and shows the play icon; regaining focus does not resume here.
        if (!hasFocus) {
            videoView.pause();
            playButton.setImageResource(R.drawable.play_btn_style);
        }
    }

    @Override
    public void onTotalCacheUpdate(long l) {
        // The total cache value is narrowed to int for the seek bar's secondary progress.
        progressBar.setSecondaryProgress((int) l);
    }

    // 重置隐藏计时器，5 秒后执行 VideoPlayHideTimerTask
    final void resetHideTimer() {
        // Cancelling the old timer leaves only one hide task pending, so each call restarts the
        // 5-second count on a new timer thread.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        hideTimer = new Timer();
        hideTimer.schedule(new VideoPlayHideTimerTask(this), 5000);
    }

}
