/*
 * Drives a record-then-review control for a voice clip. A tap leads to a permission check, a
 * three-second countdown with a sound, up to sixty seconds of recording through RecordHelper, a
 * short wait while the file is checked, and then playback with pause, replay, re-record and
 * confirm controls. The integer curState selects what updateUI shows, and transitions set curState
 * and then call updateUI, which also reports the state to the CmRecordListener. Timing runs on one
 * main-thread Handler whose message codes carry counters in Message.obj and re-post themselves,
 * next to CountDownTimers for the recording and playback clocks. setPath has to run before
 * recording, and detaching from the window clears pending messages and unregisters the call-state
 * listener.
 */
package com.dranorel.creativecenter.customview;

import com.melberix.creativecenter.customview.CircleProgressView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.melberix.android.sketch.utils.UiUtil;

import com.dranorel.creativecenter.R;
import com.melberix.creativecenter.utils.AnimUtil;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.melberix.creativecenter.utils.RecordHelper;
import com.dranorel.creativestore.jsbridge.utils.CreateConfigUtils;
import com.melberix.creativestore.utils.CreativeLoggerUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

/**
 * A ConstraintLayout that inflates its own controls, handles their clicks, and receives completion
 * and error callbacks from the MediaPlayer it creates for the recorded file. The curState values
 * used below are 0 idle, 1 countdown, 2 recording, 3 waiting for the file check, 5 first playback,
 * 6 paused or finished, and 10 replaying. The values 4, 7 and 8 are failure states that updateUI
 * turns back into 0 after a toast.
 */
public class CmRecordView extends ConstraintLayout implements View.OnClickListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private TextView title;
    private ImageView view_red;
    private TextView tv_count_down;
    private CircleProgressView progress;
    private ImageView iv_center;
    private ImageView iv_save_recode;
    private ImageView iv_back;
    private ImageView iv_sure;
    private CmRecordListener cmRecordListener;
    /**
     * Starts at 0, so the first tap on the center button goes to the permission check; clickStart,
     * clickRed and isPlayingState all branch on it.
     */
    private int curState = 0;
    /**
     * setPath fills these three together; recordPath is parentPath + "/record/" + uuId + ".aac"
     * and stays null until then.
     */
    private String parentPath;
    private String recordPath;
    private String uuId;
    /**
     * Sixty-second recording clock, built lazily in updateUI's state 2 and reused for each later
     * recording; stopTimer cancels it and then runs its onFinish by hand.
     */
    public CountDownTimer countDownTimer;
    /**
     * Playback clock created by startPlay, ticking every 100 ms for the file's duration; stopPlay
     * and pausePlay cancel it.
     */
    public CountDownTimer playCountDown;
    /**
     * Duration of the recorded file in milliseconds, read from the prepared player.
     */
    public int total;
    /**
     * Player for the recorded file; startPlay creates a fresh one each time and stopPlay releases
     * it and sets it to null, so handler case 9 treats null as playback over.
     */
    private MediaPlayer mPlayer;
    /**
     * Fetched once in onPermissionPassed and kept so onDetachedFromWindow can unregister
     * mPhoneStateListener.
     */
    private TelephonyManager mTeleManager;

    public CmRecordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Picks the tablet or phone layout from CreateConfigManager's isPad flag and attaches it to
     * this view, then routes the four clickable views to onClick; progress, title and the
     * countdown text are driven only from code.
     */
    public CmRecordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boolean isPad = CreateConfigManager.getInstance().isPad;
        LayoutInflater.from(context).inflate(isPad ? R.layout.robotcreative_view_recorder_controller_pad : R.layout.robotcreative_view_recorder_controller, this, true);
        title = findViewById(R.id.title);
        view_red = findViewById(R.id.view_red);
        tv_count_down = findViewById(R.id.tv_count_down);
        progress = findViewById(R.id.progress);
        iv_center = findViewById(R.id.iv_center);
        iv_save_recode = findViewById(R.id.iv_save_recode);
        iv_back = findViewById(R.id.iv_back);
        iv_sure = findViewById(R.id.iv_sure);

        iv_center.setOnClickListener(this);
        view_red.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_sure.setOnClickListener(this);
        CreativeLoggerUtil.d("init--72:" + UiUtil.dp2px(getContext(), 72));
    }

    /**
     * Plays the countdown sound; created in playCountDown1 and released by its own listeners or by
     * the delayed start of recording.
     */
    private MediaPlayer creative_record_1;

    /**
     * Set by onPause and cleared by onResume; only handler case 3 reads it, to decide whether a
     * finished recording starts playing at once.
     */
    public boolean isBackground;
    /**
     * Used for call-state updates below Android S. Any state other than idle, such as ringing or
     * an active call, takes the same path as tapping the red button.
     */
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                clickRed(false);
            }
        }
    };
    /**
     * Main-thread handler for every timed step. Each case with a counter reads it from msg.obj and
     * re-posts itself with the next value, so a loop runs until it stops itself or
     * removeCallbacksAndMessages(null) clears it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Countdown digits. updateUI's state 1 posts 3, which is shown at once; each later
                // value fades the old digit out over 150 ms, then fades and scales the new one in
                // over 350 ms. Trace: 3 at 0 s, 2 at 1 s, 1 at 2 s, and at 3 s the value 0 pins
                // the text to "1" and returns without re-posting.
                case 1:
                    int num = (int) msg.obj;
                    if (num == 3) {
                        tv_count_down.setText(num + "");
                    } else {
                        if (tv_count_down == null) {
                            return;
                        }
                        if (num <= 0) {
                            tv_count_down.setText("1");
                            return;
                        }
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.play(AnimUtil.getAlphaAnim(tv_count_down, 1, 0, 150));
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (tv_count_down == null) {
                                    return;
                                }
                                tv_count_down.clearAnimation();
                                tv_count_down.setText(Math.max(1, num) + "");
                                tv_count_down.setScaleX(0.7f);
                                tv_count_down.setScaleY(0.7f);
                                AnimatorSet set = new AnimatorSet();
                                ObjectAnimator alpha1 = AnimUtil.getAlphaAnim(tv_count_down, 0, 1, 350);
                                ObjectAnimator scaleY1 = AnimUtil.getScaleAnim(tv_count_down, true, 0.7f, 1.0f, 350);
                                ObjectAnimator scaleX1 = AnimUtil.getScaleAnim(tv_count_down, false, 0.7f, 1.0f, 350);
                                set.play(alpha1)
                                        .with(scaleY1)
                                        .with(scaleX1);
                                set.start();
                            }
                        });
                        animatorSet.start();
                    }
                    // Reached for every value above 0, including 3, so the next digit arrives one
                    // second later.
                    sendMessageDelayed(getMessage(1, num - 1), 1000);
                    break;
                // A tenths-of-a-second clock: j counts 100 ms steps, so j = 125 shows "12s" and
                // progress 125. At j = 600 (sixty seconds) it ends the recording as successful
                // instead of re-posting.
                case 2:
                    int j = (int) msg.obj;
                    int jjj = j / 10;
                    title.setText(jjj + "s");
                    progress.setProgress(j);
                    if (jjj >= 60) {
                        stopRecord(true);
                    } else {
                        sendMessageDelayed(getMessage(2, j + 1), 100);
                    }
                    break;
                // Posted by stopRecord one second after a successful stop. A file that exists and
                // has at least one byte leads to playback, or to state 6 without playback while
                // the view is backgrounded. A missing or empty file becomes state 4, which
                // updateUI turns into a toast and a reset.
                case 3:
                    File file = new File(recordPath);
                    if (file.exists() && file.length() > 0) {
                        if (isBackground) {
                            curState = 6;
                        } else {
                            curState = 5;
                            // startPlay can switch curState to 8 if the player cannot open the
                            // file, so the updateUI below sees that failure.
                            startPlay();
                        }
                    } else {
                        curState = 4;
                    }
                    updateUI();
                    break;
                // Counts a tenths value down in 100 ms steps: i = 37 shows "3s" and progress 37.
                // It re-posts while i is 0 or more, so the last message carries -1, which Math.max
                // clamps to 0 for the progress.
                case 5:
                    int i = (int) msg.obj;
                    Log.d("CmRecordView", "startPlay: play_time = " + i);
                    title.setText(i / 10 + "s");
                    progress.setProgress(Math.max(0, i));
                    if (i >= 0) {
                        sendMessageDelayed(getMessage(5, i - 1), 100);
                    }
                    break;
                // Replays stored volume levels in step with playback, keyed by the slot number
                // that case 9 derives from position / 16. Each message sends the level for its
                // slot, or the last stored level when that slot has none, and then posts the next
                // slot 16 ms later. The loop runs until the handler is cleared, as updateUI's
                // state 6 does.
                case 11:
                    int eightIndex = (int) msg.obj;
                    if (cmRecordListener != null) {
                        Integer val = RecordHelper.get().getVolumes().get(eightIndex);
                        if (val != null) {
                            cmRecordListener.onSoundSize(val);
                        } else if (RecordHelper.get().getVolumes() != null && RecordHelper.get().getVolumes().size() > 0) {
                            cmRecordListener.onSoundSize(RecordHelper.get().getVolumes().valueAt(RecordHelper.get().getVolumes().size() - 1));
                        }
                    }
                    sendMessageDelayed(getMessage(11, 1 + eightIndex), 16);
                    break;
                // Starts the volume replay. Until the player has passed its first 16 ms, it polls
                // every 16 ms. After that it starts case 11 200 ms later, from the current slot or
                // the first stored key, whichever is larger. Example: position 480 ms gives slot
                // 30, and with a first key of 5 the replay starts at 30.
                case 9: {
                    // A released player means playback has ended, so polling stops here.
                    if (mPlayer == null) {
                        return;
                    }
                    int eightIndex2 = mPlayer.getCurrentPosition() / 16;
                    if (eightIndex2 == 0) {
                        sendEmptyMessageDelayed(9, 16);
                    } else {
                        SparseArray<Integer> volumes = RecordHelper.get().getVolumes();
                        // With no stored levels nothing is posted and the replay does not start.
                        if (volumes.size() > 0) {
                            int maxVal = Math.max(volumes.keyAt(0), eightIndex2);
                            sendMessageDelayed(getMessage(11, maxVal), 200);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Message.obtain takes a message from the pool; obj carries the boxed counter that each case
     * casts back to int.
     */
    private Message getMessage(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        return message;
    }

    /**
     * Drops every pending message, including the delayed start of recording, and stops call-state
     * updates for mPhoneStateListener.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearHandler();
        if (mTeleManager != null) {
            mTeleManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * removeCallbacksAndMessages(null) removes every message and every posted Runnable, including
     * the one playCountDown1 schedules to start recording.
     */
    private void clearHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * After cancel the timer stops ticking, so onFinish is called by hand to run its end step: if
     * curState is still 2, this ends the recording as successful. Callers that first move curState
     * away from 2, such as stopRecord and the back button, only stop the clock.
     */
    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    /**
     * Stops any earlier player, prepares the recorded file synchronously and starts it from the
     * beginning. total is in milliseconds while progress counts tenths and runs backward from
     * full; for example, 4,350 ms gives a maximum and starting value of 43.
     */
    private void startPlay() {
        stopPlay();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(recordPath);
            mPlayer.setOnCompletionListener(CmRecordView.this);
            mPlayer.setOnErrorListener(CmRecordView.this);
            mPlayer.prepare();
            total = mPlayer.getDuration();
            progress.setMaxProgress(total / 100);
            progress.setProgress(total / 100);
            progress.setBackWardModel();
            mPlayer.start();

            // Ticks every 100 ms. With 2,350 ms left, the title reads "3s" (2 + 1, so the last
            // partial second still shows as 1s) and progress is 23.
            playCountDown = new CountDownTimer(total, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int time = (int) (millisUntilFinished / 1000);
                    int time1 = (int) (millisUntilFinished / 100);
                    title.setText((time + 1) + "s");
                    progress.setProgress(time1);
                }

                @Override
                public void onFinish() {

                }
            };
            playCountDown.start();
        } catch (Exception e) {
            mPlayer.release();
            mPlayer = null;
            // The caller's updateUI shows the playback failure toast and returns to 0.
            curState = 8;
            return;
        }
    }

    /**
     * Fast repeated taps are still reported to the analytics helper but do nothing else. The back
     * button re-records: it resets to state 0, deletes the file, clears timers and playback, tells
     * the listener, and then clickStart runs the permission check and countdown again. The new
     * take reuses the same recordPath, since only setPath creates a uuId.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (UiUtil.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v.getId() == R.id.iv_center) {
            clickStart();
        } else if (v.getId() == R.id.view_red) {
            clickRed(true);
        } else if (v.getId() == R.id.iv_sure) {
            addSound();
        } else if (v.getId() == R.id.iv_back) {
            // curState is set to 0 before stopTimer so the timer's forced onFinish does not treat
            // this as a finished recording.
            curState = 0;
            dropFile();
            clearHandler();
            stopTimer();
            stopPlay();
            updateUI();
            if (cmRecordListener != null) {
                cmRecordListener.onReRecord();
            }
            clickStart();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Hands the listener the uuId, not the full file path.
     */
    private void addSound() {
        if (cmRecordListener != null) {
            cmRecordListener.addSound(uuId);
        }
    }

    /**
     * A missing file is a no-op; the result of delete is not checked.
     */
    private void dropFile() {
        File file = new File(recordPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Reached from the red button and from the phone listeners. While recording, it clears the
     * handler and calls stopTimer, whose forced onFinish ends the recording; during playback or
     * replay it pauses. Other states ignore it.
     */
    private void clickRed(boolean formClick) {
        switch (curState) {
            case 2:
                clearHandler();
                stopTimer();
                break;
            case 5:
            case 10:
                pausePlay();
                break;
            default:
                break;
        }
    }

    /**
     * From idle it starts the permission check; from state 6 it plays the file again from the
     * start. Taps in any other state do nothing.
     */
    public void clickStart() {
        switch (curState) {
            case 0:
                countDown();
                break;
            case 6:
                rePlay();
                break;
            default:
        }
    }

    public void setCmRecordListener(CmRecordListener cmRecordListener) {
        this.cmRecordListener = cmRecordListener;
    }

    /**
     * Has to run before any recording: recordPath, hasRecordFile and dropFile build a File from
     * recordPath, and the File constructor throws NullPointerException on null. Each call picks a
     * new uuId and so a new file name.
     */
    public void setPath(String path) {
        this.parentPath = path;
        uuId = CreateConfigUtils.createUUId();
        recordPath = parentPath + "/record/" + uuId + ".aac";
    }

    /**
     * Only clears isBackground; together with onPause it decides whether handler case 3 starts
     * playback.
     */
    public void onResume() {
        isBackground = false;
    }

    public void onPause() {
        isBackground = true;
    }

    /**
     * Stops the playback clock, the recorded-file player and the countdown sound. Any exception is
     * swallowed, for example an IllegalStateException from stop on a player whose state does not
     * allow it, so the caller's later steps still run.
     */
    private void stopPlay() {
        try {
            if (playCountDown != null) {
                playCountDown.cancel();
            }
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
            if (creative_record_1 != null) {
                creative_record_1.stop();
                creative_record_1.release();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Pauses without releasing the player, but rePlay does not resume from here: it builds a new
     * player from the start. updateUI for state 6 also clears the handler, which ends the volume
     * replay.
     */
    private void pausePlay() {
        curState = 6;
        if (mPlayer != null) {
            mPlayer.pause();
        }
        if (playCountDown != null) {
            playCountDown.cancel();
        }
        updateUI();
    }

    /**
     * State 10 uses the playback layout of state 5 without its entry animation; if startPlay
     * fails, curState becomes 8 before updateUI runs.
     */
    private void rePlay() {
        curState = 10;
        startPlay();
        updateUI();
    }

    /**
     * Finished playback lands in state 6 like a pause, with the title reset to "0s" and the player
     * released, so clickStart can replay it.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        curState = 6;
        title.setText("0s");
        clearHandler();
        stopPlay();
        updateUI();
    }

    /**
     * Clears timers, releases the player and enters state 8, which updateUI turns into a toast and
     * a return to idle.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        clearHandler();
        stopPlay();
        curState = 8;
        updateUI();
        // Returning true keeps MediaPlayer from also calling onCompletion after this.
        return true;
    }

    /**
     * success leads to state 3 and a one-second wait before handler case 3 checks the file;
     * otherwise the state becomes 6. curState is changed before stopTimer, so the timer's forced
     * onFinish sees a state other than 2 and does not call back in here.
     */
    private void stopRecord(boolean success) {
        RecordHelper.get().stopRecordVoice(true);
        clearHandler();
        if (success) {
            curState = 3;
            mHandler.sendMessageDelayed(getMessage(3, 0), 1000);
        } else {
            curState = 6;
        }
        stopTimer();
        updateUI();
    }

    /**
     * Without a listener, or when onRequestPermission returns false, nothing starts;
     * onPermissionPassed is public and can start the flow directly.
     */
    private void countDown() {
        if (cmRecordListener != null) {
            // 返回true说明有权限
            if (cmRecordListener.onRequestPermission()) {
                onPermissionPassed();
            }
        }
    }

    /**
     * State 2 is set before starting so a failure can override it with 7; updateUI then either
     * starts the recording clock or shows the failure toast and resets.
     */
    private void startRecord() {
        curState = 2;
        if (!doRecord(recordPath)) {
            curState = 7;
        }
        updateUI();
    }

    /**
     * Tears everything down and deletes the recording unless keepFile is true. Unlike stopRecord,
     * it passes false to stopRecordVoice and changes neither curState nor the UI.
     */
    public void release(boolean keepFile) {
        if (!keepFile) {
            dropFile();
        }
        stopPlay();
        stopTimer();
        RecordHelper.get().stopRecordVoice(false);
        clearHandler();
    }

    /**
     * Callbacks to the host. onSoundSize carries live or replayed levels, and -1 from
     * stopWaveView. onStateChange receives every state updateUI handles, including failure states
     * just before they become 0. A true result from onRequestPermission lets recording begin.
     */
    public interface CmRecordListener {
        void onSoundSize(int size);

        void addSound(String path);

        void onStateChange(int state);

        void onReRecord();

        boolean onRequestPermission();
    }

    /**
     * Points RecordHelper at the file, forwards each live volume change to the listener, and
     * returns the helper's result for starting the recording.
     */
    private boolean doRecord(String path) {
        RecordHelper.get().updateRecordPath(path);
        RecordHelper.get().setRecordSoundSizeListener(new RecordHelper.RecordStateListener() {
            @Override public void onVoiceChange(int size) {
                if (cmRecordListener != null) {
                    cmRecordListener.onSoundSize(size);
                }
            }
        });
        return RecordHelper.get().startRecordVoice();
    }

    /**
     * Enters the countdown: starts the countdown sound and the delayed start of recording, sets
     * progress to grow forward, and lets updateUI start the digit countdown. It then watches the
     * phone so that a call goes through clickRed.
     */
    public void onPermissionPassed() {
        curState = 1;
        playCountDown1();
        progress.setForWardModel();
        updateUI();

        if (mTeleManager == null) {
            mTeleManager = (TelephonyManager) getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }


        // On Android S and later, each call registers a new listener for service-state changes,
        // and that listener unregisters itself on its first service-state callback. Earlier
        // versions register the shared mPhoneStateListener for call-state changes.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            mTeleManager.listen(new PhoneStateListener() {
                @RequiresApi(api = Build.VERSION_CODES.S)
                @Override
                public void onServiceStateChanged(ServiceState serviceState) {
                    mTeleManager.listen(this, PhoneStateListener.LISTEN_NONE);
                }

                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    if (state != TelephonyManager.CALL_STATE_IDLE) {
                        clickRed(false);
                    }
                }
            }, PhoneStateListener.LISTEN_SERVICE_STATE);

        } else {
            mTeleManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Checks only that the file exists; handler case 3 also requires a length above zero.
     */
    public boolean hasRecordFile() {
        return new File(recordPath).exists();
    }

    /**
     * True while the recording is playing, paused or replaying, which includes the finished state
     * 6.
     */
    public boolean isPlayingState() {
        return curState == 5 || curState == 6 || curState == 10;
    }

    /**
     * Hides the shared controls first so each state makes visible only what it needs, then reports
     * curState to the listener before the switch. States 4, 7 and 8 reset to 0 and call updateUI
     * again, so the listener gets the failure state followed by 0.
     */
    private void updateUI() {
        iv_back.setVisibility(View.GONE);
        iv_sure.setVisibility(View.GONE);
        title.setVisibility(View.INVISIBLE);
        iv_save_recode.setVisibility(View.INVISIBLE);
        iv_save_recode.clearAnimation();
        view_red.setVisibility(View.GONE);
        if (cmRecordListener != null) {
            cmRecordListener.onStateChange(curState);
        }
        switch (curState) {
            case 0:
                // Idle layout; a progress maximum of 600 is sixty seconds in 100 ms steps,
                // matching the recording clock.
                stopWaveView();
                progress.setMaxProgress(600);
                iv_center.setVisibility(View.VISIBLE);
                iv_center.setImageResource(R.drawable.creative_icon_record);
                break;
            // Waiting for the file check: fades in the title with a build message and the save
            // icon, and spins the icon once a second until the next updateUI clears its animation.
            case 3:
                stopWaveView();
                AnimatorSet set3 = new AnimatorSet();
                ObjectAnimator alpha7 = AnimUtil.getAlphaAnim(title, 0, 1, 350);
                ObjectAnimator alpha9 = AnimUtil.getAlphaAnim(iv_save_recode, 0, 1, 350);
                ObjectAnimator scaleY5 = AnimUtil.getScaleAnim(iv_save_recode, true, 0.8f, 1.0f, 350);
                ObjectAnimator scaleX4 = AnimUtil.getScaleAnim(iv_save_recode, false, 0.8f, 1.0f, 350);
                set3.play(alpha7)
                        .with(alpha9)
                        .with(scaleY5)
                        .with(scaleX4)
                ;
                set3.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {
                        super.onAnimationStart(animation);
                        title.setAlpha(0f);
                        title.setText(getResources().getString(R.string.creative_nemo_building));
                        title.setVisibility(View.VISIBLE);
                        iv_save_recode.setAlpha(0f);
                        iv_save_recode.setScaleY(0.8f);
                        iv_save_recode.setScaleX(0.8f);
                        iv_save_recode.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        super.onAnimationEnd(animation);
                        title.setAlpha(1.0f);
                        title.setText(getResources().getString(R.string.creative_nemo_building));
                        title.setVisibility(View.VISIBLE);
                        iv_save_recode.setAlpha(1.0f);
                        iv_save_recode.setScaleY(1.0f);
                        iv_save_recode.setScaleX(1.0f);
                        iv_save_recode.setVisibility(View.VISIBLE);
                    }

                    // A cancelled fade still leaves the views fully shown.
                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {
                        super.onAnimationCancel(animation);
                        onAnimationEnd(animation);
                    }
                });
                set3.start();
                progress.setVisibility(View.GONE);
                tv_count_down.setVisibility(View.GONE);
                iv_center.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                view_red.setVisibility(View.VISIBLE);
                Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(1000);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setFillAfter(true);
                iv_save_recode.setAnimation(rotate);
                break;
            // Countdown: posts the first digit, shrinks and fades the center button out while the
            // digit fades in after 100 ms, and resets progress to 0 of 600.
            case 1:
                mHandler.sendMessage(getMessage(1, 3));
                AnimatorSet set5 = new AnimatorSet();
                ObjectAnimator alpha10 = AnimUtil.getAlphaAnim(iv_center, 1, 0, 350);
                ObjectAnimator scaleY6 = AnimUtil.getScaleAnim(iv_center, true, 1.0f, 0.8f, 350);
                ObjectAnimator scaleX5 = AnimUtil.getScaleAnim(iv_center, false, 1.0f, 0.8f, 350);
                ObjectAnimator alpha11 = AnimUtil.getAlphaAnim(tv_count_down, 0, 1, 350);
                alpha11.setStartDelay(100);
                ObjectAnimator scaleY7 = AnimUtil.getScaleAnim(tv_count_down, true, 0.8f, 1.0f, 350);
                scaleY7.setStartDelay(100);
                ObjectAnimator scaleX6 = AnimUtil.getScaleAnim(tv_count_down, false, 0.8f, 1.0f, 350);
                scaleX6.setStartDelay(100);
                set5.play(alpha10)
                        .with(scaleY6)
                        .with(scaleX5)
                        .with(alpha11)
                        .with(scaleY7)
                        .with(scaleX6);
                set5.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        super.onAnimationEnd(animation);
                        iv_center.setVisibility(View.GONE);
                        iv_center.setAlpha(1.0f);
                        iv_center.setScaleY(1.0f);
                        iv_center.setScaleX(1.0f);
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {
                        super.onAnimationCancel(animation);
                        onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {
                        super.onAnimationStart(animation);
                        iv_center.setVisibility(View.VISIBLE);
                        tv_count_down.setVisibility(View.VISIBLE);
                        tv_count_down.setAlpha(0);
                    }
                });
                set5.start();
                progress.setMaxProgress(600);
                progress.setProgress(0);
                progress.setVisibility(View.VISIBLE);
                break;
            // Recording: the 60-second timer ticks every 100 ms and turns remaining time into
            // elapsed time. Example: 47,300 ms left gives 12,700 ms elapsed, so the title shows
            // "12s" and progress 127 of 600. If it runs out while still in state 2, the recording
            // ends as successful.
            case 2: {
                // Built once and kept, so later recordings restart the same timer.
                if (countDownTimer == null) {
                    countDownTimer = new CountDownTimer(60 * 1000, 100) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            long finish = 60 * 1000 - millisUntilFinished;
                            int time = (int) (finish / 1000);
                            title.setText(time + "s");
                            progress.setProgress((int) (finish / 100));
                        }

                        @Override
                        public void onFinish() {
                            if (curState == 2) {
                                stopRecord(true);
                            }
                        }

                    };
                }
                countDownTimer.start();
                AnimatorSet set2 = new AnimatorSet();
                ObjectAnimator alpha3 = AnimUtil.getAlphaAnim(title, 0, 1, 350);
                ObjectAnimator alpha5 = AnimUtil.getAlphaAnim(view_red, 0, 1, 350);
                ObjectAnimator scaleY2 = AnimUtil.getScaleAnim(view_red, true, 0.8f, 1.0f, 350);
                ObjectAnimator scaleX2 = AnimUtil.getScaleAnim(view_red, false, 0.8f, 1.0f, 350);
                set2.play(alpha3)
                        .with(alpha5)
                        .with(scaleY2)
                        .with(scaleX2)
                ;
                set2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {
                        super.onAnimationStart(animation);
                        title.setAlpha(0f);
                        title.setVisibility(View.VISIBLE);
                        view_red.setAlpha(0f);
                        view_red.setVisibility(View.VISIBLE);
                        view_red.setScaleY(0.8f);
                        view_red.setScaleX(0.8f);
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        super.onAnimationEnd(animation);
                        title.setAlpha(1.0f);
                        title.setVisibility(View.VISIBLE);
                        view_red.setAlpha(1.0f);
                        view_red.setVisibility(View.VISIBLE);
                        view_red.setScaleY(1.0f);
                        view_red.setScaleX(1.0f);
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {
                        super.onAnimationCancel(animation);
                        onAnimationEnd(animation);
                    }
                });
                set2.start();
                tv_count_down.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                break;
            }
            // The file was missing or empty after recording.
            case 4:
                stopWaveView();
                curState = 0;
                Toast.makeText(getContext(), "录音保存失败，请重新录制", Toast.LENGTH_SHORT).show();
                updateUI();
                break;
            // Paused or finished: fades the center button in with the play icon, keeps sure and
            // back visible, hides progress, and drops every pending message, which ends the volume
            // replay.
            case 6:
                stopWaveView();
                AnimatorSet set1 = new AnimatorSet();
                ObjectAnimator alpha = AnimUtil.getAlphaAnim(iv_center, 0, 1, 350);
                ObjectAnimator scaleY = AnimUtil.getScaleAnim(iv_center, true, 0.8f, 1.0f, 350);
                ObjectAnimator scaleX = AnimUtil.getScaleAnim(iv_center, false, 0.8f, 1.0f, 350);
                set1.play(alpha)
                        .with(scaleY)
                        .with(scaleX);
                set1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {
                        super.onAnimationStart(animation);
                        iv_center.setAlpha(0f);
                        iv_center.setScaleY(0.8f);
                        iv_center.setScaleX(0.8f);
                        iv_center.setVisibility(View.VISIBLE);
                        iv_center.setImageResource(R.drawable.creatice_icon_record_play);
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {
                        super.onAnimationCancel(animation);
                        resetCenterToPause();
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        super.onAnimationEnd(animation);
                        resetCenterToPause();
                    }
                });
                set1.start();
                resetStatusToPlay();
                progress.setVisibility(View.INVISIBLE);
                mHandler.removeCallbacksAndMessages(null);
                break;
            // RecordHelper did not start recording.
            case 7:
                stopWaveView();
                curState = 0;
                Toast.makeText(getContext(), "开启录音失败，请重新录制", Toast.LENGTH_SHORT).show();
                updateUI();
                break;
            // Playback failed in startPlay or onError.
            case 8:
                stopWaveView();
                curState = 0;
                Toast.makeText(getContext(), "播放录音失败，请重新录制", Toast.LENGTH_SHORT).show();
                updateUI();
                break;
            // First playback after the file check: sure and back fade and scale in while sliding
            // 30 dp toward their places from opposite sides. The start values are set before the
            // set starts, so the first frame already matches the animation. Falls through to state
            // 10 for the final layout.
            case 5: {
                AnimatorSet set = new AnimatorSet();

                ObjectAnimator alpha1 = AnimUtil.getAlphaAnim(title, 0, 1, 350);
                ObjectAnimator alpha2 = AnimUtil.getAlphaAnim(iv_sure, 0, 1, 350);
                ObjectAnimator scaleY1 = AnimUtil.getScaleAnim(iv_sure, true, 0.8f, 1.0f, 350);
                ObjectAnimator scaleX1 = AnimUtil.getScaleAnim(iv_sure, false, 0.8f, 1.0f, 350);
                ObjectAnimator transX1 = AnimUtil.getTransXAnim(iv_sure, -UiUtil.dp2px(getContext(), 30), 0.0f, 350);

                ObjectAnimator alpha3 = AnimUtil.getAlphaAnim(iv_back, 0, 1, 350);
                ObjectAnimator scaleY2 = AnimUtil.getScaleAnim(iv_back, true, 0.8f, 1.0f, 350);
                ObjectAnimator scaleX2 = AnimUtil.getScaleAnim(iv_back, false, 0.8f, 1.0f, 350);
                ObjectAnimator transX2 = AnimUtil.getTransXAnim(iv_back, UiUtil.dp2px(getContext(), 30), 0.0f, 350);


                set.play(alpha1)
                        .with(alpha2)
                        .with(scaleY1)
                        .with(scaleX1)
                        .with(transX1)
                        .with(alpha3)
                        .with(scaleX2)
                        .with(scaleY2)
                        .with(transX2);
                title.setAlpha(0.0f);
                iv_sure.setAlpha(0.0f);
                iv_sure.setScaleY(0.8f);
                iv_sure.setScaleX(0.8f);
                iv_back.setAlpha(0.0f);
                iv_back.setScaleY(0.8f);
                iv_back.setScaleX(0.8f);
                iv_back.setVisibility(VISIBLE);
                iv_sure.setVisibility(VISIBLE);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {
                        super.onAnimationCancel(animation);
                        resetStatusToPlay();
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        super.onAnimationEnd(animation);
                        resetStatusToPlay();
                    }
                });
                set.start();
            }
                /* no break */
            case 10:
                // Shared by states 5 and 10: shows the playback controls and starts volume sync
                // through message 9, unless such a message is already queued.
                title.setVisibility(VISIBLE);
                iv_sure.setVisibility(VISIBLE);
                iv_back.setVisibility(VISIBLE);
                progress.setVisibility(View.VISIBLE);
                iv_center.setVisibility(View.GONE);
                view_red.setVisibility(View.VISIBLE);
                if (!mHandler.hasMessages(9)) {
                    mHandler.sendEmptyMessage(9);
                }
                break;
        }
    }

    /**
     * End values for the state 6 fade, applied on end or cancel, so the play button is left fully
     * visible at normal size.
     */
    private void resetCenterToPause() {
        iv_center.setAlpha(1.0f);
        iv_center.setScaleY(1.0f);
        iv_center.setScaleX(1.0f);
        iv_center.setVisibility(View.VISIBLE);
        iv_center.setImageResource(R.drawable.creatice_icon_record_play);
    }

    /**
     * End values for the state 5 entry animation, applied on end or cancel.
     */
    private void resetStatusToPlay() {
        iv_back.setVisibility(VISIBLE);
        iv_sure.setVisibility(VISIBLE);
        title.setAlpha(1.0f);
        iv_sure.setScaleX(1.0f);
        iv_sure.setScaleY(1.0f);
        iv_sure.setAlpha(1.0f);
        iv_back.setScaleX(1.0f);
        iv_back.setScaleY(1.0f);
        iv_back.setAlpha(1.0f);
    }

    /**
     * Plays the countdown sound and schedules startRecord 4,200 ms later on mHandler, after the
     * digits 3, 2 and 1 have shown at 0, 1 and 2 seconds. Because it is a handler Runnable,
     * clearHandler before then cancels the recording. The sound player releases itself on
     * completion or error; returning false from onError lets MediaPlayer also call the completion
     * listener.
     */
    private void playCountDown1() {
        creative_record_1 = MediaPlayer.create(getContext(), R.raw.creative_record_countdown);
        creative_record_1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        creative_record_1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.release();
                return false;
            }
        });

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRecord();
                try {
                    // Exceptions from release are ignored, since the player may already have
                    // released itself.
                    creative_record_1.release();
                } catch (Exception ignored) {
                }
            }
        }, 4200);
        creative_record_1.start();
    }

    /**
     * Sends -1 through onSoundSize, the same callback that carries real levels.
     */
    private void stopWaveView() {
        if (cmRecordListener != null) {
            cmRecordListener.onSoundSize(-1);
        }
    }
}
