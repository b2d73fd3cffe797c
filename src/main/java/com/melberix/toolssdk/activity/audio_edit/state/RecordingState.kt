/*
 * Drives the recording phase of AudioEditableActivity. updateUI switches the screen to recording
 * mode, then plays a start sound whose completion callback calls startRecord. startRecord runs a
 * microphone AudioDispatcher on a pool thread with two processors: one counts samples and feeds
 * elapsed time, progress and volume to the UI, and one writes the audio to a WAV file in the cache
 * directory. stopRecord stops the dispatcher and hands the file path and duration to
 * GenerateRecordFileState. The stop and exit buttons are only armed once 0.7 s has elapsed, or
 * once startup has failed, and hasInitListener keeps that from happening twice.
 */
package com.melberix.toolssdk.activity.audio_edit.state

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.view.View
import com.melberix.toolssdk.R
import com.melberix.toolssdk.activity.audio_edit.AudioEditableActivity
import com.melberix.toolssdk.activity.audio_edit.BaseRecordStateInterface
import com.melberix.toolssdk.dsp.AudioDispatcher
import com.melberix.toolssdk.dsp.AudioEvent
import com.melberix.toolssdk.dsp.AudioProcessor
import com.melberix.toolssdk.dsp.io.android.AudioDispatcherFactory
import com.melberix.toolssdk.dsp.writer.WriterProcessor
import com.melberix.toolssdk.manager.AudioPlayerManager
import com.melberix.toolssdk.utils.CMToolsThreadPoolUtil

class RecordingState(activity: AudioEditableActivity) :
    BaseRecordStateInterface(activity) {

    private var savePath: String? = null
    /**
     * Recorded length in milliseconds, set in processingFinished from the sample count; stays 0
     * until then.
     */
    var totalDuration: Float = 0F
    private var dispatcher: AudioDispatcher? = null


    @SuppressLint("SetTextI18n")
    override fun updateUI() {
        activity.dataBinding.tvCountDown.visibility = View.GONE
        activity.dataBinding.recordTimerTitle.visibility = View.INVISIBLE
        activity.dataBinding.tvTotalDuration.visibility = View.VISIBLE
        activity.dataBinding.tvTotalDuration.text = "0.00 / 60s"
        activity.dataBinding.progress.visibility = View.VISIBLE

        activity.dataBinding.ivSaveRecord.visibility = View.GONE
        activity.dataBinding.viewRed.visibility = View.VISIBLE
        activity.dataBinding.ivSure.visibility = View.GONE
        activity.dataBinding.ivBack.visibility = View.GONE
        activity.dataBinding.ivCenter.visibility = View.GONE

        // Until recording has run briefly, the red button does nothing.
        activity.dataBinding.viewRed.setOnClickListener(null)
        // Cleared so the stop and exit listeners are armed again for this recording session.
        hasInitListener = false
        AudioPlayerManager.getPlayer().openRawMusic(
            activity,
            R.raw.toolsdk_timer_start_recording,
        ) { startRecord() }
    }

    /**
     * True once the red button and exit listeners have been installed for this recording; it is
     * read and set on the UI thread.
     */
    var hasInitListener = false

    internal fun intRedBtnListener() {
        activity.dataBinding.viewRed.setOnClickListener {
            stopRecord()
        }
    }


    /**
     * Stops recording first, then passes ModifyRecordFileState's class to the activity's
     * save-dialog-or-finish check.
     */
    internal fun resetExitListener() {
        activity.dataBinding.ivExit.setOnClickListener {
            stopRecord()
            activity.checkShowSaveDialogOrFinish(ModifyRecordFileState::class.java)
        }

    }

    private fun startRecord() {
        CMToolsThreadPoolUtil.post {
            val startTime = System.currentTimeMillis()
            // Twice the platform minimum buffer for 44100 Hz mono 16-bit PCM.
            val audioBufferSize =
                AudioRecord.getMinBufferSize(
                    44100,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT
                ) * 2

            try {
                // 44100 Hz with an overlap of 0, so successive buffers do not share samples and
                // the sample count below is exact.
                dispatcher =
                    AudioDispatcherFactory.fromDefaultMicrophone(activity, 44100, audioBufferSize, 0)

                val timeProcessor: AudioProcessor = object : AudioProcessor {
                    private var totalSamples = 0
                    @SuppressLint("SetTextI18n")
                    override fun process(audioEvent: AudioEvent): Boolean {
                        // Running total of samples over every buffer; processingFinished turns it
                        // into a duration.
                        totalSamples += audioEvent.floatBuffer.size

                        // Volume is computed on the worker thread; only the result is passed to
                        // the UI thread.
                        val volume = activity.calculateRecordVolume(audioEvent)

                        activity.runOnUiThread {
                            val currentTime = System.currentTimeMillis() - startTime
                            // Elapsed wall-clock time is compared with getRecordTime() seconds,
                            // and recording stops once it is exceeded.
                            if (currentTime > getRecordTime() * 1000) {
                                stopRecord()
                            } else {
                                // Truncates to tenths of a second: 1234 ms gives 12340 / 1000 =
                                // 12, and then 1.2.
                                val value = (currentTime * 10 / 1000).toInt() / 10.0
                                // Stop and exit stay disabled for the first 0.7 s of recording.
                                if (value >= 0.7 && !hasInitListener) {
                                    hasInitListener = true
                                    intRedBtnListener()
                                    resetExitListener()
                                }
                                activity.dataBinding.tvTotalDuration.text = "${value}s / 60s"
                                // Progress counts in tenths of a second (1234 ms gives 12), which
                                // matches the max of getRecordTime() * 10 set during the
                                // countdown.
                                activity.dataBinding.progress.progress = (currentTime / 100).toInt()
                                activity.dataBinding.vMusicCutout.pushVolumeData(
                                    volume,
                                    true
                                )
                            }
                        }
                        return true
                    }

                    override fun processingFinished() {
                        // Called after the dispatcher stops. Example: 88200 samples at 44100 Hz
                        // gives 2000 ms.
                        totalDuration = (totalSamples.toFloat() / 44100) * 1000

                        activity.dataBinding.vMusicCutout.totalSeconds =
                            totalDuration
                        

                        activity.runOnUiThread {
                            activity.dataBinding.vMusicCutout.cutoutState()
                            activity.dataBinding.vMusicCutout.reTidyData()
                        }
                    }
                }

                dispatcher?.apply {
                    addAudioProcessor(timeProcessor)
                }

                // A timestamped name keeps each take separate; it is appended directly to
                // fileCacheDir(), so that path must end with a separator.
                val fileName = "music_${System.currentTimeMillis()}.wav"
                savePath = "${activity.fileCacheDir()}$fileName"
                val outputFile = activity.generateRandomAccessFile(savePath)
                dispatcher?.apply {
                    // The writer is added after the time processor and uses the dispatcher's own
                    // format for the WAV data.
                    addAudioProcessor(WriterProcessor(format, outputFile))
                }
                // Blocks this pool thread until stop() ends the dispatcher.
                dispatcher?.run()

            } catch (e: Exception) {
                e.printStackTrace()
                // If setup or recording fails, the stop and exit controls are still armed, but
                // only while this state is current, so the user can leave the screen.
                activity.runOnUiThread {
                    if (activity.currentState is RecordingState && !hasInitListener) {
                        hasInitListener = true
                        intRedBtnListener()
                        resetExitListener()
                    }
                }
            }

        }
    }


    internal fun stopRecord() {
        // The state check makes repeat calls harmless: once nextStep has swapped the state, later
        // stops from the timer or buttons do nothing.
        if (activity.currentState is RecordingState) {
            dispatcher?.stop()
            nextStep()
        }
    }

    fun nextStep() {
        activity.currentState = GenerateRecordFileState(
            activity,
            savePath,
            totalDuration
        )
    }
}
