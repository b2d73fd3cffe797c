package cn.melberix.mediaplayer.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.melberix.mediaplayer.R;
import cn.melberix.mediaplayer.core.controller.ControlWrapper;
import cn.melberix.mediaplayer.core.controller.IControlComponent;
import cn.melberix.mediaplayer.core.player.CMVideoView;
import cn.melberix.mediaplayer.core.util.PlayerUtils;

/**
 * 点播底部控制栏：播放/暂停、当前时间、进度条、总时长、全屏；控制栏隐藏时显示底部细进度条
 */
public class VodControlView extends FrameLayout implements IControlComponent, SeekBar.OnSeekBarChangeListener {
    protected ControlWrapper mControlWrapper;
    private final View mBottomContainer;
    private final ImageView mPlayButton, mFullScreen;
    private final TextView mCurrTime, mTotalTime;
    private final SeekBar mVideoProgress;
    private final ProgressBar mBottomProgress;
    private boolean mIsDragging;

    public VodControlView(Context context) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.cmplayer_layout_vod_control_view, this, true);
        mBottomContainer = findViewById(R.id.cmplayer_bottom_container);
        mPlayButton = findViewById(R.id.cmplayer_iv_play);
        mFullScreen = findViewById(R.id.cmplayer_fullscreen);
        mCurrTime = findViewById(R.id.cmplayer_curr_time);
        mTotalTime = findViewById(R.id.cmplayer_total_time);
        mVideoProgress = findViewById(R.id.cmplayer_seekBar);
        mBottomProgress = findViewById(R.id.cmplayer_bottom_progress);
        mVideoProgress.setOnSeekBarChangeListener(this);
        mPlayButton.setOnClickListener(v -> {
            boolean playing = mControlWrapper.togglePlay();
            if (mControlWrapper.mOnVideoPlayControlListener != null) {
                if (playing) mControlWrapper.mOnVideoPlayControlListener.onResumePlay(true);
                else mControlWrapper.mOnVideoPlayControlListener.onPausePlay(true);
            }
        });
        mFullScreen.setOnClickListener(v -> mControlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(getContext())));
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
        mBottomContainer.setVisibility(isVisible ? VISIBLE : GONE);
        mBottomProgress.setVisibility(isVisible ? GONE : VISIBLE);
        if (isVisible && anim != null) mBottomContainer.startAnimation(anim);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case CMVideoView.STATE_IDLE:
            case CMVideoView.STATE_PLAYBACK_COMPLETED:
                setVisibility(GONE);
                mBottomProgress.setProgress(0);
                mBottomProgress.setSecondaryProgress(0);
                mVideoProgress.setProgress(0);
                mVideoProgress.setSecondaryProgress(0);
                break;
            case CMVideoView.STATE_START_ABORT:
            case CMVideoView.STATE_PREPARING:
            case CMVideoView.STATE_PREPARED:
            case CMVideoView.STATE_ERROR:
                setVisibility(GONE);
                break;
            case CMVideoView.STATE_PLAYING:
                mPlayButton.setSelected(true);
                setVisibility(VISIBLE);
                mBottomProgress.setVisibility(mControlWrapper.isShowing() ? GONE : VISIBLE);
                mControlWrapper.startProgress();
                break;
            case CMVideoView.STATE_PAUSED:
                mPlayButton.setSelected(false);
                break;
            default:
                mPlayButton.setSelected(mControlWrapper.isPlaying());
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        mFullScreen.setSelected(playerState == CMVideoView.PLAYER_FULL_SCREEN);
    }

    @Override
    public void setProgress(int duration, int position) {
        if (mIsDragging) return;
        if (duration > 0) {
            mVideoProgress.setEnabled(true);
            int pos = (int) (position * 1.0 / duration * mVideoProgress.getMax());
            mVideoProgress.setProgress(pos);
            mBottomProgress.setProgress(pos);
        } else {
            mVideoProgress.setEnabled(false);
        }
        int percent = mControlWrapper.getBufferedPercentage();
        int secondary = percent >= 95 ? mVideoProgress.getMax() : percent * 10;
        mVideoProgress.setSecondaryProgress(secondary);
        mBottomProgress.setSecondaryProgress(secondary);
        mTotalTime.setText(PlayerUtils.stringForTime(duration));
        mCurrTime.setText(PlayerUtils.stringForTime(position));
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        onVisibilityChanged(!isLocked, null);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsDragging = true;
        mControlWrapper.stopProgress();
        mControlWrapper.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long newPosition = mControlWrapper.getDuration() * seekBar.getProgress() / mVideoProgress.getMax();
        mControlWrapper.seekTo(newPosition);
        mIsDragging = false;
        mControlWrapper.startProgress();
        mControlWrapper.startFadeOut();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) return;
        mCurrTime.setText(PlayerUtils.stringForTime(mControlWrapper.getDuration() * progress / mVideoProgress.getMax()));
    }
}
