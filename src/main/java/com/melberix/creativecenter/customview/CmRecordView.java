/*
 * Provides a recording control view that counts down, records up to 60 seconds of voice into an
 * AAC file, then plays the take back on a shrinking progress ring. Every change goes through
 * curState and then updateUI, which first notifies the CmRecordListener and then swaps the visible
 * controls and animations. mHandler drives the countdown digits, the delayed check of the saved
 * file and, during playback, a loop that feeds stored volume levels to the listener.
 * CountDownTimers update the seconds label and the ring. setPath must run before recording so that
 * recordPath exists, and incoming calls end a recording or pause playback through clickRed.
 */
package com.melberix.creativecenter.customview;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.melberix.android.sketch.utils.UiUtil;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.utils.AnimUtil;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.dranorel.creativecenter.utils.CreativeToastUtil;
import com.melberix.creativecenter.utils.RecordHelper;
import com.melberix.creativestore.jsbridge.utils.CreateConfigUtils;
import com.melberix.creativestore.utils.CreativeLoggerUtil;

import java.io.File;

/**
 * One instance handles taps on its own buttons and also the completion or failure of the playback
 * MediaPlayer.
 */
public class CmRecordView extends ConstraintLayout
    implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

  /**
   * 初始：0 准备开始：1 正在录音：2 结束：3 录音保存失败：4 播放中：5 暂停 : 6 开启录音失败 : 7 播放录音失败 : 8 重播: 10
   */
  private int curState = 0;

  /**
   * Callbacks through which the host grants permission, receives the finished sound id, and
   * mirrors the state and the volume levels.
   */
  public interface CmRecordListener {
    /**
     * Returning true starts the countdown at once. Returning false leaves the view in state 0
     * until the host calls onPermissionPassed itself.
     */
    boolean onRequestPermission();

    /**
     * Called when back discards the take, after the file is deleted and the view is reset to 0,
     * but before the new countdown starts.
     */
    void onReRecord();

    /**
     * Receives the uuId from setPath, which is also the name of the recorded .aac file.
     */
    void addSound(String soundId);

    /**
     * Called at the start of every updateUI, so the failure states 7, 8 and 4 are reported just
     * before the 0 that follows them.
     */
    void onStateChange(int curState);

    /**
     * Gets live microphone levels while recording, stored levels during playback, and -1 when the
     * waveform should stop.
     */
    void onSoundSize(int size);
  }

  private CmRecordListener cmRecordListener;
  /**
   * Built once, in the recording state, and restarted for later takes. stopTimer cancels it and
   * then calls onFinish by hand.
   */
  public CountDownTimer countDownTimer;
  /**
   * Drives the seconds label and the ring during playback. It is cancelled by stopPlay and
   * pausePlay.
   */
  public CountDownTimer playCountDown;
  /**
   * Duration of the prepared recording in milliseconds, as read in startPlay.
   */
  public int total;
  /**
   * Player for the countdown sound. playCountDown1 creates it and stopPlay also stops it.
   */
  private MediaPlayer creative_record_1;

  public CmRecordView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private MediaPlayer mPlayer;
  private TelephonyManager mTeleManager;
  /**
   * Used below Android S. A ringing or off-hook state calls clickRed, which ends a recording or
   * pauses playback; in other states it does nothing.
   */
  private final PhoneStateListener mPhoneStateListener =
      new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
          if (state != TelephonyManager.CALL_STATE_IDLE) {
            clickRed(false);
          }
        }
      };

  /**
   * Message codes: 1 is a countdown digit, 2 counts recording tenths, 3 checks the saved file, 5
   * counts playback tenths, 9 waits for playback to move, and 11 feeds volume levels. clearHandler
   * removes every pending message at once, and that is how each loop is stopped.
   */
  @SuppressLint("HandlerLeak")
  private Handler mHandler =
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          switch (msg.what) {
            case 1:
              // 1. 倒计时
              int what = (int) msg.obj;
              // The first digit, 3, is set without animation because the ready animation in
              // updateUI is already fading the label in.
              if (what == 3) {
                tv_count_down.setText(what + "");
              } else if (tv_count_down == null) {
                return;
              } else {
                // At zero the label stays at 1 and nothing more is queued. Digits 3, 2 and 1 each
                // show for about a second, and the fourth message ends the loop.
                if (what <= 0) {
                  tv_count_down.setText(1 + "");
                  return;
                }
                // The old digit fades out over 150 ms, then the text is swapped and the new digit
                // fades and scales in over 350 ms.
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator objectAnimator = AnimUtil.getAlphaAnim(tv_count_down, 1, 0, 150);
                animatorSet.play(objectAnimator);
                animatorSet.addListener(
                    new AnimatorListenerAdapter() {
                      @Override
                      public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (tv_count_down == null) {
                          return;
                        }
                        tv_count_down.clearAnimation();
                        tv_count_down.setText(Math.max(1, what) + "");
                        tv_count_down.setScaleX(0.7f);
                        tv_count_down.setScaleY(0.7f);
                        AnimatorSet innerAnimatorSet = new AnimatorSet();
                        ObjectAnimator innerObjectAnimator =
                            AnimUtil.getAlphaAnim(tv_count_down, 0, 1, 350);
                        ObjectAnimator innerObjectAnimator1 =
                            AnimUtil.getScaleAnim(tv_count_down, true, 0.7f, 1f, 350);
                        ObjectAnimator innerObjectAnimator2 =
                            AnimUtil.getScaleAnim(tv_count_down, false, 0.7f, 1f, 350);
                        innerAnimatorSet
                            .play(innerObjectAnimator)
                            .with(innerObjectAnimator1)
                            .with(innerObjectAnimator2);
                        innerAnimatorSet.start();
                      }
                    });
                animatorSet.start();
              }
              // Queues the next lower digit one second later.
              this.sendMessageDelayed(getMessage(1, what - 1), 1000);
              break;
            case 2:
              // 2. 录音时长更新
              int recordTime = (int) msg.obj;
              int time = recordTime / 10;
              title.setText(time + "s");
              progress.setProgress(recordTime);
              if (time >= 60) {
                stopRecord(true);
              } else {
                this.sendMessageDelayed(getMessage(2, recordTime + 1), 100);
              }
              break;
            case 3:
              // 3. 录音结束
              File file = new File(recordPath);
              if (file.exists() && file.length() > 0L) {
                // While the host is paused, playback is not started. The paused state shows the
                // play button so the user can start playback later.
                if (isBackground) {
                  curState = 6;
                } else {
                  curState = 5;
                  startPlay();
                }
              } else {
                curState = 4;
              }
              updateUI();
              break;
            case 5:
              // 播放时长更新
              int play_time = (int) msg.obj;
              Log.d("CmRecordView", "startPlay: play_time = " + play_time);
              title.setText(play_time / 10 + "s");
              progress.setProgress(Math.max(0, play_time));
              if (play_time >= 0) {
                this.sendMessageDelayed(getMessage(5, play_time - 1), 100);
              }
              break;
            case 9:
              {
                // Polls every 16 ms until playback passes its first 16 ms, then starts the volume
                // feed 200 ms later. The start index is the position in 16 ms units (480 ms gives
                // 30), raised to the first stored key if that key is larger.
                if (mPlayer == null) {
                  return;
                }
                int position = mPlayer.getCurrentPosition() / 16;
                if (position != 0) {
                  SparseArray<Integer> sparseArray = RecordHelper.get().getVolumes();
                  // With no stored volumes nothing is queued, so no levels are fed for this
                  // playback.
                  if (sparseArray.size() > 0) {
                    int last_level = sparseArray.keyAt(0);
                    this.sendMessageDelayed(
                        getMessage(11, Math.max(last_level, position)), 200);
                  }
                } else {
                  this.sendEmptyMessageDelayed(9, 16);
                }
              }
              break;
            case 11:
              {
                // obj is a key into the RecordHelper volume array. A missing key falls back to the
                // last stored level. The key goes up by one every 16 ms, matching the units of the
                // start index, until the handler is cleared.
                int voiceId = (int) msg.obj;
                if (cmRecordListener != null) {
                  Integer size = RecordHelper.get().getVolumes().get(voiceId);
                  if (size != null) {
                    cmRecordListener.onSoundSize(size);
                  } else if (RecordHelper.get().getVolumes() != null
                      && RecordHelper.get().getVolumes().size() > 0) {
                    cmRecordListener.onSoundSize(
                        RecordHelper.get()
                            .getVolumes()
                            .valueAt(RecordHelper.get().getVolumes().size() - 1));
                  }
                }
                this.sendMessageDelayed(getMessage(11, voiceId + 1), 16);
              }
              break;
            default:
              break;
          }
        }
      };

  private TextView title;
  private ImageView view_red;
  private TextView tv_count_down;
  private CircleProgressView progress;
  private ImageView iv_center;
  private ImageView iv_save_recode;
  private ImageView iv_back;
  private ImageView iv_sure;
  /**
   * Set by setPath. recordPath is parentPath/record/uuId.aac.
   */
  private String parentPath;
  private String uuId;
  private String recordPath;

  public CmRecordView(
      @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Pads and phones inflate different layouts, and each layout must contain every id looked up
    // below.
    final boolean isPad = CreateConfigManager.getInstance().isPad;
    LayoutInflater.from(context)
        .inflate(
            isPad
                ? R.layout.creative_view_recorder_controller_pad
                : R.layout.creative_view_recorder_controller,
            this,
            true);
    title = findViewById(R.id.title);
    view_red = findViewById(R.id.view_red);
    tv_count_down = findViewById(R.id.tv_count_down);
    progress = findViewById(R.id.progress);
    iv_center = findViewById(R.id.iv_center);
    iv_save_recode = findViewById(R.id.iv_save_recode);
    iv_back = findViewById(R.id.iv_back);
    iv_sure = findViewById(R.id.iv_sure);
    // iv_save_recode gets no click listener; it only spins while the saved file is being checked.
    iv_center.setOnClickListener(this);
    view_red.setOnClickListener(this);
    iv_back.setOnClickListener(this);
    iv_sure.setOnClickListener(this);

    CreativeLoggerUtil.d("init--72:" + UiUtil.dp2px(getContext(), 72f));
  }

  /**
   * Cancels the playback timer and releases both players. mPlayer is set to null so the volume
   * poll stops and startPlay starts fresh; creative_record_1 keeps its reference.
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
    } catch (Exception e) {
    }
  }

  /**
   * Always plays from the start with a new player and does not call updateUI, so callers must.
   * prepare runs synchronously, so the duration is known when the ring is sized: a 12,340 ms file
   * gives a max and a starting progress of 123, counted down in backward mode.
   */
  private void startPlay() {
    stopPlay();
    mPlayer = new MediaPlayer();
    try {
      mPlayer.setDataSource(recordPath);
      mPlayer.setOnCompletionListener(this);
      mPlayer.setOnErrorListener(this);
      mPlayer.prepare();
      total = mPlayer.getDuration();
      progress.setMaxProgress(total / 100);
      progress.setProgress(total / 100);
      progress.setBackWardModel();
      mPlayer.start();
      playCountDown =
          new CountDownTimer(total, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
              // The label adds one to the whole seconds left, so 2,500 ms shows 3s. Progress is
              // tenths remaining, matching the max set above.
              int seconds = (int) (millisUntilFinished / 1000);
              int progressValue = (int) (millisUntilFinished
                  / (1000 / 10)); // 计算进度值, 假设每秒更新10次进度值
              title.setText(seconds + 1 + "s");
              progress.setProgress(progressValue);
            }

            @Override
            public void onFinish() {
            }
          };
      playCountDown.start();
    } catch (Exception e) {
      mPlayer.release();
      mPlayer = null;
      curState = 8;
    }
  }

  /**
   * Pauses without releasing the player, but resuming goes through rePlay, which starts again from
   * the beginning.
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
   * Set by the host through onResume and onPause. Only the end-of-recording check reads it.
   */
  public boolean isBackground;

  public void onResume() {
    isBackground = false;
  }

  public void onPause() {
    isBackground = true;
  }

  /**
   * State 10 reuses the playing layout without the entry animation. If startPlay fails, it sets
   * state 8 before updateUI runs, so a toast and reset follow.
   */
  private void rePlay() {
    curState = 10;
    startPlay();
    updateUI();
  }

  /**
   * Ends capture and drops every queued message. The state is set before stopTimer because
   * stopTimer calls the timer's onFinish, which would re-enter here while the state is still 2.
   * With record true, the file is checked one second later through message 3.
   */
  private void stopRecord(boolean record) {
    RecordHelper.get().stopRecordVoice(true);
    clearHandler();
    if (record) {
      curState = 3;
      mHandler.sendMessageDelayed(getMessage(3, 0), 1000);
    } else {
      curState = 6;
    }
    stopTimer();
    updateUI();
  }

  /**
   * Without a listener, or when the listener refuses permission, the view stays in state 0.
   */
  private void countDown() {
    if (cmRecordListener != null && cmRecordListener.onRequestPermission()) {
      onPermissionPassed();
    }
  }

  /**
   * Called by the delayed task queued in playCountDown1. If capture does not start, the state
   * becomes 7, which updateUI turns into a toast and a reset.
   */
  private void startRecord() {
    curState = 2;
    boolean b = doRecord(recordPath);
    if (!b) {
      curState = 7;
    }
    updateUI();
  }

  @SuppressLint("WrongConstant")
  private boolean doRecord(String reportPath) {
    RecordHelper.get().updateRecordPath(reportPath);
    RecordHelper.get()
        .setRecordSoundSizeListener(
            new RecordHelper.RecordStateListener() {
              @Override
              public void onVoiceChange(int value) {
                if (cmRecordListener != null) {
                  cmRecordListener.onSoundSize(value);
                }
              }
            });
    return RecordHelper.get().startRecordVoice();
  }

  /**
   * Public so a host whose permission request finishes later can continue the flow. It plays the
   * countdown sound, which also schedules recording 4.2 s later, switches the ring to forward mode
   * and starts watching for calls.
   */
  public void onPermissionPassed() {
    curState = 1;
    playCountDown1();
    progress.setForWardModel();
    updateUI();
    registerCallStateListener();
  }

  /**
   * Set only after a registration succeeds, so a denied phone-state permission makes later calls
   * try again.
   */
  private boolean callStateListenerRegistered = false;

  private void registerCallStateListener() {
    if (!callStateListenerRegistered) {
      TelephonyManager telephonyManager =
          (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
      // From Android S, calls are watched through TelephonyCallback, which is registered only if
      // READ_PHONE_STATE is granted; otherwise recording goes ahead without call handling.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        if (ContextCompat.checkSelfPermission(
            getContext(), Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED) {
          telephonyManager.registerTelephonyCallback(
              getContext().getMainExecutor(), callStateListener);
          mTeleManager = telephonyManager;
          callStateListenerRegistered = true;
        }
      } else {
        // Older releases use PhoneStateListener, with no permission check here.
        telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        mTeleManager = telephonyManager;
        callStateListenerRegistered = true;
      }
    }
  }

  /**
   * registerTelephonyCallback needs a TelephonyCallback subclass that also implements the listener
   * interface, and this abstract type joins the two.
   */
  private abstract static class CallStateListener extends TelephonyCallback implements
      TelephonyCallback.CallStateListener {

  }    private CallStateListener callStateListener = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new CallStateListener() {
    // Created only on S and above. Below that the field stays null and mPhoneStateListener is used
    // instead.
    @Override
    public void onCallStateChanged(int state) {
      if (state != TelephonyManager.CALL_STATE_IDLE) {
        clickRed(false);
      }
    }
  } : null;

  /**
   * Requires setPath first, since new File with a null path throws NullPointerException. Returns
   * false after dropFile has deleted the take.
   */
  public boolean hasRecordFile() {
    return new File(recordPath).exists();
  }

  /**
   * Paused (6) counts as playback too, because a finished take exists and can be replayed.
   */
  public boolean isPlayingState() {
    return curState == 5
        || curState == 6
        || curState == 10;
  }

  /**
   * Begins from a base where back, confirm, title, spinner and the stop button are hidden, then
   * shows what the state needs.
   */
  private void updateUI() {
    iv_back.setVisibility(GONE);
    iv_sure.setVisibility(GONE);
    title.setVisibility(INVISIBLE);
    iv_save_recode.setVisibility(INVISIBLE);
    iv_save_recode.clearAnimation();
    view_red.setVisibility(GONE);
    if (cmRecordListener != null) {
      cmRecordListener.onStateChange(curState);
    }
    switch (curState) {
      // Failure states reset to 0 and redraw once. The recursion ends there because state 0
      // changes nothing further.
      case 7: // 开启录音失败
        stopWaveView();
        curState = 0;
        CreativeToastUtil.showDefaultShortToast(getContext(), "开启录音失败，请重新录制");
        updateUI();
        break;
      case 8: // 播放录音失败
        stopWaveView();
        curState = 0;
        CreativeToastUtil.showDefaultShortToast(getContext(), "播放录音失败，请重新录制");
        updateUI();
        break;
      case 0: // 初始
        stopWaveView();
        // 600 ticks equal 60 s in tenths, the scale the recording timer uses.
        progress.setMaxProgress(600);
        iv_center.setVisibility(VISIBLE);
        iv_center.setImageResource(R.drawable.creative_icon_record);
        break;
      case 1: // 准备开始
        // Starts the 3-2-1 digit messages. Recording itself begins from the 4.2 s task queued in
        // playCountDown1.
        mHandler.sendMessage(getMessage(1, 3));
        AnimatorSet ready_show_anim = new AnimatorSet();
        ObjectAnimator iv_center_alpha = AnimUtil.getAlphaAnim(iv_center, 1f, 0f, 350);
        ObjectAnimator iv_center_scaleY = AnimUtil.getScaleAnim(iv_center, true, 1f, 0.8f, 350);
        ObjectAnimator iv_center_scaleX = AnimUtil.getScaleAnim(iv_center, false, 1f, 0.8f, 350);
        ObjectAnimator tv_count_down_alpha =
            AnimUtil.getAlphaAnim(tv_count_down, 0f, 1f, 350);
        tv_count_down_alpha.setStartDelay(100);
        ObjectAnimator tv_count_down_yAnim =
            AnimUtil.getScaleAnim(tv_count_down, true, 0.8f, 1f, 350);
        tv_count_down_yAnim.setStartDelay(100);
        ObjectAnimator tv_count_down_xAnim =
            AnimUtil.getScaleAnim(tv_count_down, false, 0.8f, 1f, 350);
        tv_count_down_xAnim.setStartDelay(100);
        ready_show_anim
            .play(iv_center_alpha)
            .with(iv_center_scaleY)
            .with(iv_center_scaleX)
            .with(tv_count_down_alpha)
            .with(tv_count_down_yAnim)
            .with(tv_count_down_xAnim);
        // Whether the animation ends or is cancelled, the center icon is hidden and restored to
        // full size and opacity for its next use.
        ready_show_anim.addListener(
            new AnimatorListenerAdapter() {
              @Override
              public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                iv_center.setVisibility(VISIBLE);
                tv_count_down.setVisibility(VISIBLE);
                tv_count_down.setAlpha(0);
              }

              @Override
              public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                iv_center.setVisibility(GONE);
                iv_center.setAlpha(1f);
                iv_center.setScaleY(1f);
                iv_center.setScaleX(1f);
              }

              @Override
              public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onAnimationEnd(animation);
              }
            });
        ready_show_anim.start();
        progress.setMaxProgress(600);
        progress.setProgress(0);
        progress.setVisibility(VISIBLE);
        break;
      case 2: // 正在录音
        // onTick shows elapsed whole seconds and elapsed tenths on the 0-600 ring. With 12,300 ms
        // left, 47,700 ms have passed, so the label shows 47s and the progress is 477.
        if (countDownTimer == null) {
          countDownTimer =
              new CountDownTimer(60000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                  long recordTime = 60000 - millisUntilFinished;
                  int time = (int) (recordTime / 1000);
                  title.setText(time + "s");
                  progress.setProgress((int) (recordTime / 100));
                }

                @Override
                public void onFinish() {
                  // Ends the recording only in state 2, because stopTimer also calls this after
                  // the state has moved on.
                  if (curState == 2) {
                    stopRecord(true);
                  }
                }
              };
        }
        countDownTimer.start();
        AnimatorSet start_record_anim = new AnimatorSet();
        ObjectAnimator title_alpha = AnimUtil.getAlphaAnim(title, 0f, 1f, 350);
        ObjectAnimator view_red_alpha = AnimUtil.getAlphaAnim(view_red, 0f, 1f, 350);
        ObjectAnimator view_red_y = AnimUtil.getScaleAnim(view_red, true, 0.8f, 1f, 350);
        ObjectAnimator view_red_x = AnimUtil.getScaleAnim(view_red, false, 0.8f, 1f, 350);
        start_record_anim
            .play(title_alpha)
            .with(view_red_alpha)
            .with(view_red_y)
            .with(view_red_x);
        start_record_anim.addListener(
            new AnimatorListenerAdapter() {
              @Override
              public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                title.setAlpha(0);
                title.setVisibility(VISIBLE);
                view_red.setAlpha(0);
                view_red.setVisibility(VISIBLE);
                view_red.setScaleY(0.8f);
                view_red.setScaleX(0.8f);
              }

              @Override
              public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                title.setAlpha(1f);
                title.setVisibility(VISIBLE);
                view_red.setAlpha(1f);
                view_red.setVisibility(VISIBLE);
                view_red.setScaleY(1f);
                view_red.setScaleX(1f);
              }

              @Override
              public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onAnimationEnd(animation);
              }
            });
        start_record_anim.start();
        tv_count_down.setVisibility(GONE);
        progress.setVisibility(VISIBLE);
        break;
      case 3: // 录音结束
        // Shown for the second between stopRecord and the file check. The save icon spins without
        // end until the next updateUI clears its animation.
        stopWaveView();
        AnimatorSet record_end_anim = new AnimatorSet();
        ObjectAnimator title_alpha_end = AnimUtil.getAlphaAnim(title, 0f, 1f, 350);
        ObjectAnimator iv_save_recode_alpha =
            AnimUtil.getAlphaAnim(iv_save_recode, 0f, 1f, 350);
        ObjectAnimator iv_save_recode_y =
            AnimUtil.getScaleAnim(iv_save_recode, true, 0.8f, 1f, 350);
        ObjectAnimator iv_save_recode_x =
            AnimUtil.getScaleAnim(iv_save_recode, false, 0.8f, 1f, 350);
        record_end_anim
            .play(title_alpha_end)
            .with(iv_save_recode_alpha)
            .with(iv_save_recode_y)
            .with(iv_save_recode_x);
        record_end_anim.addListener(
            new AnimatorListenerAdapter() {
              @Override
              public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                title.setAlpha(0);
                title.setText(getResources().getString(R.string.creative_nemo_building));
                title.setVisibility(VISIBLE);
                iv_save_recode.setAlpha(0);
                iv_save_recode.setScaleY(0.8f);
                iv_save_recode.setScaleX(0.8f);
                iv_save_recode.setVisibility(VISIBLE);
              }

              @Override
              public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                title.setAlpha(1f);
                title.setText(getResources().getString(R.string.creative_nemo_building));
                title.setVisibility(VISIBLE);
                iv_save_recode.setAlpha(1f);
                iv_save_recode.setScaleY(1f);
                iv_save_recode.setScaleX(1f);
                iv_save_recode.setVisibility(VISIBLE);
              }

              @Override
              public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onAnimationEnd(animation);
              }
            });
        record_end_anim.start();
        progress.setVisibility(GONE);
        tv_count_down.setVisibility(GONE);
        iv_center.setVisibility(GONE);
        title.setVisibility(VISIBLE);
        view_red.setVisibility(View.VISIBLE);
        Animation rotateAnimation =
            new RotateAnimation(
                0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        iv_save_recode.setAnimation(rotateAnimation);
        break;
      case 4: // 保存录音失败
        stopWaveView();
        curState = 0;
        CreativeToastUtil.showDefaultShortToast(getContext(), "录音保存失败，请重新录制");
        updateUI();
        break;
      // Falls through into case 10, which shows the playback controls and starts the volume feed.
      // Case 5 adds only the entry animation, where confirm and back slide in 30 dp from opposite
      // sides.
      case 5: // 播放中
        AnimatorSet play_anim = new AnimatorSet();
        ObjectAnimator title_alpha_play = AnimUtil.getAlphaAnim(title, 0f, 1f, 350);
        ObjectAnimator iv_sure_alpha = AnimUtil.getAlphaAnim(iv_sure, 0f, 1f, 350);
        ObjectAnimator iv_sure_y = AnimUtil.getScaleAnim(iv_sure, true, 0.8f, 1f, 350);
        ObjectAnimator iv_sure_x = AnimUtil.getScaleAnim(iv_sure, false, 0.8f, 1f, 350);
        ObjectAnimator iv_sure_tran =
            AnimUtil.getTransXAnim(iv_sure, 0 - UiUtil.dp2px(getContext(), 30f), 0f, 350);
        ObjectAnimator iv_back_alpha = AnimUtil.getAlphaAnim(iv_back, 0f, 1f, 350);
        ObjectAnimator iv_back_y = AnimUtil.getScaleAnim(iv_back, true, 0.8f, 1f, 350);
        ObjectAnimator iv_back_x = AnimUtil.getScaleAnim(iv_back, false, 0.8f, 1f, 350);
        ObjectAnimator iv_back_tran =
            AnimUtil.getTransXAnim(iv_back, UiUtil.dp2px(getContext(), 30f), 0f, 350);
        play_anim
            .play(title_alpha_play)
            .with(iv_sure_alpha)
            .with(iv_sure_y)
            .with(iv_sure_x)
            .with(iv_sure_tran)
            .with(iv_back_alpha)
            .with(iv_back_x)
            .with(iv_back_y)
            .with(iv_back_tran);
        title.setAlpha(0);
        iv_sure.setAlpha(0);
        iv_sure.setScaleY(0.8f);
        iv_sure.setScaleX(0.8f);
        iv_back.setAlpha(0);
        iv_back.setScaleY(0.8f);
        iv_back.setScaleX(0.8f);
        iv_back.setVisibility(VISIBLE);
        iv_sure.setVisibility(VISIBLE);
        play_anim.addListener(
            new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                resetStatusToPlay();
              }

              @Override
              public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                resetStatusToPlay();
              }
            });
        play_anim.start();
      case 10: // 重播
        title.setVisibility(VISIBLE);
        iv_sure.setVisibility(VISIBLE);
        iv_back.setVisibility(VISIBLE);
        progress.setVisibility(VISIBLE);
        iv_center.setVisibility(GONE);
        view_red.setVisibility(VISIBLE);
        // Starts the wait-for-playback poll unless one is already queued.
        if (!mHandler.hasMessages(9)) {
          mHandler.sendEmptyMessage(9);
        }
        break;
      // Paused: the center shows a play icon while confirm and back stay visible. Removing every
      // queued message here stops the volume feed and the countdown loops.
      case 6: // 播放暂停
        stopWaveView();
        AnimatorSet pause_anim = new AnimatorSet();
        ObjectAnimator iv_center_alpha_pause =
            AnimUtil.getAlphaAnim(iv_center, 0f, 1f, 350);
        ObjectAnimator iv_center_y_pause =
            AnimUtil.getScaleAnim(iv_center, true, 0.8f, 1f, 350);
        ObjectAnimator iv_center_x_pause =
            AnimUtil.getScaleAnim(iv_center, false, 0.8f, 1f, 350);
        pause_anim.play(iv_center_alpha_pause).with(iv_center_y_pause).with(iv_center_x_pause);
        pause_anim.addListener(
            new AnimatorListenerAdapter() {
              @Override
              public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                iv_center.setAlpha(0);
                iv_center.setScaleY(0.8f);
                iv_center.setScaleX(0.8f);
                iv_center.setVisibility(VISIBLE);
                iv_center.setImageResource(R.drawable.creatice_icon_record_play);
              }

              @Override
              public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                resetCenterToPause();
              }

              @Override
              public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                resetCenterToPause();
              }
            });
        pause_anim.start();
        resetStatusToPlay();
        progress.setVisibility(INVISIBLE);
        mHandler.removeCallbacksAndMessages(null);
        break;
    }
  }

  /**
   * Leaves the center as a full-size play button whether the pause animation ends or is cancelled.
   */
  private void resetCenterToPause() {
    iv_center.setAlpha(1f);
    iv_center.setScaleY(1f);
    iv_center.setScaleX(1f);
    iv_center.setVisibility(VISIBLE);
    iv_center.setImageResource(R.drawable.creatice_icon_record_play);
  }

  /**
   * Final values of the playback entry animation, also applied directly when pausing.
   */
  private void resetStatusToPlay() {
    iv_back.setVisibility(VISIBLE);
    iv_sure.setVisibility(VISIBLE);
    title.setAlpha(1f);
    iv_sure.setScaleX(1f);
    iv_sure.setScaleY(1f);
    iv_sure.setAlpha(1f);
    iv_back.setScaleX(1f);
    iv_back.setScaleY(1f);
    iv_back.setAlpha(1f);
  }

  // 播放倒计时声音
  private void playCountDown1() {
    // The sound player releases itself on completion or error. The 4.2 s task then starts
    // recording and releases it again inside a try. Because the task is posted to mHandler,
    // clearing the handler before it runs cancels the recording start.
    creative_record_1 =
        MediaPlayer.create(getContext(), R.raw.creative_record_countdown);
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
    mHandler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            startRecord();
            try {
              creative_record_1.release();
            } catch (Exception e) {
            }
          }
        },
        4200);
    creative_record_1.start();
  }

  /**
   * Sends -1 to the listener whenever recording or playback visuals stop.
   */
  private void stopWaveView() {
    if (cmRecordListener != null) {
      cmRecordListener.onSoundSize(-1);
    }
  }

  /**
   * Takes a Message from the shared pool. obj carries the boxed int that each handler case casts
   * back.
   */
  private Message getMessage(int what, Object obj) {
    Message message = Message.obtain();
    message.what = what;
    message.obj = obj;
    return message;
  }

  /**
   * Drops queued work, including a pending recording start, and unregisters the call listener
   * through the same API used to register it, so a later attach can register again.
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    clearHandler();
    if (mTeleManager != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        mTeleManager.unregisterTelephonyCallback(callStateListener);
      } else {
        mTeleManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
      }
      mTeleManager = null;
      callStateListenerRegistered = false;
    }
  }

  private void clearHandler() {
    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * CountDownTimer.cancel does not call onFinish, so it is called by hand. In state 2 this ends
   * the recording through stopRecord.
   */
  private void stopTimer() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer.onFinish();
    }
  }

  /**
   * Taps rejected by isFastClick are ignored. Back deletes the take, resets to 0, tells the host,
   * and then starts a new countdown through clickStart with the same recordPath.
   */
  @Override
  public void onClick(View v) {
    if (UiUtil.isFastClick()) {
      return;
    }
    int id = v.getId();
    if (id == R.id.iv_center) {
      clickStart();
    } else if (id == R.id.view_red) {
      clickRed(true);
    } else if (id == R.id.iv_sure) {
      addSound();
    } else if (id == R.id.iv_back) {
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
  }

  private void addSound() { // 录音完毕，点击确定
    if (cmRecordListener != null) {
      cmRecordListener.addSound(uuId);
    }
  }

  private void dropFile() {
    File file = new File(recordPath);
    if (file.exists()) {
      file.delete();
    }
  }

  /**
   * In state 2, stopping the timer runs its onFinish, which calls stopRecord(true), so a call or
   * tap keeps what has been recorded so far.
   */
  private void clickRed(
      boolean userClick) { // 正在录制：停止计时 / 播放录音：暂停
    if (curState == 2) {
      clearHandler();
      stopTimer();
    } else if (curState == 5 || curState == 10) {
      pausePlay();
    }
  }

  /**
   * Other states ignore the tap.
   */
  public void clickStart() { // 初始：开始倒计时 / 暂停：重新播放
    if (curState == 0) {
      countDown();
    } else if (curState == 6) {
      rePlay();
    }
  }

  public void setCmRecordListener(CmRecordListener cmRecordListener) {
    this.cmRecordListener = cmRecordListener;
  }

  /**
   * Each call makes a new uuId, so the path and the id passed to addSound change together; for
   * parent /a the file is /a/record/<uuId>.aac.
   */
  public void setPath(String parentPath) {
    this.parentPath = parentPath;
    this.uuId = CreateConfigUtils.createUUId();
    recordPath = this.parentPath + "/record/" + uuId + ".aac";
  }

  /**
   * When playback ends the state is 6 and the label shows 0s. The player is released, so the next
   * tap replays from the start through rePlay.
   */
  @Override
  public void onCompletion(MediaPlayer mp) {
    curState = 6;
    title.setText("0s");
    clearHandler();
    stopPlay();
    updateUI();
  }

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
   * With exitEditor false the take is deleted. The final clearHandler also drops the file check
   * that stopTimer's onFinish may queue when it ends an active recording.
   */
  public void release(boolean exitEditor) {
    if (!exitEditor) {
      dropFile();
    }
    stopPlay();
    stopTimer();
    RecordHelper.get().stopRecordVoice(false);
    clearHandler();
  }
}
