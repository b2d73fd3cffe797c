/*
 * Plays one video inside a black container that holds a TextureView render layer at index 0 with
 * the controller above it. Playback starts lazily: a start from idle creates the engine from a
 * per-view or global PlayerFactory, adds a fresh render view and prepares the URL asynchronously.
 * The engine's callbacks then move mCurrentPlayState forward. Every state change goes through
 * setPlayState or setPlayerState, which store the value and pass it to the controller and then to
 * the state listeners. Mute, volume, looping and speed are cached in fields so they can be
 * re-applied when an engine is created or reset.
 */
package cn.melberix.mediaplayer.core.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.melberix.mediaplayer.core.controller.BaseVideoController;
import cn.melberix.mediaplayer.core.util.PlayerUtils;
import cn.melberix.mediaplayer.listener.OnVideoPlayListener;

import com.melberix.mediaplayer.player.PlayerFactory;
import com.melberix.videoplayer.exo.ExoMediaPlayer;

/**
 * 视频播放视图：持有播放器内核（由 PlayerFactory 创建，默认取 VideoViewManager 的全局配置）、
 * TextureView 画面和控制器，维护播放状态（STATE_*）与播放器状态（PLAYER_*）并通知控制器和监听。
 */
public class CMVideoView extends FrameLayout implements AbstractPlayer.PlayerEventListener {
    /**
     * Scale modes read by RenderView.onMeasure. DEFAULT fits the video's aspect ratio inside the
     * bounds, and CENTER_CROP fills the bounds and overflows them.
     */
    public static final int SCREEN_SCALE_DEFAULT = 0;
    public static final int SCREEN_SCALE_16_9 = 1;
    public static final int SCREEN_SCALE_4_3 = 2;
    public static final int SCREEN_SCALE_MATCH_PARENT = 3;
    public static final int SCREEN_SCALE_ORIGINAL = 4;
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    /**
     * isInPlaybackState treats ERROR, IDLE, PREPARING, START_ABORT and PLAYBACK_COMPLETED as
     * states in which the engine is not used for playing, pausing, seeking, duration or speed.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;
    public static final int STATE_START_ABORT = 8;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;
    public static final int PLAYER_TINY_SCREEN = 12;

    /**
     * Null before initPlayer and after releasePlayer; callers guard it with a null check or
     * isInPlaybackState.
     */
    protected AbstractPlayer mMediaPlayer;
    protected PlayerFactory<?> mPlayerFactory;
    protected BaseVideoController mVideoController;
    /**
     * Created once in the constructor, so fullscreen can move this one container between this view
     * and the decor view while the render view and controller stay inside it.
     */
    protected final FrameLayout mPlayerContainer;
    protected RenderView mRenderView;
    protected String mUrl;
    protected Map<String, String> mHeaders;
    /**
     * Start position in milliseconds. onPrepared seeks to it when it is positive,
     * getCurrentPosition refreshes it during playback, and release and onCompletion set it back to
     * 0.
     */
    protected long mCurrentPosition;
    protected int mCurrentPlayState = STATE_IDLE;
    protected int mCurrentPlayerState = PLAYER_NORMAL;
    protected boolean mIsFullScreen;
    protected boolean mIsMute;
    protected boolean mIsLooping;
    protected float mSpeed = 1f;
    /**
     * Null until setVolume; after that applyVolume uses it unless the view is muted.
     */
    protected float[] mVolume;
    protected int mScreenScaleType = SCREEN_SCALE_DEFAULT;
    /**
     * Filled by onVideoSizeChanged. Zeros mean the size is unknown, which makes RenderView fill
     * its bounds. getVideoSize returns this same array.
     */
    protected int[] mVideoSize = {0, 0};
    /**
     * Holds the most recent error passed to either onError overload.
     */
    private Throwable mRenderErrorThrowable;
    /**
     * When this is non-null, startPlay reports an error instead of preparing; setAliUrl sets it
     * and setUrl clears it.
     */
    private String mAliVid;
    /**
     * Created on the first add or set. It is iterated through a copy, so a listener may add or
     * remove listeners during a callback.
     */
    private List<OnStateChangeListener> mOnStateChangeListeners;
    private OnVideoPlayListener mOnVideoPlayListener;

    public CMVideoView(Context context) {
        this(context, null);
    }

    public CMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayerContainer = new FrameLayout(context);
        mPlayerContainer.setBackgroundColor(Color.BLACK);
        addView(mPlayerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // ------------------------------ 数据源与内核 ------------------------------

    public void setUrl(String url) {
        setUrl(url, null);
    }

    public void setUrl(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
        // Clearing the vid lets the URL path run again after an earlier setAliUrl.
        mAliVid = null;
    }

    /**
     * 切换地址：停止当前播放，下次 start 播放新地址
     */
    public void changeUrl(String url) {
        // When the view is idle, release returns at once and only the URL changes. Otherwise the
        // engine and render view are dropped and the state becomes IDLE, so the next start
        // prepares the new URL on a new engine.
        release();
        setUrl(url);
    }

    /**
     * 阿里云点播（vid + 播放凭证）。点播服务在这里不可用，开始播放时报错（STATE_ERROR）
     */
    public void setAliUrl(String vid, String playAuth) {
        // Clearing the URL leaves the vid branch in startPlay as the only path that can run.
        mUrl = null;
        mAliVid = vid;
    }

    public void setPlayerFactory(PlayerFactory<?> playerFactory) {
        mPlayerFactory = playerFactory;
    }

    /**
     * 丢弃当前内核，下次播放按全局配置重新创建
     */
    public void refreshPlayerFactory() {
        // A null factory makes initPlayer fall back to the global configuration the next time it
        // creates an engine.
        mPlayerFactory = null;
        releasePlayer();
    }

    /**
     * 丢弃当前内核并指定下次使用的内核类型（CmVideoViewCore）
     */
    public void refreshPlayerFactory(int core) {
        // CmVideoViewCore.IJK selects an ExoMediaPlayer built with FfmpegRenderersFactory and
        // decoder fallback enabled; any other value uses ExoMediaPlayerFactory.create(). The play
        // state is left as it is, but isInPlaybackState reports false once mMediaPlayer is null.
        mPlayerFactory = core == CmVideoViewCore.IJK ? new PlayerFactory<ExoMediaPlayer>() {
            @Override
            public ExoMediaPlayer createPlayer(Context context) {
                ExoMediaPlayer player = new ExoMediaPlayer(context);
                player.setRenderersFactory(new FfmpegRenderersFactory(context).setEnableDecoderFallback(true));
                return player;
            }
        } : ExoMediaPlayerFactory.create();
        releasePlayer();
    }

    /**
     * Frees only the engine; the play state and the render view are not touched.
     */
    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    protected void initPlayer() {
        // A factory set on this view takes priority over the global configuration.
        PlayerFactory<?> factory = mPlayerFactory != null ? mPlayerFactory
                : com.melberix.mediaplayer.player.VideoViewManager.getConfig().mPlayerFactory;
        mMediaPlayer = factory.createPlayer(getContext());
        // The listener is registered before the engine initializes, so events raised from
        // initPlayer onward reach this view.
        mMediaPlayer.setPlayerEventListener(this);
        mMediaPlayer.initPlayer();
        // Cached settings are pushed into the new engine; speed is sent only when it differs from
        // 1.
        mMediaPlayer.setLooping(mIsLooping);
        applyVolume();
        if (mSpeed != 1f) mMediaPlayer.setSpeed(mSpeed);
    }

    private void applyVolume() {
        if (mMediaPlayer == null) return;
        // Mute wins over a stored volume. With neither mute nor a stored volume, both channels get
        // full volume (1, 1).
        if (mIsMute) mMediaPlayer.setVolume(0f, 0f);
        else if (mVolume != null) mMediaPlayer.setVolume(mVolume[0], mVolume[1]);
        else mMediaPlayer.setVolume(1f, 1f);
    }

    // ------------------------------ 播放控制 ------------------------------

    public void start() {
        // IDLE and START_ABORT both begin from scratch, so a start after an aborted one runs the
        // network-warning check again. Other playback states resume the engine, while PREPARING,
        // ERROR and PLAYBACK_COMPLETED fall through and do nothing.
        if (mCurrentPlayState == STATE_IDLE || mCurrentPlayState == STATE_START_ABORT) {
            startPlay();
        } else if (isInPlaybackState()) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
            mPlayerContainer.setKeepScreenOn(true);
        }
    }

    protected void startPlay() {
        // The vid check comes first, so a vid source reports an error even if the URL field looks
        // local.
        if (mAliVid != null) {
            onError(new IllegalStateException("Aliyun VOD is not available (vid " + mAliVid + ")"));
            return;
        }
        // Only remote sources consult the controller. When showNetWarning returns true, the start
        // stops at STATE_START_ABORT before any engine or render view is created.
        if (!isLocalDataSource() && mVideoController != null && mVideoController.showNetWarning()) {
            setPlayState(STATE_START_ABORT);
            return;
        }
        // An existing engine is reused. addDisplay always makes a new render view, which hands its
        // surface to the engine once its texture becomes available.
        if (mMediaPlayer == null) initPlayer();
        addDisplay();
        startPrepare(false);
    }

    private boolean isLocalDataSource() {
        if (mUrl == null) return false;
        String scheme = Uri.parse(mUrl).getScheme();
        return scheme == null || "file".equals(scheme) || "android.resource".equals(scheme) || "content".equals(scheme)
                || "127.0.0.1".equals(Uri.parse(mUrl).getHost());
    }

    protected void startPrepare(boolean reset) {
        // Used by replay. Resetting the engine drops its settings, so looping and volume are
        // re-applied and the existing surface is attached again.
        if (reset) {
            mMediaPlayer.reset();
            mMediaPlayer.setLooping(mIsLooping);
            applyVolume();
            if (mRenderView != null) mRenderView.attachSurface();
        }
        // An empty URL goes to onError before the engine sees it, so the engine is left without a
        // data source.
        if (mUrl == null || mUrl.isEmpty()) {
            onError(new IllegalArgumentException("empty url"));
            return;
        }
        mMediaPlayer.setDataSource(mUrl, mHeaders);
        mMediaPlayer.prepareAsync();
        setPlayState(STATE_PREPARING);
        // The player state is sent again on every prepare, so the controller learns the current
        // screen mode.
        setPlayerState(isFullScreen() ? PLAYER_FULL_SCREEN : PLAYER_NORMAL);
    }

    protected void addDisplay() {
        // The old render view is removed and its surface freed before the new one is inserted at
        // index 0, which keeps the video beneath the controller.
        if (mRenderView != null) {
            mPlayerContainer.removeView(mRenderView);
            mRenderView.releaseSurface();
        }
        mRenderView = new RenderView(getContext(), this);
        mPlayerContainer.addView(mRenderView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void pause() {
        // Only an engine that reports playing is paused; the keep-screen-on flag is cleared along
        // with it.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
            mPlayerContainer.setKeepScreenOn(false);
        }
    }

    public void resume() {
        if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
            mPlayerContainer.setKeepScreenOn(true);
        }
    }

    /**
     * 重新播放当前地址；resetPosition 为 true 时从头开始
     */
    public void replay(boolean resetPosition) {
        // Works from any state, including completed or error. When resetPosition is false,
        // mCurrentPosition is kept and onPrepared seeks to it. After a completion the position is
        // already 0, so both values restart from the beginning.
        if (resetPosition) mCurrentPosition = 0;
        if (mMediaPlayer == null) initPlayer();
        addDisplay();
        startPrepare(true);
    }

    public void release() {
        // An idle view has nothing to free, so release is a no-op.
        if (mCurrentPlayState == STATE_IDLE) return;
        releasePlayer();
        if (mRenderView != null) {
            mPlayerContainer.removeView(mRenderView);
            mRenderView.releaseSurface();
            mRenderView = null;
        }
        mPlayerContainer.setKeepScreenOn(false);
        // The position is reset, so a later start begins at 0 unless a new position is set first.
        mCurrentPosition = 0;
        setPlayState(STATE_IDLE);
    }

    public boolean isInPlaybackState() {
        // True only while an engine exists and the state is PREPARED, PLAYING, PAUSED, BUFFERING
        // or BUFFERED.
        return mMediaPlayer != null && mCurrentPlayState != STATE_ERROR && mCurrentPlayState != STATE_IDLE
                && mCurrentPlayState != STATE_PREPARING && mCurrentPlayState != STATE_START_ABORT
                && mCurrentPlayState != STATE_PLAYBACK_COMPLETED;
    }

    public boolean isInCompleteState() {
        return mCurrentPlayState == STATE_PLAYBACK_COMPLETED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public boolean isPause() {
        return mCurrentPlayState == STATE_PAUSED;
    }

    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        if (isInPlaybackState()) {
            // The live position is cached, so the last value read during playback stays in
            // mCurrentPosition.
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
            return mCurrentPosition;
        }
        return 0;
    }

    /**
     * 下次开始播放时的起播位置（毫秒）
     */
    public void setCurrentPosition(long position) {
        mCurrentPosition = position;
    }

    public void skipPositionWhenPlay(long position) {
        mCurrentPosition = position;
    }

    public void seekTo(long pos) {
        // Outside playback states the position is only stored, and onPrepared applies it; for
        // example, seekTo(5000) while preparing makes playback start at 5 s.
        if (isInPlaybackState()) mMediaPlayer.seekTo(pos);
        else mCurrentPosition = pos;
    }

    public int getBufferedPercentage() {
        // This only checks for a null engine, so it can query an engine that is still preparing.
        return mMediaPlayer != null ? mMediaPlayer.getBufferedPercentage() : 0;
    }

    public void setMute(boolean isMute) {
        mIsMute = isMute;
        applyVolume();
    }

    public boolean isMute() {
        return mIsMute;
    }

    public void setVolume(float left, float right) {
        mVolume = new float[]{left, right};
        // Setting an explicit volume also turns mute off.
        mIsMute = false;
        applyVolume();
    }

    public void setLooping(boolean looping) {
        mIsLooping = looping;
        if (mMediaPlayer != null) mMediaPlayer.setLooping(looping);
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        // The speed is always stored but pushed only during playback; initPlayer applies the
        // stored value to the next engine it creates.
        if (isInPlaybackState()) mMediaPlayer.setSpeed(speed);
    }

    public float getSpeed() {
        return isInPlaybackState() ? mMediaPlayer.getSpeed() : mSpeed;
    }

    public void setScreenScaleType(int screenScaleType) {
        mScreenScaleType = screenScaleType;
        // Requesting a layout reruns RenderView.onMeasure with the new scale mode.
        if (mRenderView != null) mRenderView.requestLayout();
    }

    public void setPlayerBackgroundColor(int color) {
        mPlayerContainer.setBackgroundColor(color);
    }

    public int[] getVideoSize() {
        return mVideoSize;
    }

    /**
     * 当前画面截图；还没有画面时为 null
     */
    public Bitmap doScreenShot() {
        return mRenderView != null && mRenderView.isAvailable() ? mRenderView.getBitmap() : null;
    }

    public Throwable getRenderErrorThrowable() {
        return mRenderErrorThrowable;
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    public int getCurrentPlayerState() {
        return mCurrentPlayerState;
    }

    // ------------------------------ 控制器与监听 ------------------------------

    public void setVideoController(BaseVideoController controller) {
        // Detaches the previous controller, links the new one to this view, and removes it from
        // any former parent, because a View can have only one parent. It is added last, so it
        // draws above the render view at index 0.
        mPlayerContainer.removeView(mVideoController);
        mVideoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            ViewGroup parent = (ViewGroup) controller.getParent();
            if (parent != null) parent.removeView(controller);
            mPlayerContainer.addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnVideoPlayerListener(OnVideoPlayListener listener) {
        mOnVideoPlayListener = listener;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        // Replaces every registered listener with this single one.
        if (mOnStateChangeListeners == null) mOnStateChangeListeners = new ArrayList<>();
        else mOnStateChangeListeners.clear();
        mOnStateChangeListeners.add(listener);
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        if (mOnStateChangeListeners == null) mOnStateChangeListeners = new ArrayList<>();
        mOnStateChangeListeners.add(listener);
    }

    public void removeOnStateChangeListener(OnStateChangeListener listener) {
        if (mOnStateChangeListeners != null) mOnStateChangeListeners.remove(listener);
    }

    protected void setPlayState(int playState) {
        mCurrentPlayState = playState;
        // The controller is notified first, then each listener in registration order.
        if (mVideoController != null) mVideoController.setPlayState(playState);
        if (mOnStateChangeListeners != null) {
            for (OnStateChangeListener l : new ArrayList<>(mOnStateChangeListeners)) l.onPlayStateChanged(playState);
        }
    }

    protected void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
        if (mVideoController != null) mVideoController.setPlayerState(playerState);
        if (mOnStateChangeListeners != null) {
            for (OnStateChangeListener l : new ArrayList<>(mOnStateChangeListeners)) l.onPlayerStateChanged(playerState);
        }
    }

    // ------------------------------ 全屏 ------------------------------

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /**
     * 把播放区域移到 Activity 的 DecorView 上铺满屏幕，隐藏系统栏
     */
    public void startFullScreen() {
        if (mIsFullScreen) return;
        // The activity is found through the controller's context when a controller exists; without
        // an activity, fullscreen is not entered.
        Activity activity = PlayerUtils.scanForActivity(mVideoController != null ? mVideoController.getContext() : getContext());
        if (activity == null) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mIsFullScreen = true;
        // Hides the navigation and status bars; the sticky immersive flag lets them reappear
        // briefly on a swipe and hide again.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Only the container moves, so the render view and controller go to the decor view with
        // it, while this view stays in its layout with no children.
        removeView(mPlayerContainer);
        decor.addView(mPlayerContainer);
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    public void stopFullScreen() {
        if (!mIsFullScreen) return;
        Activity activity = PlayerUtils.scanForActivity(mVideoController != null ? mVideoController.getContext() : getContext());
        if (activity == null) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mIsFullScreen = false;
        // Restores the system bars before moving the container back into this view.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        decor.removeView(mPlayerContainer);
        addView(mPlayerContainer);
        setPlayerState(PLAYER_NORMAL);
    }

    // ------------------------------ 内核事件 ------------------------------

    @Override
    public void onPrepared() {
        setPlayState(STATE_PREPARED);
        // Seeks to the saved start position, for example 30000 after setCurrentPosition(30000);
        // with 0 no seek is made.
        if (mCurrentPosition > 0) mMediaPlayer.seekTo(mCurrentPosition);
    }

    @Override
    public void onInfo(int what, int extra) {
        switch (what) {
            case AbstractPlayer.MEDIA_INFO_BUFFERING_START:
                setPlayState(STATE_BUFFERING);
                break;
            case AbstractPlayer.MEDIA_INFO_BUFFERING_END:
                setPlayState(STATE_BUFFERED);
                break;
            case AbstractPlayer.MEDIA_INFO_RENDERING_START:
                // Only the first rendered frame marks PLAYING and keeps the screen on; the earlier
                // PREPARED state does not.
                setPlayState(STATE_PLAYING);
                mPlayerContainer.setKeepScreenOn(true);
                break;
            default:
                break;
        }
        // The play listener receives every info code, including those not mapped to a state.
        if (mOnVideoPlayListener != null) mOnVideoPlayListener.onInfo(what, extra);
    }

    @Override
    public void onCompletion() {
        mPlayerContainer.setKeepScreenOn(false);
        // The position returns to 0, so a later replay without a reset also starts from the
        // beginning.
        mCurrentPosition = 0;
        setPlayState(STATE_PLAYBACK_COMPLETED);
        if (mOnVideoPlayListener != null) mOnVideoPlayListener.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        mPlayerContainer.setKeepScreenOn(false);
        mRenderErrorThrowable = e;
        setPlayState(STATE_ERROR);
        // An ExoPlayer PlaybackException supplies its own errorCode and any other throwable
        // reports -1. String.valueOf turns a null message into the text "null".
        int code = e instanceof com.google.android.exoplayer2.PlaybackException
                ? ((com.google.android.exoplayer2.PlaybackException) e).errorCode : -1;
        if (mOnVideoPlayListener != null) mOnVideoPlayListener.onPlayError(String.valueOf(e.getMessage()), code);
    }

    /**
     * 以错误码进入错误状态（如离线时不等加载失败直接报错）
     */
    public void onError(int code) {
        mPlayerContainer.setKeepScreenOn(false);
        // A throwable is built from the code so getRenderErrorThrowable still returns something
        // for this path.
        mRenderErrorThrowable = new IllegalStateException("play error " + code);
        setPlayState(STATE_ERROR);
        if (mOnVideoPlayListener != null) mOnVideoPlayListener.onPlayError(mRenderErrorThrowable.getMessage(), code);
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        // The size is stored before the layout request, so onMeasure sees the new values.
        mVideoSize[0] = videoWidth;
        mVideoSize[1] = videoHeight;
        if (mRenderView != null) mRenderView.requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the keep-screen-on flag is cleared; playback itself is not paused here.
        mPlayerContainer.setKeepScreenOn(false);
    }

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    /**
     * An adapter with empty bodies, so callers override only the callback they need.
     */
    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }

    /**
     * 画面：TextureView，把 Surface 交给内核，按视频尺寸和缩放类型测量
     */
    protected static class RenderView extends TextureView implements TextureView.SurfaceTextureListener {
        /**
         * The texture and surface outlive a single attachment to a window; releaseSurface is the
         * only place they are freed.
         */
        private final CMVideoView mVideoView;
        private SurfaceTexture mSurfaceTexture;
        private Surface mSurface;

        RenderView(Context context, CMVideoView videoView) {
            super(context);
            mVideoView = videoView;
            setSurfaceTextureListener(this);
        }

        void attachSurface() {
            // Does nothing until both a surface and an engine exist; onSurfaceTextureAvailable
            // calls it again once the texture arrives.
            if (mSurface != null && mVideoView.mMediaPlayer != null) mVideoView.mMediaPlayer.setSurface(mSurface);
        }

        void releaseSurface() {
            if (mSurface != null) mSurface.release();
            mSurface = null;
            if (mSurfaceTexture != null) mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // With DEFAULT, a 1920x1080 video in 1080x1920 bounds gives 1920*1920 > 1080*1080, so
            // height becomes 1080*1080/1920 = 607 and the result is 1080x607. With CENTER_CROP the
            // comparison flips, so width becomes 1920*1920/1080 = 3413 and height stays 1920. The
            // long casts keep the products from overflowing.
            int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
            int vw = mVideoView.mVideoSize[0], vh = mVideoView.mVideoSize[1];
            switch (mVideoView.mScreenScaleType) {
                // Fixed ratios replace the video size. MATCH_PARENT zeroes vw to skip fitting and
                // fill the bounds. ORIGINAL uses the video's pixel size once it is known and skips
                // fitting.
                case SCREEN_SCALE_16_9: vw = 16; vh = 9; break;
                case SCREEN_SCALE_4_3: vw = 4; vh = 3; break;
                case SCREEN_SCALE_MATCH_PARENT: vw = 0; break;
                case SCREEN_SCALE_ORIGINAL:
                    if (vw > 0 && vh > 0) { width = vw; height = vh; vw = 0; }
                    break;
                default: break;
            }
            if (vw > 0 && vh > 0 && width > 0 && height > 0) {
                boolean crop = mVideoView.mScreenScaleType == SCREEN_SCALE_CENTER_CROP;
                if (((long) vw * height > (long) width * vh) != crop) height = (int) ((long) width * vh / vw);
                else width = (int) ((long) height * vw / vh);
            }
            setMeasuredDimension(width, height);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // When a texture is already held, the view is given that saved texture instead, so the
            // engine keeps the same Surface across detach and reattach.
            if (mSurfaceTexture != null) {
                setSurfaceTexture(mSurfaceTexture);
            } else {
                mSurfaceTexture = surfaceTexture;
                mSurface = new Surface(surfaceTexture);
                attachSurface();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false keeps the texture alive after it leaves the window; releaseSurface
            // frees it later.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }
}
