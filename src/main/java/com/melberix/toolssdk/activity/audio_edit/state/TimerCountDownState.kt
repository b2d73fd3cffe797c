/*
 * Shows a 3-2-1 countdown before recording starts. updateUI hides the editing views, wires the
 * exit button, sizes the progress bar and fires the countdown runnable at once. Each run of the
 * runnable shows the next number with a beep and reposts itself a second later through
 * startCountDown. When count drops below zero, the runnable switches the activity to
 * RecordingState. Removing the posted runnable on exit or onStop keeps it from firing after the
 * screen has gone.
 */
package com.melberix.toolssdk.activity.audio_edit.state

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.melberix.toolssdk.R
import com.melberix.toolssdk.activity.audio_edit.AudioEditableActivity
import com.melberix.toolssdk.activity.audio_edit.BaseRecordStateInterface
import com.melberix.toolssdk.manager.AudioPlayerManager
import kotlin.math.max

class TimerCountDownState(activity: AudioEditableActivity) :
        BaseRecordStateInterface(activity) {

    private val tvCountDown: TextView = activity.dataBinding.tvCountDown
    private var count = 3
    /**
     * Trace from count 3: the first post drops it to 2 and shows 3, then 2, then 1 a second apart;
     * the run after that sees -1 and moves on.
     */
    private val countDownRunnable = Runnable {
        if (count < 0) {
            tvCountDown.text = ""
            nextStep()
        } else {
            // startCountDown 已先减一，这里加回用于显示
            val current = count + 1
            if (current in 1..3) {
                AudioPlayerManager.getPlayer().openRawMusic(activity, R.raw.toolsdk_start_count_down, null)
            }
            tvCountDown.text = max(0, current).toString()
            startCountDown()
        }

    }

    override fun updateUI() {
        val progress = activity.dataBinding.progress
        tvCountDown.visibility = View.VISIBLE
        activity.dataBinding.tvTotalDuration.visibility = View.INVISIBLE
        activity.dataBinding.recordTimerTitle.visibility = View.VISIBLE
        activity.dataBinding.recordTimerTitle.setText(R.string.toolsdk_record_count_down)
        progress.visibility = View.VISIBLE

        activity.dataBinding.ivSaveRecord.visibility = View.GONE
        activity.dataBinding.viewRed.visibility = View.GONE
        activity.dataBinding.ivSure.visibility = View.GONE
        activity.dataBinding.ivBack.visibility = View.GONE
        activity.dataBinding.ivCenter.visibility = View.GONE

        // cover 隐藏其他视图
        activity.dataBinding.tvToEditPage.visibility = View.GONE
        activity.dataBinding.bottomLayout.visibility = View.VISIBLE
        activity.dataBinding.musicEditLayout.visibility = View.GONE
        activity.dataBinding.musicEditGroup.visibility = View.GONE
        activity.dataBinding.editMusicName.visibility = View.GONE

        // The pending runnable is removed so it cannot start recording after finish().
        activity.dataBinding.ivExit.setOnClickListener {
            tvCountDown.removeCallbacks(countDownRunnable)
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }

        activity.dataBinding.viewRed.setOnClickListener(null)

        tvCountDown.text = count.toString()
        // The max is in tenths of a second, which is the unit RecordingState uses for the progress
        // value.
        progress.max = getRecordTime()*10

        progress.setProgress(0)

        // A zero delay makes the first number and beep appear at once.
        startCountDown(0)
    }

    private fun startCountDown(delayMillis: Long = 1000) {
        count--
        tvCountDown.postDelayed(countDownRunnable, delayMillis)
    }

    /**
     * Leaving the screen during the countdown cancels it and closes the activity instead of
     * pausing it.
     */
    override fun onStop() {
        super.onStop()
        tvCountDown.removeCallbacks(countDownRunnable)
        activity.finish()
    }

    fun nextStep() {
        activity.currentState = RecordingState(activity)
    }
}
