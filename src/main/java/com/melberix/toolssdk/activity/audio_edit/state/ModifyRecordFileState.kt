/*
 * Lets the user listen to and trim a finished recording, then either upload it or move on to
 * editing. updateUI shows the trim view (vMusicCutout) and wires the confirm, play, back, exit and
 * next-page buttons. In kids mode it enlarges the buttons and starts playback at once. Confirm
 * clips the selected range of savePath into a new wav in the cache folder on a pool thread,
 * uploads it, and returns URL, path, duration and name as the activity result. Playback goes
 * through the shared AudioPlayerManager player keyed by savePath, and stopPlayingAudio is called
 * on confirm, back, exit, next page and onStop.
 */
package com.melberix.toolssdk.activity.audio_edit.state

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.melberix.toolssdk.R
import com.melberix.toolssdk.activity.audio_edit.AudioEditableActivity
import com.melberix.toolssdk.activity.audio_edit.BaseRecordStateInterface
import com.melberix.toolssdk.manager.AudioPlayerManager
import com.melberix.toolssdk.utils.CMToolsThreadPoolUtil
import com.melberix.toolssdk.utils.MusicClipUtils
import com.melberix.toolssdk.utils.NetWorkHelper
import com.melberix.toolssdk.utils.ToolsSDKImageUtils
import com.melberix.toolssdk.view.customize.MusicCutOutView
import com.melberix.toolssdk.view.toast.ToastUtil

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.round
import kotlin.math.roundToInt

/**
 * @Description 修改录音
 */
class ModifyRecordFileState(activity: AudioEditableActivity, private val isKids:Boolean, val savePath:String?, private val totalDuration:Float) : BaseRecordStateInterface(activity) {

    /**
     * updateUI copies totalDuration into this field, which also becomes the cutout view's
     * totalSeconds. formatRecordFileDuration treats it as milliseconds.
     */
    private var recordDuration = 0f

    @SuppressLint("SetTextI18n")
    override fun updateUI() {
        activity.dataBinding.progress.visibility = View.INVISIBLE
        activity.dataBinding.tvCountDown.visibility = View.GONE
        activity.dataBinding.recordTimerTitle.visibility = View.INVISIBLE
        activity.dataBinding.tvTotalDuration.visibility = View.VISIBLE
        recordDuration = totalDuration
        activity.dataBinding.tvTotalDuration.text = formatRecordFileDuration(recordDuration).toString() + "s"
        activity.dataBinding.ivSaveRecord.visibility = View.GONE
        activity.dataBinding.viewRed.visibility = View.GONE
        activity.dataBinding.ivSure.visibility = View.VISIBLE
        activity.dataBinding.ivBack.visibility = View.VISIBLE   //显示返回按钮
        activity.dataBinding.ivCenter.visibility = if (isKids) View.GONE else  View.VISIBLE
        activity.dataBinding.tvToEditPage.visibility = View.VISIBLE //下一页
        activity.dataBinding.editMusicName.visibility = View.VISIBLE
        activity.dataBinding.ivSure.setOnClickListener {
            stopPlayingAudio()
            if(!NetWorkHelper.isConnect(activity)){
                ToastUtil.showTopCenterShortToast(activity,R.string.toolsdk_internet_error, 0)
            }else{
                // This local flag is captured by the popup's cancel action, the pool task and both
                // upload callbacks. Once cancel sets it, later steps leave without setting a
                // result or showing the timeout toast.
                var isCanceled = false
                activity.showGeneratingMusicPop {
                    isCanceled = true
                    activity.uploadManager.destroy()
                    activity.dismissGeneratingMusicPop()
                }

                //子线程操作
                CMToolsThreadPoolUtil.post {
                    //点击保存后存储到本地切割的文件
                    val endMills = activity.dataBinding.vMusicCutout.getEndMills()
                    val startMills = activity.dataBinding.vMusicCutout.getStartMills()
                    // The timestamp gives each save its own file name, so earlier clips are not
                    // overwritten.
                    val file = "music_${System.currentTimeMillis()}.wav"
                    val localPath = activity.fileCacheDir.invoke() + file
                    //wav编辑对象
                    val inputPath = activity.generateRandomAccessFile(localPath)
                    // When savePath is null, clipping is skipped, but the upload still runs with
                    // localPath.
                    if(savePath != null){
                        // The clip covers the range selected in the cutout view. On failure the
                        // popup is closed and a toast is posted to the UI thread before the task
                        // ends.
                        if(!MusicClipUtils.clipByDSP(activity,savePath, inputPath,startMills.toLong(), endMills.toLong())){
                            activity.dismissGeneratingMusicPop()
                            activity.runOnUiThread { ToastUtil.showTopCenterShortToast(activity,"数据异常", 5) }
                            return@post
                        }
                    }

                    // Checked only after clipping, so a cancel during clipping still waits for the
                    // clip to finish.
                    if(isCanceled){
                        activity.dismissGeneratingMusicPop()
                        return@post
                    }
                    if(localPath.isEmpty()){
                        activity.dismissGeneratingMusicPop()
                        ToastUtil.showTopCenterShortToast(activity,"数据异常", 5)
                    }else{
                        //上传音频到服务器之后 通知页面
                        activity.uploadManager.getTokenAndUploadFile(localPath,{
                            activity.dismissGeneratingMusicPop()
                            if(isCanceled){
                                return@getTokenAndUploadFile
                            }
                            val intent = Intent()
                            //音频文件URL地址
                            intent.putExtra("music_url", it)
                            //音频文件本地地址
                            intent.putExtra("music_path", savePath)
                            // The duration is the selected span. For example, start 2000 and end
                            // 9500 give 7500.
                            intent.putExtra("music_duration", (endMills - startMills).toLong())
                            val name = activity.dataBinding.tvTitle.text.trim().toString()
                            intent.putExtra("music_name",name)
                            activity.setResult(Activity.RESULT_OK, intent)
                            activity.finish()

                        },{
                            activity.dismissGeneratingMusicPop()
                            if(isCanceled){
                                return@getTokenAndUploadFile
                            }
                            ToastUtil.showTopCenterShortToast(activity,"上传超时，请检查网络", 0)
                        })
                    }
                }
            }
        }
        // Acts as a toggle: see playRecordAudio.
        activity.dataBinding.ivCenter.setOnClickListener {
            playRecordAudio()
        }
        //播放按钮
        if(isKids)  {updateKidsViews();playRecordAudio()}
        //退出监听
        resetExitListener()
        // The state is switched before playback is stopped. A completion callback arriving after
        // the switch finds TimerCountDownState, and onPlayComplete then leaves the cutout view
        // alone.
        activity.dataBinding.ivBack.setOnClickListener {
            activity.currentState = TimerCountDownState(activity)
            stopPlayingAudio()
            activity.dataBinding.vMusicCutout.resetPlayedIndex()
            activity.dataBinding.vMusicCutout.resetData()
        }
        //设置进度秒
        activity.dataBinding.vMusicCutout.totalSeconds = recordDuration
        activity.dataBinding.vMusicCutout.seekChangeListener = (object : MusicCutOutView.SeekChangeListener{
            //保存上一次seek的时间 做对比 如果重新拖拽了 就要重新播放
            private var preSeconds = 0f

            @SuppressLint("SetTextI18n")
            override fun onSeekChange(seconds: Float) {
                // Compares against the position where the drag began. Moving more than 50 (the
                // same units as seconds) stops playback and resets the icon.
                if(abs(preSeconds - seconds) > 50){
                    stopPlayingAudio()
                    resetPlayState()
                }
                // The label follows the drag position. For example, 8760 is shown as 8.8s.
                activity.dataBinding.tvTotalDuration.text = formatRecordFileDuration(seconds).toString() + "s"
            }

            override fun onSeekEnd(endS: Float) {
                // A drag that ends where it started does not restart playback.
                if(preSeconds == endS) return
                playMusic() //播放
            }

            override fun onSeekStart(startS: Float) {
                preSeconds = startS
            }

        })
        // The icon starts as "play", and the cutout view starts in its trimming appearance.
        resetPlayState()
        activity.dataBinding.vMusicCutout.cutoutState()
        activity.dataBinding.tvToEditPage.setOnClickListener {
            nextStep()
        }
    }

    private fun resetExitListener() {
        activity.dataBinding.ivExit.setOnClickListener {
            stopPlayingAudio()
            // Passing this class lets the activity decide whether to show a save dialog or finish.
            activity.checkShowSaveDialogOrFinish(ModifyRecordFileState ::class.java)
        }
    }

    /**
     * 播放录制的音乐
     */
    private fun playRecordAudio() {
        // A second press while the recording is playing stops it and restores the play icon.
        if(AudioPlayerManager.getPlayer().isPlaying(savePath) ){
            //停止播放
           stopPlayingAudio()
            resetPlayState()
            return
        }
        playMusic()
    }


    /**
     * 儿童模式下调整按钮尺寸与边距
     */
    private fun updateKidsViews() {
        val mActivity: AudioEditableActivity = activity
        val layoutParams = activity.dataBinding.ivSure.layoutParams
        // Each cast yields null when the parent is not a ConstraintLayout, and the ?. calls then
        // skip that button.
        val params1 =
                if (layoutParams is ConstraintLayout.LayoutParams) layoutParams else null
        val layoutParams1 = activity.dataBinding.ivBack.layoutParams
        val params =
                if (layoutParams1 is ConstraintLayout.LayoutParams) layoutParams1 else null
        // Back gets a 45dp end margin and confirm a 45dp start margin; both become 80dp squares.
        params?.marginEnd = ToolsSDKImageUtils.dp2px(mActivity, 45.0f).roundToInt()
        params1?.marginStart = ToolsSDKImageUtils.dp2px(mActivity, 45.0f).roundToInt()
        params1?.width = ToolsSDKImageUtils.dp2px(mActivity, 80.0f).roundToInt()
        params1?.height = ToolsSDKImageUtils.dp2px(mActivity, 80.0f).roundToInt()
        params?.width = ToolsSDKImageUtils.dp2px(mActivity, 80.0f).roundToInt()
        params?.height = ToolsSDKImageUtils.dp2px(mActivity, 80.0f).roundToInt()
        activity.dataBinding.ivSure.layoutParams = params1
        activity.dataBinding.ivBack.layoutParams = params
        // Kids mode hides the next-page and name-editing controls.
        activity.dataBinding.tvToEditPage.visibility = View.GONE
        activity.dataBinding.editMusicName.visibility = View.GONE
    }

    /**
     * 播放切割的文件
     */
    private fun playMusic(){
        //播放地址 裁剪开始 播放完成
        AudioPlayerManager.getPlayer().playAudioByCut(activity, savePath, activity.dataBinding.vMusicCutout.getStartMills(), activity.dataBinding.vMusicCutout.getEndMills(), object : AudioPlayerManager.AudioPlayCompleteListener{
            override fun onPlayComplete() {
                // Skipped after back has switched to the countdown state, so the trim view is not
                // redrawn there.
                if(activity.currentState !is TimerCountDownState){
                    activity.dataBinding.vMusicCutout.cutoutState()
                    resetPlayState()
                }
            }

            // Unlike completion, a failure always restores the trim view and the play icon.
            override fun onPlayFail() {
                activity.dataBinding.vMusicCutout.cutoutState()
                resetPlayState()
            }

            override fun onPlayStart() {
                activity.dataBinding.vMusicCutout.playingState()
                showStopPlayingState()
            }
        })
    }

    /**
     * 播放时，停止播放
     */
    private fun stopPlayingAudio(){
        if(AudioPlayerManager.getPlayer().isPlaying(savePath)){
            AudioPlayerManager.getPlayer().stopAudioByCut(savePath)
        }
    }


    //播放时间 最多60s
    private fun formatRecordFileDuration(duration: Float) : Double {
        // Rounds up to tenths of a second and caps at 60. For example, 12345 gives ceil(123.45)/10
        // = 12.4. For 59500, round(59.5) = 60, so 60.0 is returned.
        val seconds = ceil(duration / 100) / 10.0
        if(round(seconds) >= 60){
            return 60.0
        }
        return seconds
    }

    override fun onStop() {
        super.onStop()
        // Stops playback when the state stops, so audio does not outlive it.
        stopPlayingAudio()
    }


    /**
     * 录音播放结束后，按钮状态显示
     */
    private fun resetPlayState(){
        activity.dataBinding.ivCenter.setImageResource(R.drawable.toolsdk_icon_play)
    }

    private fun showStopPlayingState(){
        activity.dataBinding.ivCenter.setImageResource(R.drawable.toolsdk_icon_stop)
    }

    //下一步
    fun nextStep(){
        // Animates from 0 to 1 over 400 ms.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener {
            val progress = it.animatedValue as Float
            val editView = activity.dataBinding.musicEditLayout
            val recordView = activity.dataBinding.bottomLayout
            // Each frame reads the current heights. The edit layout slides up from one height
            // below and fades in, while the bottom layout slides down and fades out.
            editView.translationY = (1 - progress) * editView.height.toFloat()
            recordView.translationY = recordView.height.toFloat() * progress
            recordView.alpha = 1 - progress
            editView.alpha = progress
            // At the final frame the local recording path is stored in the activity's own intent
            // as both music_url and music_path, together with the title. Playback is then stopped
            // and EditMusicFileState takes over with isFromRecordState set.
            if(progress == 1f){
                //录音地址 记录
                activity.intent.putExtra("music_url", savePath)
                activity.intent.putExtra("music_path", savePath)
                val name =activity.dataBinding.tvTitle.text.trim().toString()
                activity.intent.putExtra("music_name",name)
                stopPlayingAudio()
                //下一页
                val state = EditMusicFileState(activity)
                state.isFromRecordState = true
                activity.currentState = state
            }
        }
        animator.duration = 400
        animator.start()
        //显示可编辑界面
        activity.dataBinding.bottomLayout.visibility = View.VISIBLE
        activity.dataBinding.musicEditLayout.visibility = View.VISIBLE
        activity.dataBinding.musicEditGroup.visibility = View.VISIBLE
        activity.dataBinding.tvToEditPage.visibility = View.GONE
        activity.dataBinding.editMusicName.visibility = View.GONE
    }

}
