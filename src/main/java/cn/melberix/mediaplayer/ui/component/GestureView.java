/*
 * Centre overlay for drag gestures. onStartSlide hides the controller's other UI and shows a box,
 * the position, brightness and volume callbacks fill in its text and bar, and onStopSlide hides
 * the box again. onPlayStateChanged decides whether the whole view may appear, so the box is only
 * seen in the states that method allows.
 */
package cn.melberix.mediaplayer.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melberix.mediaplayer.R;
import cn.melberix.mediaplayer.core.controller.ControlWrapper;
import cn.melberix.mediaplayer.core.controller.IGestureComponent;
import cn.melberix.mediaplayer.core.player.CMVideoView;
import cn.melberix.mediaplayer.core.util.PlayerUtils;

/**
 * 滑动手势的提示：进度 "当前/总时长"，亮度、音量百分比
 */
public class GestureView extends FrameLayout implements IGestureComponent {
    protected ControlWrapper mControlWrapper;
    private final View mCenterContainer;
    private final TextView mTextPercent;
    private final ProgressBar mProPercent;

    public GestureView(Context context) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.cmplayer_layout_gesture_control_view, this, true);
        mCenterContainer = findViewById(R.id.cmplayer_center_container);
        mTextPercent = findViewById(R.id.cmplayer_tv_percent);
        mProPercent = findViewById(R.id.cmplayer_pro_percent);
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
    public void onStartSlide() {
        // Needs attach to have run first; the controller's own UI is hidden through the wrapper
        // before the box appears.
        mControlWrapper.hide();
        mCenterContainer.setVisibility(VISIBLE);
    }

    @Override
    public void onStopSlide() {
        mCenterContainer.setVisibility(GONE);
    }

    @Override
    public void onPositionChange(long slidePosition, long currentPosition, long duration) {
        // Seeking shows text only: slide position 65,000 ms against duration 3,725,000 ms reads
        // "01:05/1:02:05".
        mProPercent.setVisibility(GONE);
        mTextPercent.setText(String.format("%s/%s", PlayerUtils.stringForTime(slidePosition), PlayerUtils.stringForTime(duration)));
    }

    @Override
    public void onBrightnessChange(int percent) {
        // Shows the bar, then sets the text and the bar progress to the same value; 40 gives
        // "40%".
        mProPercent.setVisibility(VISIBLE);
        mTextPercent.setText(percent + "%");
        mProPercent.setProgress(percent);
    }

    @Override
    public void onVolumeChange(int percent) {
        // Volume reuses the brightness display, so both look identical.
        onBrightnessChange(percent);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Hidden in the idle, start-abort, preparing, prepared, error and completed states. Any
        // other state, such as STATE_BUFFERING, makes it visible.
        setVisibility(playState == CMVideoView.STATE_IDLE || playState == CMVideoView.STATE_START_ABORT || playState == CMVideoView.STATE_PREPARING
                || playState == CMVideoView.STATE_PREPARED || playState == CMVideoView.STATE_ERROR
                || playState == CMVideoView.STATE_PLAYBACK_COMPLETED ? GONE : VISIBLE);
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
