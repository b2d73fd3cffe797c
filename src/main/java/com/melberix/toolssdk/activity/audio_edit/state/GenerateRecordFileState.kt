/*
 * Runs a short "generating" step after recording ends. It hides the countdown, the total duration
 * and the action buttons, shows the generating title, and spins the save icon with an endless
 * linear rotation. One second later a delayed post hides the icon, stops the spin and hands the
 * activity over to ModifyRecordFileState. The saved path and total duration are passed on together
 * with the activity's kids flag.
 */
package com.melberix.toolssdk.activity.audio_edit.state

import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import com.melberix.toolssdk.R
import com.melberix.toolssdk.activity.audio_edit.AudioEditableActivity
import com.melberix.toolssdk.activity.audio_edit.BaseRecordStateInterface

/**
 * @Description 生成录音
 */
class GenerateRecordFileState(activity: AudioEditableActivity, private val savePath:String?, private val totalDuration:Float) : BaseRecordStateInterface(activity) {

    override fun updateUI() {
        activity.dataBinding.tvCountDown.visibility = View.GONE
        activity.dataBinding.tvTotalDuration.visibility = View.INVISIBLE
        activity.dataBinding.recordTimerTitle.visibility = View.VISIBLE
        activity.dataBinding.recordTimerTitle.setText(R.string.toolsdk_record_generating)
        activity.dataBinding.progress.visibility = View.INVISIBLE
        activity.dataBinding.ivSaveRecord.visibility = View.VISIBLE
        activity.dataBinding.viewRed.visibility = View.VISIBLE
        activity.dataBinding.ivSure.visibility = View.GONE
        activity.dataBinding.ivBack.visibility = View.GONE
        activity.dataBinding.ivCenter.visibility = View.GONE
        // Clearing the red view's click listener means taps on it do nothing while generating is
        // in progress.
        activity.dataBinding.viewRed.setOnClickListener(null)
        val animation = RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        // One full turn takes 1000 ms, the same as the postDelayed delay below, so the icon spins
        // about once before the state change.
        animation.duration = 1000
        animation.repeatCount = Animation.INFINITE
        animation.fillAfter = true
        animation.interpolator = LinearInterpolator()
        activity.dataBinding.ivSaveRecord.animation = animation
        activity.dataBinding.ivSaveRecord.postDelayed( {
            activity.dataBinding.ivSaveRecord.visibility = View.GONE
            activity.dataBinding.ivSaveRecord.animation = null
            animation.cancel()
            nextStep()
        }, 1000L)
    }

    /**
     * The activity's current state is replaced with the trim state, which receives the path and
     * duration unchanged.
     */
    fun nextStep(){
        activity.currentState = ModifyRecordFileState(activity,activity.isKnKids,savePath,totalDuration)
    }

}
