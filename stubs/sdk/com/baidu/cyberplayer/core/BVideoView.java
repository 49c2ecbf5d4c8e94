// Stand-in for the Baidu cyberplayer SDK (needs native libcyberplayer), which no registry serves.
// A FrameLayout hosting an android.widget.VideoView: playback calls are handed on (positions in
// seconds, as Baidu's player counts them) and the MediaPlayer's prepared, completion, error and
// info events are forwarded to the Baidu-style listeners. Decoder and cache settings do nothing.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class BVideoView extends FrameLayout {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnCompletionWithParamListener {
        void OnCompletionWithParam(int param);
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(int percent);
    }

    public interface OnTotalCacheUpdateListener {
        void onTotalCacheUpdate(long size);
    }

    private final VideoView video;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnCompletionWithParamListener completionWithParamListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    public BVideoView(Context context) {
        this(context, null);
    }

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (preparedListener != null) preparedListener.onPrepared();
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) completionListener.onCompletion();
                if (completionWithParamListener != null) {
                    completionWithParamListener.OnCompletionWithParam(0);
                }
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Baidu's player shows no dialog of its own, so the error is always consumed.
                if (errorListener != null) errorListener.onError(what, extra);
                return true;
            }
        });
        video.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return infoListener != null && infoListener.onInfo(what, extra);
            }
        });
    }

    /** The app drives playback from a worker thread; VideoView must be touched on the main one. */
    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public static void setAK(String ak) {
    }

    public void setVideoPath(final String path) {
        onMain(new Runnable() {
            @Override
            public void run() {
                video.setVideoPath(path);
            }
        });
    }

    public void start() {
        onMain(new Runnable() {
            @Override
            public void run() {
                video.start();
            }
        });
    }

    public void pause() {
        onMain(new Runnable() {
            @Override
            public void run() {
                video.pause();
            }
        });
    }

    public void resume() {
        start();
    }

    /** @param seconds position in seconds */
    public void seekTo(final int seconds) {
        onMain(new Runnable() {
            @Override
            public void run() {
                video.seekTo(seconds * 1000);
            }
        });
    }

    /** Stopping ends the playback: the completion listener is told, as the callers wait for it. */
    public void stopPlayback() {
        onMain(new Runnable() {
            @Override
            public void run() {
                video.stopPlayback();
                if (completionListener != null) completionListener.onCompletion();
            }
        });
    }

    /** @return position in seconds */
    public int getCurrentPosition() {
        return video.getCurrentPosition() / 1000;
    }

    /** @return duration in seconds, 0 while unknown */
    public int getDuration() {
        return Math.max(0, video.getDuration() / 1000);
    }

    public boolean isPlaying() {
        return video.isPlaying();
    }

    public void setDecodeMode(int mode) {
    }

    public void setLogLevel(int level) {
    }

    public void setCacheTime(float seconds) {
    }

    public void selectResolutionType(int type) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void showCacheInfo(boolean show) {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnCompletionWithParamListener(OnCompletionWithParamListener l) {
        completionWithParamListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    /**
     * Both cache listeners are dropped, so no buffer percentage or cache size is ever reported,
     * unlike the real player, which calls them while buffering.
     */
    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener l) {
    }

    public void setOnTotalCacheUpdateListener(OnTotalCacheUpdateListener l) {
    }
}
