/*
 * Shows a play/stop toggle and a progress bar for one item of type T whose playback is run by a
 * shared Mp3PlayController. listenPlayMusic must be called before setMusicUrl or attachment, since
 * both read the controller without a null check. While the controller plays this view's own item,
 * mHandler polls every 500 ms and turns position over duration into a 0 to 100 percentage. When
 * playback stops, moves to another item or reaches 100, the view falls back to the play button.
 * Several views can share one controller, so each compares the controller's playBean with its own
 * by reference.
 */
package com.melberix.creativecenter.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.databinding.CreativeViewPlayMusicBinding;
import com.melberix.creativecenter.utils.CreativeScreenUtils;
import com.melberix.creativecenter.utils.Mp3PlayController;
import com.melberix.creativestore.AudioPlayer;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 监听事件有外面调用者写好，我只负责画面更新 和 播放动作
 */
public class CmPlayMusic<T> extends ConstraintLayout implements View.OnClickListener, MediaPlayer.OnCompletionListener, AudioPlayer.OnAudioPlayerListener {
    private CreativeViewPlayMusicBinding viewPlayMusicBinding;
    //回调到Cm外部当前事件  回调停止 和 播放方法
    private Mp3PlayController<T> musicPlayListener;
    /**
     * Compared with the controller's playBean by identity, not equals.
     */
    private T playBean;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Neither of the first two branches reschedules, so polling ends once playback stops
            // or moves to another item.
            if (!musicPlayListener.isPlaying()) {
                changePlayStatus();
            } else if (musicPlayListener.playBean != playBean) {//不是自己歌单的在播放
                changePlayStatus();
            } else {
                try {
                    // The 100L makes the product long before dividing; 45000 of 180000 gives
                    // 4500000 / 180000 = 25. Any exception here is swallowed and nothing is
                    // rescheduled, so polling stops.
                    int p = (int) (musicPlayListener.getCurrentPosition() * 100L / musicPlayListener.getDuration());
                    if (p >= 100) {
                        changePlayStatus();
                    } else {
                        // changeStopStatus resets the bar to 0, so the real percentage must be set
                        // after it.
                        changeStopStatus();
                        viewPlayMusicBinding.progress.setProgress(p);
                        mHandler.sendEmptyMessageDelayed(0, 500L);
                    }
                } catch (Exception e) {
                }
            }

        }
    };

    public CmPlayMusic(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CmPlayMusic(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        viewPlayMusicBinding = DataBindingUtil.inflate(inflater, R.layout.creative_view_play_music, this, true);
        //点击变暗
        CreativeScreenUtils.setClickAlphaStatus(viewPlayMusicBinding.ivStop);
        CreativeScreenUtils.setClickAlphaStatus(viewPlayMusicBinding.ivPlay);
        viewPlayMusicBinding.ivPlay.setOnClickListener(this);
        viewPlayMusicBinding.ivStop.setOnClickListener(this);

    }

    /**
     * If the controller is already playing this same item, the view takes over completion
     * callbacks, shows the stop button with the current percentage capped at 100, and restarts
     * polling.
     */
    public void setMusicUrl(T playBean) {
        this.playBean = playBean;
        if (musicPlayListener.isPlaying() && musicPlayListener.playBean == playBean) {
            musicPlayListener.setOnCompletionListener(this);
            changeStopStatus();
            int p = (int) (musicPlayListener.getCurrentPosition() * 100L / musicPlayListener.getDuration());
            if (p > 100) p = 100;
            viewPlayMusicBinding.progress.setProgress(p);
            mHandler.sendEmptyMessage(0);
        } else {
            // Otherwise a pending poll left from an earlier item is dropped and the play button
            // shown.
            mHandler.removeMessages(0);
            changePlayStatus();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts polling on reattach only for the item the controller holds; the first poll
        // falls back to the play state if it is no longer playing.
        if (mHandler != null && musicPlayListener.playBean == playBean)
            mHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops polling while detached so no updates land on a view that is off screen.
        if (mHandler != null) mHandler.removeMessages(0);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_stop) {
           stopMusic();
        } else if (id == R.id.iv_play) {
            playMusic();
        }
        // Reports the click to Sensors Data after the play or stop action has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //停止播放
    private void stopMusic() {
        changePlayStatus();
        // The view is reset first; stop is skipped when no controller was given.
        if (musicPlayListener != null) musicPlayListener.stop(playBean);
        mHandler.removeMessages(0);
    }

    //改变播放状态
    private void changePlayStatus() {
        viewPlayMusicBinding.ivPlay.setVisibility(VISIBLE);
        viewPlayMusicBinding.ivStop.setVisibility(GONE);
        viewPlayMusicBinding.progress.setProgress(0);
    }

    //改变是播放状态
    private void changeStopStatus() {
        viewPlayMusicBinding.ivPlay.setVisibility(GONE);
        viewPlayMusicBinding.ivStop.setVisibility(VISIBLE);
        viewPlayMusicBinding.progress.setProgress(0);
    }

    private void playMusic() {
        // Shows the stop button at once; polling starts only when onAudioPlayStart fires.
        changeStopStatus();
        if (musicPlayListener != null) {
            // Registers this view for completion and start callbacks before play, so this
            // playback's events reach it.
            musicPlayListener.setOnCompletionListener(this);
            musicPlayListener.setOnAudioPlayerListener(this);
            musicPlayListener.play(playBean);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Switches back to the play button at once instead of waiting for the next poll.
        changePlayStatus();
    }

    @Override
    public void onAudioPlayStart() {
        mHandler.sendEmptyMessage(0);
    }

    //绑定声音监听器
    public void listenPlayMusic(Mp3PlayController<T> musicPlayListener) {
        this.musicPlayListener = musicPlayListener;
    }
}
