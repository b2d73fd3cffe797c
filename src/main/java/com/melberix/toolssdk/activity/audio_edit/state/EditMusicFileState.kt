/*
 * Lets the user trim, speed up, slow down, change the volume of and fade a music file, then
 * returns the edited result to the calling screen. updateUI reads the intent and wires every
 * control, then loads the file: it downloads it, or uses a local path in record mode. A decode
 * pass fills the cut-out view's volume waveform. Each edit snapshots currentActionStep into a
 * doubly linked undo/redo history and re-runs the decode so the waveform and preview match the new
 * settings. On confirm, the trimmed, processed audio is written to WAV, converted to MP3 with
 * FFmpeg and uploaded, and the cloud URL goes back as the activity result. The adp field is shared
 * by the analysis, playback and export passes, so starting one of them replaces whichever
 * dispatcher was running.
 */
package com.melberix.toolssdk.activity.audio_edit.state

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.melberix.toolssdk.FFmpegCallback
import com.melberix.toolssdk.R
import com.melberix.toolssdk.activity.audio_edit.AudioEditableActivity
import com.melberix.toolssdk.activity.audio_edit.BaseRecordStateInterface
import com.melberix.toolssdk.databinding.ToolsdkViewstubMusicLoadingStatusBinding
import com.melberix.toolssdk.dsp.AudioDispatcher
import com.melberix.toolssdk.dsp.AudioEvent
import com.melberix.toolssdk.dsp.AudioProcessor
import com.melberix.toolssdk.dsp.FadeIn
import com.melberix.toolssdk.dsp.FadeOut
import com.melberix.toolssdk.dsp.GainProcessor
import com.melberix.toolssdk.dsp.io.android.AndroidAudioPlayer
import com.melberix.toolssdk.dsp.io.android.AudioDispatcherFactory
import com.melberix.toolssdk.dsp.resample.RateTransposer
import com.melberix.toolssdk.dsp.writer.WriterProcessor
import com.melberix.toolssdk.func.logevent.AudioLogEventUtils
import com.melberix.toolssdk.utils.CMToolsThreadPoolUtil
import com.melberix.toolssdk.utils.DownloadFileUtils
import com.melberix.toolssdk.view.customize.MusicCutOutView
import com.melberix.toolssdk.view.pop.CommonLoadingPop
import com.melberix.toolssdk.view.toast.ToastUtil
import com.nemo.commonui.xpopup.core.BasePopupView
import java.io.File
import java.util.Locale
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

/**
 * One editing state of AudioEditableActivity; its lifecycle is driven through onStop and updateUI.
 */
class EditMusicFileState(activity: AudioEditableActivity) : BaseRecordStateInterface(activity) {
    /**
     * When true, musicUrl is used directly as a local file path, volume uses the record
     * calculation, and a history-free exit goes through the ModifyRecordFileState save check.
     */
    var isFromRecordState: Boolean = false
    private var loadingDialog: BasePopupView? = null
    private var isAnalyzingData: Boolean = false
    /**
     * The dispatcher currently decoding, whether for analysis, preview or export; stopPlayingAudio
     * stops whichever one is held here.
     */
    var adp: AudioDispatcher? = null
    /**
     * Preview thread; interrupting it makes the player processor reject further buffers.
     */
    var playingThread: Thread? = null
    /**
     * Set by the generating popup's cancel action and checked at each asynchronous stage of export
     * and upload, so late callbacks do nothing once the user cancels.
     */
    var isGenerateCanceled = false
    /**
     * Loading/error overlay; being non-null also marks that the file never finished loading, which
     * the exit and confirm handlers branch on.
     */
    private var statusBinding: ToolsdkViewstubMusicLoadingStatusBinding? = null

    private var musicUrl: String = ""
    private var name: String = ""
    /**
     * Local path the decoders read, set by loadMusicFile once the file is available.
     */
    private var musicPath: String = ""

    /**
     * Milliseconds from MediaPlayer; stays 0 until initTotalDuration runs, and processingFinished
     * skips its duration update while it is 0.
     */
    var originTotalDuration: Float = 0f  // 原始总时长

    /**
     * The same object stays current for the whole session and is edited in place; undo/redo
     * history nodes are copies made by generateNewStep.
     */
    var currentActionStep: MusicActionStep = MusicActionStep()

    /**
     * Editing views hidden while the overlay shows loading or an error, and shown again by
     * dismissMusicDownloading.
     */
    private val showDownloadingViewList: List<View> = listOf(
        activity.dataBinding.ivRecover,
        activity.dataBinding.ivUndo,
        activity.dataBinding.editMusicName,
        activity.dataBinding.tvTotalDuration,
        activity.dataBinding.tvToEditPage,
        activity.dataBinding.musicEditLayout,
        activity.dataBinding.vMusicCutout,
        activity.dataBinding.bottomLayout,
        activity.dataBinding.btnCorrect,
        activity.dataBinding.musicEditGroup,
    )

    /**
     * Stops preview playback whenever the state is stopped.
     */
    override fun onStop() {
        super.onStop()
        stopPlayingAudio()
    }

    override fun updateUI() {
        // Missing extras fall back to empty strings; an empty URL later fails the http check in
        // loadMusicFile and shows the retry error.
        musicUrl = activity.intent.getStringExtra("music_url") ?: ""
        name = activity.intent.getStringExtra("music_name") ?: ""
        activity.dataBinding.tvTitle.text = name

        initViewVisible()

        activity.dataBinding.ivExit.setImageResource(R.drawable.toolsdk_icon_close_2)
        activity.dataBinding.ivExit.setOnClickListener {
            stopPlayingAudio()
            // With the overlay still present nothing was edited, so the screen closes directly.
            if (statusBinding != null) {
                activity.finish()
            } else if (currentActionStep.preStep == null && currentActionStep.nextStep == null) {
                // No undo and no redo node means no edit was made; only record mode still asks
                // whether to save.
                if (isFromRecordState) {
                    activity.checkShowSaveDialogOrFinish(ModifyRecordFileState::class.java)
                } else {
                    activity.finish()
                }
            } else {
                // Any history means there are edits, so the activity decides whether to show the
                // save dialog for this state.
                activity.checkShowSaveDialogOrFinish(EditMusicFileState::class.java)
            }
        }

        // Starts the load before the listeners below are set; the load completes asynchronously
        // through the UI thread.
        loadDataFromUrl()

        // The listener keeps the position where a drag began so that it can tell a real move from
        // a tap.
        activity.dataBinding.vMusicCutout.seekChangeListener = (object : MusicCutOutView.SeekChangeListener {
            private var preSeconds: Float = 0f
            override fun onSeekStart(preSeconds: Float) {
                this.preSeconds = preSeconds
            }

            @SuppressLint("SetTextI18n")
            override fun onSeekChange(seconds: Float) {
                // A drag that moves more than 50 of the view's units from where it began stops the
                // preview, so playback never runs against a stale range.
                if (abs(preSeconds - seconds) > 50) {
                    stopPlayingAudio()
                    resetPlayState()
                }
                activity.dataBinding.tvTotalDuration.text =
                    "${formatRecordFileDuration(getCurrentCutOutDuration().toFloat())}s"
                checkFasterEnable()
                checkLowerEnable()
            }

            override fun onSeekEnd(seconds: Float) {
                // A drag that returns to its start adds no history entry.
                if (preSeconds == seconds) return
                // The snapshot must be taken before the new handle positions are copied in, so
                // that it keeps the old range for undo.
                val preStep = generateNewStep()
                updateCurrentStepMusicClipMs()
                pointToNextStep(preStep)

                playWithNewDbSPLData()
                updateUndoRecoverStepsUI()
            }
        })

        // 点击播放／暂停
        activity.dataBinding.ivPlay.setOnClickListener {
            // A null or finished dispatcher means nothing is playing, so the button starts
            // playback; otherwise it stops playback.
            if (adp == null || adp?.isStopped == true) {
                playMusic()
            } else {
                stopPlayingAudio()
                resetPlayState()
            }
        }

        // 点击撤销
        activity.dataBinding.ivUndo.setOnClickListener {
            // Undo is a no-op at the start of the history.
            if (currentActionStep.preStep == null) {
                return@setOnClickListener
            }

            // The copy takes the current node's place in the chain and keeps the pre-undo values,
            // which checkToPlayMusic compares against.
            val preStep = generateNewStep()
            // Loads the previous node's values into the current object; the icon and enable checks
            // below then follow the restored settings.
            currentActionStep.set(preStep.preStep)
            updateUndoRecoverStepsUI()

            checkFasterEnable()
            checkLowerEnable()
            checkLouderEnable()
            checkSofterEnable()
            checkFadeInOpen()
            checkFadeOutOpen()

            // Redo mirrors undo: it copies the current values, moves to the next node, refreshes
            // every control and replays.
            checkToPlayMusic(preStep)
        }

        // 点击恢复
        activity.dataBinding.ivRecover.setOnClickListener {
            if (currentActionStep.nextStep == null) {
                return@setOnClickListener
            }

            val preStep = generateNewStep()
            currentActionStep.set(preStep.nextStep)
            updateUndoRecoverStepsUI()

            checkFasterEnable()
            checkLowerEnable()
            checkLouderEnable()
            checkSofterEnable()
            checkFadeInOpen()
            checkFadeOutOpen()

            checkToPlayMusic(preStep)
        }

        // 点击快
        activity.dataBinding.clickFasterArea.setOnClickListenerByTouch(
            {
                activity.dataBinding.ivFaster.alpha = 0.3f
                activity.dataBinding.tvFaster.alpha = 0.3f
            },
            {
                // Rejects new edits while a decode pass from an earlier edit is still running;
                // playWithNewDbSPLData clears the flag when it finishes.
                if (isAnalyzingData) {
                    return@setOnClickListenerByTouch
                }
                isAnalyzingData = true

                // Snapshot first, so the history node holds the speed from before this click.
                val preStep = generateNewStep()

                activity.dataBinding.ivFaster.alpha = 1f
                activity.dataBinding.tvFaster.alpha = 1f

                // Speed is a percentage in steps of 20; checkFasterEnable clamps it at 200 and
                // disables the control at the limit.
                currentActionStep.speed += 20

                checkLowerEnable()
                checkFasterEnable()

                updateStatus(preStep)
            }
        )

        // 点击慢
        activity.dataBinding.clickLowerArea.setOnClickListenerByTouch(
            {
                activity.dataBinding.ivLower.alpha = 0.3f
                activity.dataBinding.tvLower.alpha = 0.3f
            },
            {
                if (isAnalyzingData) {
                    return@setOnClickListenerByTouch
                }
                isAnalyzingData = true

                val preStep = generateNewStep()

                activity.dataBinding.ivLower.alpha = 1f
                activity.dataBinding.tvLower.alpha = 1f

                // Going below 0 is clamped by checkLowerEnable, which also blocks slowing down
                // once the result would exceed five minutes.
                currentActionStep.speed -= 20

                checkLowerEnable()
                checkFasterEnable()

                updateStatus(preStep)
            }
        )

        // 点击大声
        activity.dataBinding.clickLouderArea.setOnClickListenerByTouch(
            {
                activity.dataBinding.ivLouder.alpha = 0.3f
                activity.dataBinding.tvLouder.alpha = 0.3f
            },
            {
                if (isAnalyzingData) {
                    return@setOnClickListenerByTouch
                }
                isAnalyzingData = true

                val preStep = generateNewStep()

                activity.dataBinding.ivLouder.alpha = 1f
                activity.dataBinding.tvLouder.alpha = 1f

                // Volume is a percentage in steps of 20, clamped to 0..200 by checkLouderEnable
                // and checkSofterEnable.
                currentActionStep.volume += 20

                checkSofterEnable()
                checkLouderEnable()

                updateStatus(preStep)
            }
        )

        // 点击小声
        activity.dataBinding.clickSofterArea.setOnClickListenerByTouch(
            {
                activity.dataBinding.ivSofter.alpha = 0.3f
                activity.dataBinding.tvSofter.alpha = 0.3f
            },
            {
                if (isAnalyzingData) {
                    return@setOnClickListenerByTouch
                }
                isAnalyzingData = true

                val preStep = generateNewStep()

                activity.dataBinding.ivSofter.alpha = 1f
                activity.dataBinding.tvSofter.alpha = 1f

                currentActionStep.volume -= 20

                checkSofterEnable()
                checkLouderEnable()

                updateStatus(preStep)
            }
        )

        // 点击淡入／关
        activity.dataBinding.clickFadeInArea.setOnClickListener {
            // Fade toggles use ordinary clicks but the same busy guard and snapshot-then-change
            // order as the speed and volume controls.
            if (isAnalyzingData) {
                return@setOnClickListener
            }
            isAnalyzingData = true

            val preStep = generateNewStep()

            // Flipping the flag is enough, because addAudioProcessor reads fadeIn on every decode
            // pass.
            currentActionStep.fadeIn = !currentActionStep.fadeIn

            checkFadeInOpen()

            updateStatus(preStep)
        }

        // 点击淡出／关
        activity.dataBinding.clickFadeOutArea.setOnClickListener {
            if (isAnalyzingData) {
                return@setOnClickListener
            }
            isAnalyzingData = true

            val preStep = generateNewStep()

            currentActionStep.fadeOut = !currentActionStep.fadeOut

            checkFadeOutOpen()
            updateStatus(preStep)
        }

        // 点击图像
        activity.dataBinding.clickRobotArea.setOnClickListener {
            // Re-runs analysis and then playback with the current settings, without adding
            // history.
            playWithNewDbSPLData()
        }

        // 点击完成
        activity.dataBinding.btnCorrect.setOnClickListener {
            confirmMusicFile()
        }
    }

    private fun checkFadeOutOpen() {
        if (currentActionStep.fadeOut) {
            activity.dataBinding.ivFadeOut.setImageResource(R.drawable.toolsdk_icon_fade_out_open)
            activity.dataBinding.tvFadeOut.setText(R.string.toolsdk_fade_out_open)
        } else {
            activity.dataBinding.ivFadeOut.setImageResource(R.drawable.toolsdk_icon_fade_out_close)
            activity.dataBinding.tvFadeOut.setText(R.string.toolsdk_fade_out_close)
        }
    }

    private fun checkFadeInOpen() {
        if (currentActionStep.fadeIn) {
            activity.dataBinding.ivFadeIn.setImageResource(R.drawable.toolsdk_icon_fade_in_open)
            activity.dataBinding.tvFadeIn.setText(R.string.toolsdk_fade_in_open)
        } else {
            activity.dataBinding.ivFadeIn.setImageResource(R.drawable.toolsdk_icon_fade_in_close)
            activity.dataBinding.tvFadeIn.setText(R.string.toolsdk_fade_in_close)
        }
    }

    /**
     * Chooses how to replay after undo or redo.
     */
    private fun checkToPlayMusic(preStep: MusicActionStep) {
        // If the clip range is unchanged, only processing settings differ, so the waveform is
        // rebuilt by a fresh analysis pass.
        if (preStep.startMs == currentActionStep.startMs && preStep.endMs == currentActionStep.endMs) {
            playWithNewDbSPLData()
        } else {
            // Otherwise the view handles are moved to the restored range and playback starts
            // directly, with no new analysis pass.
            activity.dataBinding.vMusicCutout.setStartMills(currentActionStep.startMs)
            activity.dataBinding.vMusicCutout.setEndMills(currentActionStep.endMs)
            playMusic()
        }
    }

    // 点击完成按钮
    private fun confirmMusicFile() {
        // The file never loaded, so there is nothing to export: record mode just closes, and other
        // modes return the name with the original URL.
        if (statusBinding != null) {
            if (isFromRecordState) {
                AudioLogEventUtils.edit(true)
                activity.finish()
            } else {
                onlyChangeNameForResult()
            }
            return
        }

        // No history means no edits, so no new file is generated.
        if (currentActionStep.preStep == null && currentActionStep.nextStep == null) {
            if (isFromRecordState) {
                // Hands the confirmation to the activity's own sure button.
                activity.dataBinding.ivSure.performClick()
            } else {
                onlyChangeNameForResult()
            }
            return
        }
        stopPlayingAudio()
        resetPlayState()
        // The cancel action stops the export dispatcher held in adp and destroys the upload
        // manager, which cuts the pipeline at whichever stage it has reached.
        activity.showGeneratingMusicPop {
            isGenerateCanceled = true
            stopPlayingAudio()
            activity.uploadManager.destroy()
            activity.dismissGeneratingMusicPop()
        }
        // Reset after the popup is shown, so a cancel left over from an earlier attempt does not
        // suppress this one.
        isGenerateCanceled = false
        generateNewMusicFile { musicFile ->
            if (isGenerateCanceled) {
                activity.dismissGeneratingMusicPop()
                return@generateNewMusicFile
            }

            // A null or empty path is how generateNewMusicFile reports failure.
            if (musicFile == null || musicFile.isEmpty()) {
                isGenerateCanceled = true
                activity.dismissGeneratingMusicPop()
                ToastUtil.showTopCenterShortToast(activity, "数据异常", 5)
                AudioLogEventUtils.edit(false, "数据异常")
            } else {
                // The first lambda receives the uploaded URL; the second handles upload failure.
                activity.uploadManager.getTokenAndUploadFile(musicFile, { cloudUrl ->
                    if (isGenerateCanceled) return@getTokenAndUploadFile

                    val result = Intent()
                    val musicName = activity.dataBinding.tvTitle.text.trim().toString()
                    result.putExtra("music_name", musicName)
                    result.putExtra("music_url", cloudUrl)
                    // Duration is the view's cut-out value taken at upload time and truncated to a
                    // Long.
                    result.putExtra(
                        "music_duration",
                        activity.dataBinding.vMusicCutout.getCutoutSeconds().toLong()
                    )
                    activity.setResult(Activity.RESULT_OK, result)
                    activity.finish()
                    AudioLogEventUtils.edit(true)
                }, {
                    // The popup is dismissed before the cancel check, so it closes even when the
                    // failure follows a cancel.
                    activity.dismissGeneratingMusicPop()
                    if (isGenerateCanceled) return@getTokenAndUploadFile
                    ToastUtil.showTopCenterShortToast(activity, "上传超时，请检查网络", 0)
                    AudioLogEventUtils.edit(false, "上传超时，请检查网络")
                })
            }
        }
    }

    // 只修改名字，用于原本不需要裁剪的音频文件
    private fun onlyChangeNameForResult() {
        // Returns the unedited source: musicUrl, musicPath and a duration of 0 for the caller to
        // work with.
        val result = Intent()
        val musicName = activity.dataBinding.tvTitle.text.trim().toString()
        result.putExtra("music_name", musicName)
        result.putExtra("music_url", musicUrl)
        result.putExtra("music_path", musicPath)
        result.putExtra("music_duration", 0L)
        activity.setResult(Activity.RESULT_OK, result)
        activity.finish()
        AudioLogEventUtils.edit(true)
    }

    /**
     * The editing layout hides the bottom bar and the edit-page link and shows the music controls
     * and the duration label.
     */
    private fun initViewVisible() {
        activity.dataBinding.bottomLayout.visibility = View.GONE
        activity.dataBinding.tvToEditPage.visibility = View.GONE
        activity.dataBinding.musicEditGroup.visibility = View.VISIBLE
        activity.dataBinding.tvTotalDuration.visibility = View.VISIBLE
    }

    private fun loadDataFromUrl() {
        // Download and decode run off the UI thread; each callback from loadMusicFile arrives on
        // the UI thread.
        CMToolsThreadPoolUtil.post {
            loadMusicFile({
                // A first analysis pass without the loading dialog draws the waveform before the
                // editing views are shown.
                notifyDbSPLDataChanged(false, {
                    // Runs after analysis has finished, because the processingFinished duration
                    // update is skipped while originTotalDuration is still 0.
                    initTotalDuration()
                    dismissMusicDownloading()

                    checkFasterEnable()
                    checkLowerEnable()
                    checkLouderEnable()
                    checkSofterEnable()
                    updateCurrentStepMusicClipMs()
                }, {
                    // The file downloaded but could not be decoded, so the error offers exit
                    // instead of retry.
                    stopPlayingAudio()
                    showErrorContent("声音格式不支持编辑", false)
                })

            }, {
                // Download failed or the URL was not http; the default error offers retry.
                stopPlayingAudio()
                showErrorContent()
            })
        }

    }

    private fun initTotalDuration() {
        // 获取音频总时长
        val mediaPlayer = MediaPlayer()
        // MediaPlayer is used only to read the duration, synchronously, and is released right
        // away.
        mediaPlayer.setDataSource(musicPath)
        mediaPlayer.prepare()
        originTotalDuration =
            mediaPlayer.duration.toFloat() // duration in milliseconds
        mediaPlayer.release()

        // The view's total is in the same milliseconds, so the cut-out label can be computed from
        // it.
        activity.dataBinding.vMusicCutout.totalSeconds = originTotalDuration
        val seconds = activity.dataBinding.vMusicCutout.getCutoutSeconds(originTotalDuration)
        activity.dataBinding.tvTotalDuration.text =
            "${formatRecordFileDuration(seconds)}s"
    }

    private fun updateCurrentStepMusicClipMs() {
        // Copies the handle positions into the current step so that undo can restore them.
        currentActionStep.startMs = activity.dataBinding.vMusicCutout.getStartMills()
        currentActionStep.endMs = activity.dataBinding.vMusicCutout.getEndMills()
    }

    private fun updateStatus(preStep: MusicActionStep) {
        // Links the snapshot into history, discarding any redo branch, then re-analyses, plays and
        // refreshes the icons.
        pointToNextStep(preStep)

        playWithNewDbSPLData()
        updateUndoRecoverStepsUI()
    }

    private fun playWithNewDbSPLData() {
        // Set again here because the waveform button calls this directly; both callbacks clear it,
        // so a failure does not lock the controls.
        isAnalyzingData = true
        stopPlayingAudio()
        notifyDbSPLDataChanged(complete = {
            isAnalyzingData = false
            playMusic()
        }, onFail = {
            isAnalyzingData = false
            ToastUtil.showTopCenterShortToast(activity, "数据异常", 5)
        })
    }

    private fun checkSofterEnable() {
        // Clamps volume at 0 and disables quieter; the same call re-enables it once volume rises.
        if (currentActionStep.volume <= 0) {
            currentActionStep.volume = 0
            activity.dataBinding.clickSofterArea.isEnabled = false
            activity.dataBinding.ivSofter.alpha = 0.3f
            activity.dataBinding.tvSofter.alpha = 0.3f
        } else {
            activity.dataBinding.clickSofterArea.isEnabled = true
            activity.dataBinding.ivSofter.alpha = 1f
            activity.dataBinding.tvSofter.alpha = 1f
        }
    }

    private fun checkLouderEnable() {
        // Clamps at 200; the upper edge of the same 0..200 range kept by checkSofterEnable.
        if (currentActionStep.volume >= 200) {
            currentActionStep.volume = 200
            activity.dataBinding.clickLouderArea.isEnabled = false
            activity.dataBinding.ivLouder.alpha = 0.3f
            activity.dataBinding.tvLouder.alpha = 0.3f
        } else {
            activity.dataBinding.clickLouderArea.isEnabled = true
            activity.dataBinding.ivLouder.alpha = 1f
            activity.dataBinding.tvLouder.alpha = 1f
        }
    }

    private fun checkLowerEnable() {
        // Clamps speed at 0, then blocks slowing down if one more step would push the clip past
        // five minutes.
        if (currentActionStep.speed <= 0) {
            currentActionStep.speed = 0
            activity.dataBinding.clickLowerArea.isEnabled = false
            activity.dataBinding.ivLower.alpha = 0.3f
            activity.dataBinding.tvLower.alpha = 0.3f
        } else {
            val cutOutDuration = getCurrentCutOutDuration()
            // Example: a 260000 ms clip times 1.2 gives 312000 ms, above 300000, so slower is
            // disabled.
            if (cutOutDuration * 1.2f > 5 * 60 * 1000) {
                activity.dataBinding.clickLowerArea.isEnabled = false
                activity.dataBinding.ivLower.alpha = 0.3f
                activity.dataBinding.tvLower.alpha = 0.3f
                return
            }
            activity.dataBinding.clickLowerArea.isEnabled = true
            activity.dataBinding.ivLower.alpha = 1f
            activity.dataBinding.tvLower.alpha = 1f
        }
    }

    private fun checkFasterEnable() {
        // Clamps at 200, then blocks speeding up if the clip would drop under half a second.
        if (currentActionStep.speed >= 200) {
            currentActionStep.speed = 200
            activity.dataBinding.clickFasterArea.isEnabled = false
            activity.dataBinding.ivFaster.alpha = 0.3f
            activity.dataBinding.tvFaster.alpha = 0.3f
        } else {
            val cutOutDuration = getCurrentCutOutDuration()
            // Example: a 600 ms clip times 0.8 gives 480 ms, under 500, so faster is disabled.
            if (cutOutDuration * 0.8f < 0.5 * 1000) {
                activity.dataBinding.clickFasterArea.isEnabled = false
                activity.dataBinding.ivFaster.alpha = 0.3f
                activity.dataBinding.tvFaster.alpha = 0.3f
                return
            }
            activity.dataBinding.clickFasterArea.isEnabled = true
            activity.dataBinding.ivFaster.alpha = 1f
            activity.dataBinding.tvFaster.alpha = 1f
        }
    }

    /**
     * Cut-out length in the same milliseconds as originTotalDuration, scaled by the current speed
     * factor; the speed and label checks all use it.
     */
    fun getCurrentCutOutDuration(): Double {
        val originTotalDuration = originTotalDuration
        val currentCutOutDuration =
            activity.dataBinding.vMusicCutout.getCutoutSeconds(originTotalDuration)
        // Example: 20000 ms with a factor of 1.2 returns 24000.0.
        return currentCutOutDuration.toDouble() * currentActionStep.getSpeedFactor()
    }

    private fun pointToNextStep(preStep: MusicActionStep) {
        // 更新指针
        preStep.nextStep = currentActionStep
        // Any redo branch is dropped once a new edit is made after an undo.
        currentActionStep.nextStep = null
        currentActionStep.preStep = preStep
    }

    private fun generateNewStep(): MusicActionStep {
        // Copies the current values into a new node that replaces the current object in the chain.
        val preStep = MusicActionStep(currentActionStep)
        preStep.nextStep = currentActionStep.nextStep
        preStep.preStep = currentActionStep.preStep
        // Neighbours are relinked to the copy, so the history never points at the mutable current
        // object.
        preStep.preStep?.nextStep = preStep
        preStep.nextStep?.preStep = preStep
        return preStep
    }

    private fun updateUndoRecoverStepsUI() {
        // 撤销
        if (currentActionStep.preStep != null) {
            activity.dataBinding.ivUndo.setImageResource(R.drawable.toolsdk_icon_undo)
        } else {
            activity.dataBinding.ivUndo.setImageResource(R.drawable.toolsdk_icon_undo_disabble)
        }

        // 恢复
        if (currentActionStep.nextStep != null) {
            activity.dataBinding.ivRecover.setImageResource(R.drawable.toolsdk_icon_recover)
        } else {
            activity.dataBinding.ivRecover.setImageResource(R.drawable.toolsdk_icon_recover_disabble)
        }
    }

    fun stopPlayingAudio() {
        // Interrupts before checking the dispatcher, so a preview thread that has not yet created
        // its dispatcher is still signalled.
        playingThread?.interrupt()
        // A dispatcher that has already stopped stays in adp; only a running one is stopped and
        // cleared.
        if (adp == null || adp!!.isStopped) {
            return
        }
        adp!!.stop()
        adp = null
    }

    private fun resetPlayState() {
        activity.dataBinding.ivPlay.setImageResource(R.drawable.toolsdk_icon_play)
    }

    private fun showStopPlayingState() {
        activity.dataBinding.ivPlay.setImageResource(R.drawable.toolsdk_icon_stop)
    }

    private fun loadMusicFile(loadComplete: () -> Unit, loadFail: () -> Unit) {
        // Timestamped name in the activity cache directory; the local musicPath shadows the field,
        // hence the qualified assignments below.
        val fileName = "music_" + System.currentTimeMillis()
        val musicPath = activity.fileCacheDir.invoke() + fileName

        // Record mode skips the download and treats musicUrl as the local path.
        if (isFromRecordState) {
            this@EditMusicFileState.musicPath = musicUrl
            activity.runOnUiThread {
                loadComplete()
            }
            return
        }
        // Only http and https URLs can be downloaded; anything else fails at once.
        if (!musicUrl.lowercase(Locale.ROOT).startsWith("http")) {
            activity.runOnUiThread {
                loadFail()
            }
            return
        }

        activity.runOnUiThread {
            showMusicDownloading()
        }

        // If the download reports no file, the path it was asked to save to is used instead.
        DownloadFileUtils.downloadFile(
            url = musicUrl,
            savePath = musicPath,
            onProgress = { url, total, progress ->
                Log.d("TAG", "loadMusicFile: url:$url, total:$total, progress:$progress")
            },
            onSuccess = {
                this@EditMusicFileState.musicPath = it?.path ?: musicPath
                activity.runOnUiThread {
                    loadComplete()
                }
            },
            onFailed = {
                activity.runOnUiThread {
                    loadFail()
                }
                it.printStackTrace()
            }
        )
    }

    private fun notifyDbSPLDataChanged(
        showLoading: Boolean = true,
        complete: () -> Unit = {},
        onFail: () -> Unit
    ) {
        // With a loading dialog, analysis runs on the pool thread, and the dialog closes 500 ms
        // after analysis returns. Without it, analysis still runs on the pool thread.
        if (showLoading) {
            // The dialog is shown on the calling thread, which must be the UI thread, before
            // analysis is posted.
            showEditLoadingDialog()
            CMToolsThreadPoolUtil.post {
                // Failure is moved to the UI thread here, while complete is already run on the UI
                // thread by processingFinished.
                actionFun({ activity.runOnUiThread { onFail() } }, complete)
                // The delay is counted from the end of actionFun, after the whole decode has
                // finished.
                activity.dataBinding.root.postDelayed({
                    dismissLoadDialog()
                }, 500)
            }
        } else {
            CMToolsThreadPoolUtil.post {
                actionFun({ activity.runOnUiThread { onFail() } }, complete)
            }
        }
    }

    private fun actionFun(onFail: () -> Unit, complete: () -> Unit) {
        try {
            // 更新DB SPL
            adp = getAudioDispatcher()
            // Effect processors are added before the volume collector, so the waveform reflects
            // speed, gain and fades.
            addAudioProcessor()
            // Collects one volume value per buffer and hands the whole list to the view when
            // decoding ends.
            adp?.addAudioProcessor(object : AudioProcessor {
                private val volumeList: MutableList<Float> = ArrayList()
                override fun process(audioEvent: AudioEvent): Boolean {
                    // Record mode and imported music use different volume calculations on the
                    // activity.
                    val volume = if (isFromRecordState) {
                        activity.calculateRecordVolume(audioEvent)
                    } else {
                        activity.calculateSoundVolume(audioEvent)
                    }
                    volumeList.add(volume)
                    return true
                }

                @SuppressLint("SetTextI18n")
                override fun processingFinished() {
                    activity.runOnUiThread {
                        // 先清空数据
                        activity.dataBinding.vMusicCutout.clearVolumeList()
                        activity.dataBinding.vMusicCutout.addAllVolumeData(volumeList, false)
                        activity.dataBinding.vMusicCutout.cutoutState()
                        activity.dataBinding.vMusicCutout.reTidyData()

                        // The total and the label are updated only once the original duration is
                        // known; on first load initTotalDuration does this instead.
                        if (originTotalDuration != 0f) {
                            val realTotalDuration =
                                originTotalDuration * currentActionStep.getSpeedFactor().toFloat()
                            activity.dataBinding.vMusicCutout.totalSeconds = realTotalDuration

                            activity.dataBinding.tvTotalDuration.text =
                                "${formatRecordFileDuration(getCurrentCutOutDuration().toFloat())}s"
                        }

                        complete()
                    }
                }
            })
            adp?.run()
        } catch (e: Exception) {
            e.printStackTrace()
            onFail()
        }
    }

    private fun formatRecordFileDuration(recordMs: Float): Double {
        // Clips of 500 ms or less round up to the next tenth of a second so that they never show
        // 0: 230 ms gives 0.3. Longer clips round down: 1234 ms gives 1.2.
        return if (recordMs <= 500) {
            ceil((recordMs / 100).toDouble()) / 10
        } else {
            floor((recordMs / 100).toDouble()) / 10
        }
    }

    private fun getAudioDispatcher(): AudioDispatcher {
        // Twice the minimum mono 16-bit recording buffer at 44100 Hz is passed to the factory
        // along with the file URI.
        val minBufferSize = AudioRecord.getMinBufferSize(
            44100,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT
        ) * 2
        // Reads musicPath, so it must only be called after loadMusicFile has set it.
        val uri = Uri.fromFile(File(musicPath))
        return AudioDispatcherFactory.fromPipe(
            activity,
            uri,
            0.0,
            -1.0,
            44100,
            minBufferSize,
            0,
        )
    }

    private fun playMusic() {
        stopPlayingAudio()

        // Both lambdas touch views and are therefore posted to the UI thread from the playback
        // thread.
        val playedOnStart: () -> Unit = {
            activity.dataBinding.vMusicCutout.playingState()
            showStopPlayingState()
        }
        val playedComplete: () -> Unit = {
            activity.dataBinding.vMusicCutout.cutoutState()
            resetPlayState()
        }

        // Handle positions are read on the UI thread before the thread starts and passed to the
        // player as the playback window.
        val startMills = activity.dataBinding.vMusicCutout.getStartMills()
        val endMills = activity.dataBinding.vMusicCutout.getEndMills()
        // Decoding and AudioTrack output run on this dedicated thread, whose interrupt flag ends
        // playback.
        playingThread = Thread {
            try {
                adp = getAudioDispatcher()

                val audioFormat =
                    adp?.format ?: return@Thread //必须拿到实际采样率
                // AudioTrack reports its minimum in bytes; dividing by bytes per sample gives
                // samples, e.g. 16-bit divides by 2.
                val minbufferSize = AudioTrack.getMinBufferSize(
                    audioFormat.sampleRate.toInt(),
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT //暂时采用这种方式进行采样格式
                ) / (audioFormat.sampleSizeInBits / 8)

                // Effects are added before the player so that playback uses the current edit
                // settings.
                addAudioProcessor()
                adp?.addAudioProcessor(object : AndroidAudioPlayer(
                    audioFormat,
                    minbufferSize,
                    AudioManager.STREAM_MUSIC, startMills.toLong(), endMills.toLong()
                ) {

                    private var isEnd = false

                    override fun process(audioEvent: AudioEvent): Boolean {
                        // After stopPlayingAudio interrupts the thread, this processor rejects
                        // every further buffer, so nothing more reaches the track.
                        if (Thread.currentThread().isInterrupted) {
                            return false
                        }
                        return super.process(audioEvent)
                    }


                    // Resets the end flag for this run and switches the view and the play icon to
                    // playing.
                    override fun onPlayStart() {
                        isEnd = false
                        activity.runOnUiThread {
                            playedOnStart()
                        }
                    }

                    override fun onPlayEnd() {
                        isEnd = true
                    }

                    // Detaches from the dispatcher and restores the idle UI; only a run that
                    // reached the end moves the playhead to endMills.
                    override fun processingFinished() {
                        super.processingFinished()
                        adp?.removeAudioProcessor(this)
                        activity.runOnUiThread {
                            playedComplete()
                            if (isEnd) {
                                activity.dataBinding.vMusicCutout.updatePlayingIndex(endMills.toFloat())
                            }
                        }
                    }

                })
                adp?.run()
            } catch (e: Exception) {
                e.printStackTrace()
                activity.runOnUiThread {
                    playedComplete()
                }
            }

        }
        playingThread?.start()
    }

    private fun addAudioProcessor() {
        // The view is given the speed factor before processing begins.
        activity.dataBinding.vMusicCutout.changeCountFactor(currentActionStep.getSpeedFactor())

        // 加速减速
        if (currentActionStep.speed != 100) {
            // At 100 the speed is left unchanged and no transposer is added; the same holds for
            // gain at a volume of 100.
            adp?.addAudioProcessor(
                RateTransposer(
                    currentActionStep.getSpeedFactor()
                )
            )
        }

        // 调节音量
        if (currentActionStep.volume != 100) {
            adp?.addAudioProcessor(GainProcessor(currentActionStep.getVolumeFactor()))
        }

        // 淡入
        val fadeDuration = 3.0
        // Overloads that take the original total duration give clip bounds in milliseconds of the
        // unscaled file.
        val startMills = activity.dataBinding.vMusicCutout.getStartMills(originTotalDuration)
        val endMills = activity.dataBinding.vMusicCutout.getEndMills(originTotalDuration)
        val originCutoutDuration = endMills - startMills
        // Fades last 3 s unless the clip is 3000 ms or shorter, in which case each fade takes half
        // of it: a 2000 ms clip gets 1.0 s fades.
        val realFadeDuration =
            if (originCutoutDuration <= fadeDuration * 1000) originCutoutDuration / 2000.0 else fadeDuration
        // The fade-in starts at the clip start, truncated to tenths: 12345 ms becomes 12.3 s.
        if (currentActionStep.fadeIn) {
            adp?.addAudioProcessor(
                FadeIn(
                    realFadeDuration, rangeNumber(startMills / 1000.0)
                )
            )
        }

        // 淡出
        if (currentActionStep.fadeOut) {
            // The fade-out starts one fade length before the clip end: 60000 ms with a 3 s fade
            // starts at 57.0 s.
            adp?.addAudioProcessor(
                FadeOut(
                    realFadeDuration, rangeNumber(endMills / 1000.0 - realFadeDuration)
                )
            )
        }
    }

    private fun generateNewMusicFile(callback: (String?) -> Unit) {
        CMToolsThreadPoolUtil.post {
            try {
                // WAV and MP3 paths share one timestamped cache base name.
                val fileName = "music_" + System.currentTimeMillis()
                val filePath = activity.fileCacheDir.invoke() + fileName
                val newFilePath = "$filePath.wav"
                val mp3FilePath = "$filePath.mp3"

                val writeFile = activity.generateRandomAccessFile(newFilePath)
                adp = getAudioDispatcher()

                // The export dispatcher's real sample rate converts the clip bounds into sample
                // counts.
                val format = adp!!.format
                val startMills = activity.dataBinding.vMusicCutout.getStartMills()
                val endMills = activity.dataBinding.vMusicCutout.getEndMills()
                // Example: 1500 ms at 44100 Hz gives sample 66150.
                val startSamples = (startMills * format.sampleRate / 1000f).toLong()
                val endSamples = (endMills * format.sampleRate / 1000f).toLong()
                addAudioProcessor()
                adp?.addAudioProcessor(object :
                    WriterProcessor(adp?.format, writeFile) {
                    private var totalSamples: Long = 0

                    // 只写入裁剪区间内的采样
                    override fun process(audioEvent: AudioEvent): Boolean {
                        // Each buffer advances the stream by its size minus the overlap;
                        // totalSamples counts that progress.
                        val overlap = audioEvent.overlap
                        val stepSize = audioEvent.bufferSize - overlap
                        // Invalid bounds turn off trimming, and the whole stream is written.
                        if (startSamples < 0 || endSamples <= 0) {
                            super.process(audioEvent)
                            return true
                        }

                        // The clip start falls inside this buffer: only its tail is kept. With
                        // totalSamples 65536, a 4096-sample step and start 66150, it keeps 3482
                        // samples from offset 614.
                        if (totalSamples <= startSamples && startSamples < totalSamples + stepSize) {
                            val floatBuffer = audioEvent.floatBuffer
                            val floats = FloatArray((totalSamples - startSamples + stepSize).toInt())
                            System.arraycopy(
                                floatBuffer,
                                (startSamples - totalSamples).toInt(),
                                floats,
                                0,
                                (totalSamples - startSamples + stepSize).toInt()
                            )
                            audioEvent.floatBuffer = floats
                        } else if (totalSamples + stepSize < startSamples) {
                            totalSamples += stepSize
                            return true
                        } else if (totalSamples <= endSamples && endSamples < totalSamples + stepSize) {
                            val floatBuffer = audioEvent.floatBuffer
                            val floats = FloatArray((endSamples - totalSamples).toInt())
                            System.arraycopy(floatBuffer, 0, floats, 0, (endSamples - totalSamples).toInt())
                            audioEvent.floatBuffer = floats
                        } else if (totalSamples + stepSize > endSamples) {
                            return false
                        }

                        // A whole buffer inside the clip is written unchanged.
                        totalSamples += stepSize
                        super.process(audioEvent)
                        return true
                    }

                    // The writer finishes the WAV first; a cancel then skips the conversion and
                    // the callback.
                    override fun processingFinished() {
                        super.processingFinished()
                        if (isGenerateCanceled) {
                            return
                        }

                        try {
                            // FFmpeg converts the WAV to MP3 with LAME at quality 9, after which
                            // the WAV is deleted.
                            FFmpegCallback.callBack
                                .execute(" -i $newFilePath -codec:a libmp3lame -qscale:a 9 $mp3FilePath")
                            File(newFilePath).delete()

                            activity.runOnUiThread {
                                callback(mp3FilePath)
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                            activity.runOnUiThread {
                                callback(null)
                            }
                        }
                    }
                })

                adp?.run()
            } catch (e: Exception) {
                e.printStackTrace()
                activity.runOnUiThread {
                    callback(null)
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun View.setOnClickListenerByTouch(onPress: (View) -> Unit, onClick: (View) -> Unit) {
        this.setOnTouchListener { v, event ->
            when (event.action) {
                // Press only dims the control; the action runs on release.
                MotionEvent.ACTION_DOWN -> {
                    onPress(v)
                }

                // A cancelled gesture also counts as a release and runs the action.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    onClick(v)
                }
            }
            // Consuming every event means normal click listeners on these views never fire.
            true
        }
    }

    private fun dismissLoadDialog() {
        loadingDialog?.dismiss()
    }

    private fun showEditLoadingDialog(message: String = "音频调节中...") {
        // Any dialog still showing is dismissed before a new one replaces it, so only one loading
        // dialog stays referenced.
        if (loadingDialog != null && loadingDialog?.isShow == true) {
            dismissLoadDialog()
            loadingDialog = null
        }
        loadingDialog = CommonLoadingPop.generateXPop(activity, message)
        loadingDialog?.show()
    }

    private fun showMusicDownloading() {
        // Hides the editing views and shows the loading group inside the overlay.
        showDownloadingViewList.forEach {
            it.visibility = View.GONE
        }
        // The title cannot be edited while downloading.
        activity.dataBinding.clickTitleArea.isEnabled = false

        checkStatusBindingInited()

        statusBinding?.groupLoading?.visibility = View.VISIBLE
        statusBinding?.groupShowError?.visibility = View.GONE
    }

    /**
     * Inflates the overlay once, full size, on top of the root; dismissMusicDownloading removes it
     * and clears statusBinding.
     */
    private fun checkStatusBindingInited() {
        if (statusBinding == null) {
            statusBinding = ToolsdkViewstubMusicLoadingStatusBinding.inflate(activity.layoutInflater)
            statusBinding?.root?.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            activity.dataBinding.root.addView(statusBinding?.root)
        }
    }

    private fun showErrorContent(errorText: String = "下载失败，请点击重试", canRetry: Boolean = true) {
        showDownloadingViewList.forEach {
            it.visibility = View.GONE
        }
        // On error the title can be edited again, and the name editor and confirm button are
        // shown, so the name can still be returned.
        activity.dataBinding.clickTitleArea.isEnabled = true

        checkStatusBindingInited()

        activity.dataBinding.editMusicName.visibility = View.VISIBLE
        activity.dataBinding.btnCorrect.visibility = View.VISIBLE

        statusBinding?.groupShowError?.visibility = View.VISIBLE
        statusBinding?.groupLoading?.visibility = View.GONE
        statusBinding?.tvErrorText?.text = errorText

        // Retry runs the whole load again; when retry is not possible the button closes the
        // screen.
        statusBinding?.tvRetry?.text = if (canRetry) "点击重试" else "退出"
        statusBinding?.tvRetry?.setOnClickListener {
            if (canRetry) {
                loadDataFromUrl()
            } else {
                activity.finish()
            }
        }
    }

    private fun dismissMusicDownloading() {
        showDownloadingViewList.forEach {
            it.visibility = View.VISIBLE
        }
        activity.dataBinding.clickTitleArea.isEnabled = true

        // Everything in the list becomes visible, then initViewVisible hides the bottom bar and
        // the edit-page link again.
        initViewVisible()
        // Clearing the binding tells the exit and confirm handlers that loading succeeded.
        if (statusBinding != null) {
            activity.dataBinding.root.removeView(statusBinding?.root)
            statusBinding = null
        }
    }

    private fun rangeNumber(number: Double): Double {
        // Truncates toward zero to one decimal place: 12.345 gives 12.3.
        return ((number * 10).toInt()) / 10.0
    }
}
