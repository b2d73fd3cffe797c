/*
 * Bottom control bar for on-demand video with a seek bar, current and total time, and a play/pause
 * button. It starts GONE and appears on play state 3. The player pushes progress through
 * setProgress, which moves the bar and the buffered secondary progress unless the user is
 * dragging. A drag runs onStartTrackingTouch, which stops progress and fade-out, then
 * onProgressChanged, which previews the time, then onStopTrackingTouch, which seeks and restarts
 * both. The furthest position reached by playback or by dragging is kept for getMaxViewPercent.
 */
package com.melberix.lunar.ui.videocomponent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.melberix.mediaplayer.core.controller.ControlWrapper;
import cn.melberix.mediaplayer.core.controller.IControlComponent;
import cn.melberix.mediaplayer.core.util.PlayerUtils;

import com.melberix.lunarb2c.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 点播底部控制条
 * 控制器内容布局
 */
@SuppressLint("ViewConstructor")
public class GeneralVodControlView extends FrameLayout implements IControlComponent,View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    protected ControlWrapper mControlWrapper;

    /**
     * Cleared after the first state 3, so the wrapper's shown state is toggled only once per
     * instance.
     */
    private boolean isFirstStartPlay = true;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; setProgress ignores player
     * updates while it is set.
     */
    private boolean mIsDragging;
    private boolean mIsShowBottomProgress = true;

    private ConstraintLayout mBottomContainer;
    private SeekBar mVideoProgress;
    private TextView mTotalTime;
    private TextView mCurrTime;
    private ImageView mPlayButton;

    /**
     * Furthest position seen, in the same units as setProgress positions; it only ever grows.
     */
    private float mMaxPosition = 0;
    /**
     * Starts at 1 so getMaxViewPercent never divides by zero before a positive duration arrives.
     */
    private float mDuration = 1;

    public GeneralVodControlView(@NonNull Context context) {
        super(context);
        // Stays hidden until play state 3 makes it visible.
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        mBottomContainer = findViewById(R.id.cmplayer_bottom_container);
        mVideoProgress = findViewById(R.id.cmplayer_seekBar);
        mVideoProgress.setOnSeekBarChangeListener(this);
        mTotalTime = findViewById(R.id.cmplayer_total_time);
        mCurrTime = findViewById(R.id.cmplayer_curr_time);
        mPlayButton = findViewById(R.id.cmplayer_iv_play);
        mPlayButton.setOnClickListener(this);
        // On API 22 and below, the seek bar's height is switched to wrap_content.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mVideoProgress.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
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
        if (isVisible) {
            mBottomContainer.setVisibility(VISIBLE);
            if (anim != null) {
                mBottomContainer.startAnimation(anim);
            }
        } else {
            mBottomContainer.setVisibility(GONE);
            if (anim != null) {
                mBottomContainer.startAnimation(anim);
            }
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
            case 3:
                mPlayButton.setSelected(true);
                // On entry to state 3 the container follows the controller's shown state, and it
                // stays hidden when the bottom bar is turned off.
                if (mIsShowBottomProgress) {
                    if (mControlWrapper.isShowing()) {
                        mBottomContainer.setVisibility(VISIBLE);
                    } else {
                        mBottomContainer.setVisibility(GONE);
                    }
                } else {
                    mBottomContainer.setVisibility(GONE);
                }
                if (isFirstStartPlay) {
                    mControlWrapper.toggleShowState();
                    isFirstStartPlay = false;
                }
                setVisibility(VISIBLE);
                mControlWrapper.startProgress();
                break;
            case 4:
                mPlayButton.setSelected(false);
                break;
            case 6:
            case 7:
                // States 6 and 7 set the button from the wrapper's real playing state instead of
                // assuming one.
                mPlayButton.setSelected(mControlWrapper.isPlaying());
                break;
            case 0:
            case 5:
                setVisibility(GONE);
                mVideoProgress.setProgress(0);
                mVideoProgress.setSecondaryProgress(0);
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
        // Dropping player updates during a drag keeps them from moving the thumb or overwriting
        // the previewed time.
        if (mIsDragging) {
            return;
        }
        if (duration >0)
          mDuration = duration;
        if (position > mMaxPosition) mMaxPosition = position;
        if (mVideoProgress != null) {
            // A zero or negative duration disables the seek bar, so there is nothing to seek
            // within.
            if (duration > 0) {
                mVideoProgress.setEnabled(true);
                int pos = (int) (1.0 * position / duration * mVideoProgress.getMax());
                mVideoProgress.setProgress(pos);
            } else {
                mVideoProgress.setEnabled(false);
            }
            int percent = mControlWrapper.getBufferedPercentage();
            // Example: 97 fills the secondary bar to its max, while 40 sets it to 400.
            if (percent >= 95) { //解决缓冲进度不能100%问题
                double maxP = (double) mVideoProgress.getMax();
                mVideoProgress.setSecondaryProgress((int) (1 * maxP));
            } else {
                mVideoProgress.setSecondaryProgress(percent * 10);
            }
        }
        if (mTotalTime != null) {
            mTotalTime.setText(PlayerUtils.stringForTime(duration));
        }
        if (mCurrTime != null) {
            mCurrTime.setText(PlayerUtils.stringForTime(position));
        }
    }

    public Float getMaxViewPercent(){
        // Example: furthest position 45000 of duration 90000 gives 0.5.
        return mMaxPosition/ mDuration;
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        onVisibilityChanged(!isLocked, null);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cmplayer_fullscreen) {
            toggleFullScreen();
        } else if (id == R.id.cmplayer_iv_play) {
            // togglePlay's return value is taken as the new playing state, and the listener gets
            // onResumePlay(true) or onPausePlay(true) to match it.
            boolean isPlaying = mControlWrapper.togglePlay();
            ControlWrapper controlWrapper = mControlWrapper;
            if (controlWrapper != null && controlWrapper.mOnVideoPlayControlListener != null) {
                if(isPlaying){
                    controlWrapper.mOnVideoPlayControlListener.onResumePlay(true);
                }else {
                    controlWrapper.mOnVideoPlayControlListener.onPausePlay(true);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void toggleFullScreen() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        // The Activity comes from scanForActivity on the view's context and is passed straight to
        // the wrapper.
        mControlWrapper.toggleFullScreen(activity);
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsDragging = true;
        // Progress updates and controller fade-out stay paused until onStopTrackingTouch restarts
        // them.
        mControlWrapper.stopProgress();
        mControlWrapper.stopFadeOut();
    }

    @SensorsDataInstrumented
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Multiplying before dividing keeps precision: duration 600000 at progress 250 of max 1000
        // gives 150000.
        long newPosition = (mControlWrapper.getDuration() * seekBar.getProgress()) / mVideoProgress.getMax();
        mControlWrapper.seekTo((int) newPosition);
        // The flag is cleared only after seekTo, so the next setProgress already reflects the new
        // position.
        mIsDragging = false;
        mControlWrapper.startProgress();
        mControlWrapper.startFadeOut();
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code, such as from setProgress, is ignored here; only user drags update
        // the preview.
        if (!fromUser) {
            return;
        }
        long newPosition = (mControlWrapper.getDuration() * progress) / mVideoProgress.getMax();
        // Dragging forward also raises the furthest position, so getMaxViewPercent counts
        // positions the user scrubbed to.
        if(newPosition > mMaxPosition){
            mMaxPosition = newPosition;
        }
        if (mCurrTime != null)
            mCurrTime.setText(PlayerUtils.stringForTime((int) newPosition));
    }


    @Override
    public void isShowBackButton(boolean isShowBackButton) {
    }

    protected int getLayoutId() {
        return R.layout.layout_general_vod_control_view;
    }
}
