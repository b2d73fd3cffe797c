/*
 * Pre-play overlay with a cover image, start button, loading spinner and mobile-network warning,
 * switched by play state. It is visible from construction, and onPlayStateChanged hides it in
 * every state except idle, preparing and start-abort. Taps start playback through the
 * ControlWrapper, which attach must supply first.
 */
package cn.melberix.mediaplayer.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import cn.melberix.mediaplayer.R;
import cn.melberix.mediaplayer.core.controller.ControlWrapper;
import cn.melberix.mediaplayer.core.controller.IControlComponent;
import cn.melberix.mediaplayer.core.player.CMVideoView;
import cn.melberix.mediaplayer.core.player.VideoViewManager;
import cn.melberix.mediaplayer.core.util.PlayerUtils;

/**
 * 准备界面：封面和开始按钮，准备中显示加载，移动网络下提示后继续播放
 */
public class PrepareView extends FrameLayout implements IControlComponent {
    protected ControlWrapper mControlWrapper;
    private final View mThumb, mStartPlay, mLoading, mNetWarning, mStopFullscreen;

    public PrepareView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.cmplayer_layout_prepare_view, this, true);
        mThumb = findViewById(R.id.cmplayer_thumb);
        mStartPlay = findViewById(R.id.cmplayer_start_play);
        mLoading = findViewById(R.id.cmplayer_loading);
        mNetWarning = findViewById(R.id.cmplayer_net_warning_layout);
        mStopFullscreen = findViewById(R.id.stop_fullscreen);
        // Accepting the warning sets the mobile-network flag on the shared VideoViewManager
        // instance, not on this view, then starts playback.
        findViewById(R.id.cmplayer_status_btn).setOnClickListener(v -> {
            mNetWarning.setVisibility(GONE);
            VideoViewManager.instance().setPlayOnMobileNetwork(true);
            mControlWrapper.start();
        });
        mStopFullscreen.setOnClickListener(v -> {
            if (mControlWrapper.isFullScreen()) mControlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(getContext()));
        });
        // A tap anywhere on the overlay starts playback; setting a click listener also makes the
        // view consume its touches.
        setOnClickListener(v -> mControlWrapper.start());
    }

    /**
     * Only this call changes the back button; onPlayerStateChanged leaves it alone.
     */
    @Override
    public void isShowBackButton(boolean isShowBackButton) {
        mStopFullscreen.setVisibility(isShowBackButton ? VISIBLE : GONE);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            // Idle restores the cover and start button and hides both the spinner and the warning.
            case CMVideoView.STATE_IDLE:
                setVisibility(VISIBLE);
                bringToFront();
                mThumb.setVisibility(VISIBLE);
                mStartPlay.setVisibility(VISIBLE);
                mLoading.setVisibility(GONE);
                mNetWarning.setVisibility(GONE);
                break;
            // Preparing leaves the cover as it was and swaps the start button for the spinner.
            case CMVideoView.STATE_PREPARING:
                setVisibility(VISIBLE);
                bringToFront();
                mStartPlay.setVisibility(GONE);
                mNetWarning.setVisibility(GONE);
                mLoading.setVisibility(VISIBLE);
                break;
            // Start-abort shows the warning, whose button continues playback.
            case CMVideoView.STATE_START_ABORT:
                setVisibility(VISIBLE);
                bringToFront();
                mStartPlay.setVisibility(GONE);
                mLoading.setVisibility(GONE);
                mNetWarning.setVisibility(VISIBLE);
                break;
            // Any other state, such as STATE_PREPARED, hides the whole overlay.
            default:
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
