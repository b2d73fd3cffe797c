package com.melberix.lunar.coursemodule.step

import android.view.MotionEvent
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import cn.melberix.ui.tasktip.CourseTipManager
import com.melberix.creativecenter.NewBcmFragment
import com.melberix.creativecenter.bean.GuideHighlightInfo
import com.melberix.creativestore.listener.SaveBcmCallBack
import com.melberix.lunar.assist.utils.AssisGuideTimeTouchListener
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.view.GuideAfterRun
import com.melberix.lunar.coursemodule.view.GuideClickLeft
import com.melberix.lunar.livemodule.data.BcmProtocol
import com.melberix.lunar.sensor.UploadSensor
import com.melberix.lunar.util.LongTimeNoTouchHelper
import com.melberix.lunar.util.NemoBlankTimeTouchListener
import com.melberix.lunar.util.dimen
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.FileUtil
import java.util.HashMap

class CSNemoFragment : NewBcmFragment(), ICourseStep {

    private var taskTipManager: CourseTipManager? = null

    private var blankTimeHelper: NemoBlankTimeTouchListener? = null // 用户空白时间监听发送神策
    private var assistGuideHelper: AssisGuideTimeTouchListener? = null //长时间未操作引导
    private var longTimeNoTouchHelper: LongTimeNoTouchHelper? = null //长时间未操作引导


    private fun handleGuideToolbox(
        info: GuideHighlightInfo,
        frameLayout: ViewGroup
    ) {
        // addView throws if the child already has a parent, so the view is attached only once.
        if (blockView.parent == null) {
            blockView.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                this.topToTop = frameLayout.id
                endToEnd = frameLayout.id
                val left = 0
                // The view hugs the highlight's lower right corner. With info.left=100,
                // info.right=300, info.bottom=200 and dp_16=48 px, top is 152 and right is 152.
                val top = info.bottom - dimen(cn.melberix.cv.imview.R.dimen.dp_16)
                val right = (info.right - info.left) - dimen(cn.melberix.cv.imview.R.dimen.dp_16)
                val bottom = 0
                setMargins(left, top, right, bottom)
            }
            frameLayout.addView(blockView)
        }
        if (leftTopClose.parent == null) {
            frameLayout.addView(leftTopClose)
        }
        // When the audio completes, the toolbox reminder is posted 3000 ms later; with no runnable
        // under the key, nothing is posted.
        mAudioPlayer.startPlay(R.raw.nemo_guide_click, {
            audioRunnableMap["toolbox"]?.let {
                mAudioHandler.postDelayed(it, 3000)
            }
        })
    }


    private val audioRunnableMap: HashMap<String, Runnable> = hashMapOf()

    private fun handleAfterSelectedBlock() {
        // The pending reminder is removed first so it cannot fire after the guide moves on.
        audioRunnableMap["toolbox"]?.let {
            mAudioHandler.removeCallbacks(it)
        }
        mAudioPlayer.stop()
        rootView?.removeView(blockView)
        rootView?.removeView(leftTopClose)
        showBlockDrag()
    }

    private fun handleGuideWorkSpace() {
        if (leftTopClose.parent == null) {
            rootView?.addView(leftTopClose)
        }
        mAudioPlayer.startPlay(R.raw.nemo_guide_drag, {
            audioRunnableMap["workspace"]?.let {
                mAudioHandler.postDelayed(it, 3000)
            }
        })
    }

    private fun handleAfterGuideWorkSpace() {
        audioRunnableMap["workspace"]?.let {
            mAudioHandler.removeCallbacks(it)
        }
        mAudioPlayer.stop()
        rootView?.removeView(leftTopClose)
        showGuideRun()
    }

    // 点击预览 运行中
    private val runView by unsafeLazy {
        GuideClickLeft(requireActivity())
            .also {
                it.setGuideWorkAreaALpha()
                it.setGifDrawableByName("nemo_guide_gaoliang_luchu.mp4")
                it.setOnSingleClickListener {
                    mAudioPlayer.stop()
                    handleAfterBlockRun()
                }
            }
    }

    private fun handleGuideRun(
        it: GuideHighlightInfo,
        frameLayout: ViewGroup
    ) {
        if (runView.parent == null) {
            runView.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = frameLayout.id
                bottomToBottom = frameLayout.id
                // The left margin equals the highlight's right edge, so the view starts just past
                // it along the bottom.
                val left = it.right
                val top = 0
                val right = 0
                val bottom = 0
                setMargins(left, top, right, bottom)
            }
            frameLayout.addView(runView)
        }
        if (leftTopClose.parent == null) {
            frameLayout.addView(leftTopClose)
        }
        mAudioPlayer.startPlay(R.raw.nemo_guide_click_preview, {
            audioRunnableMap["run"]?.let {
                mAudioHandler.postDelayed(it, 3000)
            }
        })
    }

    private fun handleAfterBlockRun() {
        audioRunnableMap["run"]?.let {
            mAudioHandler.removeCallbacks(it)
        }
        mAudioPlayer.stop()
        rootView?.removeView(runView)
        rootView?.removeView(leftTopClose)
        showGuideAfterRun()
    }


    // 预览 运行后
    private val afterRun by unsafeLazy {
        GuideAfterRun(requireActivity())
    }

    private var isFinishGroupGuide = false
    private fun handleGuideAfterRun(
        it: GuideHighlightInfo,
        frameLayout: ViewGroup
    ) {
        if (afterRun.parent == null) {
            afterRun.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            ).apply {
                endToEnd = frameLayout.id
                topToTop = frameLayout.id
                leftToLeft = frameLayout.id
                val left = 0
                val top = 0
                // The right margin equals the highlight width; with left=0 and right=400 it leaves
                // 400 px free at the end.
                val right = it.right - it.left
                val bottom = 0
                setMargins(left, top, right, bottom)
            }
            frameLayout.addView(afterRun)
        }
        mAudioPlayer.startPlay(R.raw.nemo_guide_running, {
            audioRunnableMap["after_run"]?.let {
                mAudioHandler.postDelayed(it, 3000)
            }
        })
        // Finishes the step 10 s (10 * 1000 ms) after this guide is shown, whether or not the user
        // acts; each call posts another finish.
        mGuideHandler.postDelayed({
            handleAfterAfterRun()
        }, 10 * 1000)
    }

    private fun next() {
        goNextStep("Nemo")
        // The idle prompt is paused and dismissed so it does not show on the next step.
        longTimeNoTouchHelper?.pause()
        longTimeNoTouchHelper?.dismiss()
        taskTipManager?.onStepHide()
    }

    private fun handleAfterAfterRun() {
        FileUtil.deleteFile(workPath + ".userimg")
        downloadWork(false, true) {
            audioRunnableMap["after_run"]?.let {
                mAudioHandler.removeCallbacks(it)
            }
            // These flags are set only inside the downloadWork callback, after the download
            // finishes.
            isFinishGroupGuide = true
            mAudioPlayer.stop()
            isStepFinish = true
            // Drops every pending runnable on mAudioHandler, not just the after_run reminder, so
            // no reminder fires once the step is finished.
            mAudioHandler.removeCallbacksAndMessages(null)
            rootView?.removeView(afterRun)

            reportStepUnlock(this)
            next()
            // closeGuideView runs 100 ms after next() on mGuideHandler.
            mGuideHandler.postDelayed({
                closeGuideView()
            }, 100)
        }
    }

    override fun handActTouchEvent(ev: MotionEvent?) {
        // Calls the ICourseStep default first; ev is null-checked only afterwards.
        super<ICourseStep>.handActTouchEvent(ev)

        if (ev == null) return
        if (ev.action == MotionEvent.ACTION_DOWN) {
            blankTimeHelper?.restart()
            assistGuideHelper?.restart()
            if (longTimeNoTouchHelper?.isShow() == true) {
                longTimeNoTouchHelper?.dismiss()
            }

            // True only when courseAnchor is non-null and isLinkFinished() returns false; a null
            // anchor or a finished link skips the idle timer and tip updates.
            if (!(courseAnchor?.isLinkFinished() != false)) {
                longTimeNoTouchHelper?.run {
                    start()
                }
                taskTipManager?.onUserInteract()
            }
        }
    }

    internal var isStepFinish: Boolean = false
    internal var liveWorkCallback: (BcmProtocol.() -> Unit)? = null
    override fun getExtraInfo(
        uploadWork: Boolean,
        isReset: Boolean,
        onUpload: BcmProtocol.() -> Unit
    ) {
        // The wrapper runs onUpload; when isReset is set it clears itself, so it fires at most
        // once, otherwise it stays for later uploads.
        liveWorkCallback = {
            onUpload(this)
            if (isReset) {
                this@CSNemoFragment.liveWorkCallback = null
            }
        }
        saveWork(true, object : SaveBcmCallBack {
            override fun onSuccess(materialId: String) {
                publishWork(materialId, uploadWork)
            }

            // On failure publishWork is not called, so liveWorkCallback stays set.
            override fun onFail(fail: String) {
                hideSavintPop()
                //发神策
                UploadSensor.submitWorkWhenSaveFailed(fail)
            }
        })
    }

    override fun compareTo(other: NormalDetailStep?): Boolean {
        // Returns true when both material ids are null.
        return currentStepData?.nemoDetail?.bcmContent?.materialId == other?.nemoDetail?.bcmContent?.materialId
    }
}
