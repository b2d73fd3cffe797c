/*
 * A play/stop control with a progress bar for one item of generic type T, driven by an
 * Mp3PlayController supplied from outside. listenPlayMusic must supply the controller before
 * setMusicUrl, a click or attach, since those read it directly. Clicks call play or stop on the
 * controller with the bound item. A Handler then polls the controller every 500 ms and turns its
 * position into a 0 to 100 percentage, until playback stops, switches to another item or reaches
 * the end. When the view is bound to an item again, setMusicUrl restores the stop button and
 * progress if the controller is still playing that same item; otherwise it shows the idle state.
 */
package com.dranorel.creativecenter.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.databinding.RobotcreativeViewPlayMusicBinding;
import com.dranorel.creativecenter.utils.CreativeScreenUtils;
import com.dranorel.creativecenter.utils.Mp3PlayController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CmPlayMusic<T> extends ConstraintLayout implements View.OnClickListener, MediaPlayer.OnCompletionListener {


    private RobotcreativeViewPlayMusicBinding viewPlayMusicBinding;
    /**
     * Item this view plays. It is compared with the controller's playBean by reference (==), so
     * the same object must be passed for the view to recognise its own playback.
     */
    private T playBean;
    private Mp3PlayController<T> musicPlayListener;

    public CmPlayMusic(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CmPlayMusic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater mInflater = LayoutInflater.from(context);
        viewPlayMusicBinding = DataBindingUtil.inflate(mInflater, R.layout.robotcreative_view_play_music, this, true);
        CreativeScreenUtils.setClickAlphaStatus(viewPlayMusicBinding.ivStop);
        CreativeScreenUtils.setClickAlphaStatus(viewPlayMusicBinding.ivPlay);
        viewPlayMusicBinding.ivPlay.setOnClickListener(this);
        viewPlayMusicBinding.ivStop.setOnClickListener(this);

    }

    public void setMusicUrl(T playBean) {
        this.playBean = playBean;
        if (musicPlayListener.isPlaying() && musicPlayListener.playBean == playBean) {//播放器只有一个，可以通过播放的资源地址来辨别当前移除属于哪一个控件
            musicPlayListener.setOnCompletionListener(this);
            changeStopStatus();
            // The 100L makes the multiplication long so that position*100 cannot overflow int. For
            // example, 45,000 ms of 180,000 ms gives 25. The result is clamped to keep the bar
            // within 0 to 100.
            int alPos = (int) (musicPlayListener.getCurrentPosition() * 100L / musicPlayListener.getDuration());
            if (alPos > 100) {
                alPos = 100;
            }
            viewPlayMusicBinding.progress.setProgress(alPos);
            // Restarts the polling loop so the bar keeps moving for the re-bound item.
            mHandler.sendEmptyMessage(0);
        } else {
            // Drops any pending tick so the loop does not repaint this view for a previous item.
            mHandler.removeMessages(0);
            changePlayStatus();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes polling when the view is reattached while its item is the controller's item. The
        // first tick re-checks the play state and falls back to idle if playback ended meanwhile.
        if (mHandler != null && musicPlayListener.playBean == playBean) {
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the 500 ms tick while detached, so no updates run for an off-screen view.
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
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
        // Reports the click to the Sensors Data auto-track helper after the action has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 暂停音乐
     */
    private void stopMusic() {
        changePlayStatus();
        if (musicPlayListener != null) {
            musicPlayListener.stop(playBean);
        }
        // Cancels the tick loop, so no further progress is painted after the stop.
        mHandler.removeMessages(0);
    }

    /**
     * 显示播放按钮，进度归零
     */
    private void changePlayStatus() {
        viewPlayMusicBinding.ivPlay.setVisibility(VISIBLE);
        viewPlayMusicBinding.ivStop.setVisibility(GONE);
        viewPlayMusicBinding.progress.setProgress(0);

    }

    /**
     * 显示停止按钮，进度归零
     */
    private void changeStopStatus() {
        viewPlayMusicBinding.ivPlay.setVisibility(GONE);
        viewPlayMusicBinding.ivStop.setVisibility(VISIBLE);
        viewPlayMusicBinding.progress.setProgress(0);
    }


    /**
     * 播放音乐
     */
    private void playMusic() {
        changeStopStatus();
        if (musicPlayListener != null) {
            musicPlayListener.play(playBean);

        }
        // Registers this view for the completion callback, so it returns to the play button when
        // the track finishes.
        musicPlayListener.setOnCompletionListener(this);
        // Starts polling at once; the first tick paints the initial progress.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Tick loop on message 0, running on the looper of the thread that creates the view. Each tick
     * either ends in the idle state (player stopped, another item playing, or 100% reached) or
     * paints the percentage and schedules itself again 500 ms later.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!musicPlayListener.isPlaying()) {
                changePlayStatus();
                return;
            }
            if (musicPlayListener.playBean != playBean) {
                changePlayStatus();
                return;
            }
            // Uses the same long percentage as setMusicUrl. For example, 179,000 of 180,000 ms
            // gives 99 and keeps ticking, while 180,000 gives 100 and ends the loop.
            int per = (int) (musicPlayListener.getCurrentPosition() * 100L / musicPlayListener.getDuration());
            if (per >= 100) {
                changePlayStatus();
                //播放到最后
            } else {
                changeStopStatus();
                viewPlayMusicBinding.progress.setProgress(per);
                this.sendEmptyMessageDelayed(0, 500);
            }
        }
    };


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        changePlayStatus();
    }

    /**
     * Must be called before setMusicUrl, clicks or attach, since those read the controller
     * directly.
     */
    public void listenPlayMusic(Mp3PlayController<T> musicPlayListener) {
        this.musicPlayListener = musicPlayListener;
    }
}
