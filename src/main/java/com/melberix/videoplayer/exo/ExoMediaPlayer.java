/*
 * Adapts ExoPlayer to the AbstractPlayer interface. The call order is initPlayer, then
 * setDataSource, then prepareAsync. Each control method does nothing while no player exists, and
 * release returns to that state. onPlaybackStateChanged turns player states into prepared, info,
 * completion and error callbacks on mPlayerEventListener, and mIsPreparing tells the first READY
 * apart from later ones.
 */
package com.melberix.videoplayer.exo;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.Map;

import cn.melberix.mediaplayer.core.player.AbstractPlayer;
import cn.melberix.mediaplayer.core.player.ExoMediaSourceHelper;

/**
 * 基于 ExoPlayer 的播放器内核。子类可在 initPlayer 前用 setRenderersFactory 换渲染器。
 * 准备完成（STATE_READY）时回调 onPrepared 并视为开始渲染；之后 BUFFERING/READY 对应缓冲开始/结束。
 */
public class ExoMediaPlayer extends AbstractPlayer implements Player.Listener {
    protected Context mAppContext;
    protected ExoPlayer mInternalPlayer;
    protected MediaSource mMediaSource;
    protected DefaultTrackSelector mTrackSelector;
    private RenderersFactory mRenderersFactory;
    /**
     * True from prepareAsync until the first READY, an error, a reset or a release.
     */
    private boolean mIsPreparing;

    public ExoMediaPlayer(Context context) {
        // Keeps the application context so the player never holds an activity.
        mAppContext = context.getApplicationContext();
    }

    /**
     * Takes effect only at the next initPlayer, since an existing player keeps its renderers.
     */
    public void setRenderersFactory(RenderersFactory renderersFactory) {
        mRenderersFactory = renderersFactory;
    }

    @Override
    public void initPlayer() {
        mTrackSelector = new DefaultTrackSelector(mAppContext);
        // Falls back to DefaultRenderersFactory. Player access and callbacks use the main looper,
        // so drive the player from the main thread.
        mInternalPlayer = new ExoPlayer.Builder(mAppContext,
                mRenderersFactory != null ? mRenderersFactory : new DefaultRenderersFactory(mAppContext))
                .setTrackSelector(mTrackSelector)
                .setLooper(Looper.getMainLooper())
                .build();
        mInternalPlayer.addListener(this);
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        // Only a loopback host marks the source local; paths without a host, such as plain file
        // paths, count as non-local.
        boolean local = "127.0.0.1".equals(Uri.parse(path).getHost());
        mMediaSource = ExoMediaSourceHelper.getInstance(mAppContext).getMediaSource(path, headers, !local);
    }

    @Override
    public void start() {
        if (mInternalPlayer != null) mInternalPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        if (mInternalPlayer != null) mInternalPlayer.setPlayWhenReady(false);
    }

    @Override
    public void stop() {
        if (mInternalPlayer != null) mInternalPlayer.stop();
    }

    @Override
    public void prepareAsync() {
        // Silently does nothing before initPlayer or setDataSource.
        if (mInternalPlayer == null || mMediaSource == null) return;
        mIsPreparing = true;
        mInternalPlayer.setMediaSource(mMediaSource);
        mInternalPlayer.prepare();
        // Playback starts on its own once ready.
        mInternalPlayer.setPlayWhenReady(true);
    }

    @Override
    public void reset() {
        if (mInternalPlayer != null) {
            // Drops the media items and the surface but keeps the player and mMediaSource, so a
            // later prepareAsync without setDataSource prepares the same source again.
            mInternalPlayer.stop();
            mInternalPlayer.clearMediaItems();
            mInternalPlayer.setVideoSurface(null);
            mIsPreparing = false;
        }
    }

    @Override
    public boolean isPlaying() {
        if (mInternalPlayer == null) return false;
        int state = mInternalPlayer.getPlaybackState();
        // Buffering counts as playing while playback is requested, so a mid-video stall still
        // reports true.
        return (state == Player.STATE_BUFFERING || state == Player.STATE_READY) && mInternalPlayer.getPlayWhenReady();
    }

    @Override
    public void seekTo(long time) {
        if (mInternalPlayer != null) mInternalPlayer.seekTo(time);
    }

    @Override
    public void release() {
        if (mInternalPlayer != null) {
            // The listener is removed first so that release sends no callbacks here; later calls
            // do nothing until initPlayer runs again.
            mInternalPlayer.removeListener(this);
            mInternalPlayer.release();
            mInternalPlayer = null;
        }
        mIsPreparing = false;
    }

    @Override
    public long getCurrentPosition() {
        return mInternalPlayer == null ? 0 : mInternalPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (mInternalPlayer == null) return 0;
        long duration = mInternalPlayer.getDuration();
        // ExoPlayer reports an unknown duration as a negative value, which becomes 0 here.
        return duration < 0 ? 0 : duration;
    }

    @Override
    public int getBufferedPercentage() {
        return mInternalPlayer == null ? 0 : mInternalPlayer.getBufferedPercentage();
    }

    @Override
    public void setSurface(Surface surface) {
        if (mInternalPlayer != null) mInternalPlayer.setVideoSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // One volume for both channels, so a left of 1.0 and a right of 0.0 give 0.5.
        if (mInternalPlayer != null) mInternalPlayer.setVolume((leftVolume + rightVolume) / 2);
    }

    @Override
    public void setLooping(boolean isLooping) {
        // Looping repeats the whole source list.
        if (mInternalPlayer != null) mInternalPlayer.setRepeatMode(isLooping ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
    }

    @Override
    public void setSpeed(float speed) {
        // Changes speed only; pitch stays at its default.
        if (mInternalPlayer != null) mInternalPlayer.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public float getSpeed() {
        return mInternalPlayer == null ? 1f : mInternalPlayer.getPlaybackParameters().speed;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Without a listener, state changes are ignored.
        if (mPlayerEventListener == null) return;
        // During preparation only READY matters, and BUFFERING is not reported as a buffering
        // start.
        if (mIsPreparing) {
            if (playbackState == Player.STATE_READY) {
                mIsPreparing = false;
                mPlayerEventListener.onPrepared();
                // Rendering start is announced together with prepared.
                mPlayerEventListener.onInfo(MEDIA_INFO_RENDERING_START, 0);
            }
            return;
        }
        switch (playbackState) {
            // After preparation, BUFFERING and READY bracket a stall; for example, a seek into
            // unbuffered data gives a buffering start, then a buffering end.
            case Player.STATE_BUFFERING:
                mPlayerEventListener.onInfo(MEDIA_INFO_BUFFERING_START, getBufferedPercentage());
                break;
            case Player.STATE_READY:
                mPlayerEventListener.onInfo(MEDIA_INFO_BUFFERING_END, getBufferedPercentage());
                break;
            case Player.STATE_ENDED:
                mPlayerEventListener.onCompletion();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Ends the preparation phase before the listener sees the error.
        mIsPreparing = false;
        if (mPlayerEventListener != null) mPlayerEventListener.onError(error);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        if (mPlayerEventListener != null) mPlayerEventListener.onVideoSizeChanged(videoSize.width, videoSize.height);
    }
}
