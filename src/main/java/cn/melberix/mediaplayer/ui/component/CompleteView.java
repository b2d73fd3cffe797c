/*
 * Overlay shown only once playback completes, offering replay and, in full screen, a back button.
 * It reacts to play-state and player-state callbacks and acts on the player through the
 * ControlWrapper passed to attach, which must happen before any click.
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
import cn.melberix.mediaplayer.core.util.PlayerUtils;

/**
 * 播放完成界面：重新播放；全屏时可返回
 */
public class CompleteView extends FrameLayout implements IControlComponent, View.OnClickListener {
    protected ControlWrapper mControlWrapper;
    private final View mStopFullscreen;

    public CompleteView(Context context) {
        super(context);
        // Starts hidden until onPlayStateChanged reports completion.
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.cmplayer_layout_complete_view, this, true);
        findViewById(R.id.cmplayer_iv_replay).setOnClickListener(this);
        mStopFullscreen = findViewById(R.id.stop_fullscreen);
        mStopFullscreen.setOnClickListener(this);
        // Clickable so taps on the overlay are consumed rather than passed to views beneath it.
        setClickable(true);
    }

    @Override
    public void onClick(View v) {
        // The back button acts only in full screen. It passes the Activity found by unwrapping the
        // context, which can be null.
        if (v.getId() == R.id.cmplayer_iv_replay) {
            mControlWrapper.replay(true);
        } else if (v.getId() == R.id.stop_fullscreen && mControlWrapper.isFullScreen()) {
            mControlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(getContext()));
        }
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
        // Completion puts the overlay on top of its siblings, with the back button only in full
        // screen; any other state hides it.
        if (playState == CMVideoView.STATE_PLAYBACK_COMPLETED) {
            setVisibility(VISIBLE);
            mStopFullscreen.setVisibility(mControlWrapper != null && mControlWrapper.isFullScreen() ? VISIBLE : GONE);
            bringToFront();
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // Keeps the back button in step with full-screen changes even while the overlay itself is
        // hidden.
        mStopFullscreen.setVisibility(playerState == CMVideoView.PLAYER_FULL_SCREEN ? VISIBLE : GONE);
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
