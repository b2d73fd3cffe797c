/*
 * Base class for playback engines. Subclasses implement the lifecycle, data source, surface and
 * playback-parameter methods, and they report back through the listener stored by
 * setPlayerEventListener. CMVideoView registers itself as that listener before it calls
 * initPlayer, then drives setDataSource and prepareAsync. It reacts to the prepared, info,
 * completion, error and video-size callbacks.
 */
package cn.melberix.mediaplayer.core.player;

import android.view.Surface;

import java.util.Map;

/**
 * 播放器内核的统一接口（ExoPlayer等实现它），事件经 PlayerEventListener 交给 CMVideoView
 */
public abstract class AbstractPlayer {
    /**
     * These are the onInfo codes CMVideoView maps to play states: rendering start to
     * STATE_PLAYING, buffering start to STATE_BUFFERING, and buffering end to STATE_BUFFERED.
     * Other codes only reach the play listener.
     */
    public static final int MEDIA_INFO_RENDERING_START = 3;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    /**
     * Stays null until setPlayerEventListener is called; subclasses deliver their events through
     * it.
     */
    protected PlayerEventListener mPlayerEventListener;

    public abstract void initPlayer();

    public abstract void setDataSource(String path, Map<String, String> headers);

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void prepareAsync();

    public abstract void reset();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract int getBufferedPercentage();

    public abstract void setSurface(Surface surface);

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract void setLooping(boolean isLooping);

    public abstract void setSpeed(float speed);

    public abstract float getSpeed();

    public void setPlayerEventListener(PlayerEventListener playerEventListener) {
        mPlayerEventListener = playerEventListener;
    }

    public interface PlayerEventListener {
        void onError(Throwable e);

        void onCompletion();

        void onInfo(int what, int extra);

        void onPrepared();

        void onVideoSizeChanged(int width, int height);
    }

    /**
     * 切换画质的结果：true 已是目标画质
     */
    public interface PlayerQualityChangeListener {
        /**
         * Receives true when the engine is already at the requested quality.
         */
        void isTargetQuality(boolean isTarget);
    }
}
