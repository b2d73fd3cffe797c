/*
 * A player control component that shows a thin bottom progress bar, the total duration and a
 * short-lived tip message. The ControlWrapper handed to attach is its only link back to the
 * player, and play state 3 uses it unguarded, so attach must run before any play state arrives. On
 * the first entry into state 3 it mutes, toggles the wrapper's shown state and may flash the tip.
 * setProgress maps the position onto the bar and keeps the duration, and getCurrentProgress later
 * turns the bar value back into a position.
 */
package com.melberix.lunar.ui.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import cn.melberix.mediaplayer.core.controller.ControlWrapper;
import cn.melberix.mediaplayer.core.controller.IControlComponent;
import cn.melberix.mediaplayer.core.player.VideoViewManager;
import cn.melberix.mediaplayer.core.util.PlayerUtils;
import cn.melberix.mediaplayer.view.FontTextView;

import com.melberix.lunarb2c.R;

public class IndexControlView extends FrameLayout implements IControlComponent {
    /**
     * Null until attach is called.
     */
    protected ControlWrapper mControlWrapper;

    /**
     * Cleared at the end of the first state 3, so the mute, toggle and tip logic runs once per
     * view instance.
     */
    private boolean isFirstStartPlay = true;

    /**
     * Changed only by setProgressVisibility; while false, the callbacks below never show the bar.
     */
    private boolean mIsShowBottomProgress = true;
    private FontTextView mTotalTime;
    private ProgressBar mBottomProgress;
    private FontTextView mMessage;
    /**
     * Last positive duration seen by setProgress; while it is 0, getCurrentProgress returns 0.
     */
    private int mDuration = 0;

    public IndexControlView(@NonNull Context context) {
        super(context);
        // getLayoutId can be overridden, but any replacement layout must still hold the three ids
        // looked up below.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        mTotalTime = findViewById(R.id.index_cmplayer_total_time);
        mBottomProgress = findViewById(R.id.cmplayer_bottom_progress);
        mMessage = findViewById(R.id.cmplayer_tips);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // isVisible and anim are not read, so any visibility change shows the bar when it is
        // allowed.
        if (mIsShowBottomProgress) {
            mBottomProgress.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case -1:
            case 1:
            case 2:
            case 8:
                setVisibility(GONE);
                break;
            // The bar is shown only while the controller is hidden, so the two never display
            // progress at once.
            case 3:
                if (mIsShowBottomProgress) {
                    if (mControlWrapper.isShowing()) {
                        mBottomProgress.setVisibility(GONE);
                    } else {
                        mBottomProgress.setVisibility(VISIBLE);
                    }
                }
                if (isFirstStartPlay) {
                    mControlWrapper.setMute(true);
                    mControlWrapper.toggleShowState();
                    // The tip needs network type 4 and the manager flag still unset; setting the
                    // flag right after means later views skip the tip too.
                    if (PlayerUtils.getNetworkType(getContext()) == 4
                            && !VideoViewManager.instance().playOnMobileNetwork()) {
                        mMessage.setVisibility(VISIBLE);
                        VideoViewManager.instance().setPlayOnMobileNetwork(true);
                        // Hides the tip again 3000 ms after it appears.
                        mMessage.postDelayed(() -> {
                            if (mMessage != null) {
                                mMessage.setVisibility(GONE);
                            }
                        }, 3000);
                    }
                    isFirstStartPlay = false;
                }
                setVisibility(VISIBLE);
                mControlWrapper.startProgress();
                break;
            case 6:
            case 7:
                mMessage.setVisibility(GONE);
                break;
            case 0:
            case 5:
                setVisibility(GONE);
                // Both bar values are cleared so the next playback starts from an empty bar.
                mBottomProgress.setProgress(0);
                mBottomProgress.setSecondaryProgress(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void setProgress(int duration, int position) {
        if (mBottomProgress != null && duration > 0) {
            mDuration = duration;
            // Example with a bar max of 1000: position 30000 of duration 120000 gives 0.25 × 1000
            // = 250.
            int pos = (int) (1.0 * position / duration * mBottomProgress.getMax());
            mBottomProgress.setProgress(pos);
        }
        // Runs even when duration is not positive, formatting whatever value was passed.
        if (mTotalTime != null) {
            mTotalTime.setText(PlayerUtils.stringForTime(duration));
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // onVisibilityChanged ignores its arguments, so locking and unlocking both just re-show
        // the bar when allowed.
        onVisibilityChanged(!isLocked, null);
    }

    @Override
    public void isShowBackButton(boolean isShowBackButton) {
    }

    public long getCurrentProgress() {
        if (mBottomProgress == null || mDuration == 0) {
            return 0;
        }
        // Reverses setProgress: 250 × 120000 / 1000 = 30000. The cast to long comes before the
        // multiply so large durations cannot overflow int.
        return (long) mBottomProgress.getProgress() * mDuration / mBottomProgress.getMax();
    }

    public void setProgressVisibility(int visibility) {
        mBottomProgress.setVisibility(visibility);
        // Only GONE turns the flag off; INVISIBLE hides the bar but still counts as shown.
        mIsShowBottomProgress = visibility != View.GONE;
    }

    protected int getLayoutId() {
        return R.layout.test_index_layout_vod_control_view;
    }
}
