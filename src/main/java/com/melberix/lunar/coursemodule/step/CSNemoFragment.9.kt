package com.melberix.lunar.coursemodule.step

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.creativecenter.NewBcmFragment
import com.melberix.creativecenter.bean.GuideHighlightInfo
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.view.GuideClickLeft
import com.melberix.lunar.coursemodule.view.GuideClickRight
import com.melberix.lunar.coursemodule.view.GuideToLeft
import com.melberix.lunar.coursemodule.view.GuideToRight
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunarb2c.R

class CSNemoFragment : NewBcmFragment(), ICourseStep {

    /**
     * Set to true only after the change-block step completes.
     */
    private var isFinishGroupGuide = false

    internal var isStepFinish = false

    // 语音播放成功后的具体行为
    private val audioRunnableMap = hashMapOf<String, Runnable>()


    /**
     * Keys match the names given to createNative/createBlock. Each Runnable replays that stage's
     * clip when posted from the completion callback.
     */
    private fun initGuideAudioMap() {
        // 舞台区域引导阶段任务
        audioRunnableMap["stage"] = Runnable {
            mAudioPlayer.startPlay(R.raw.nemo_guide_stage)
        }
        // 角色区域引导阶段任务
        audioRunnableMap["role"] = Runnable {
            mAudioPlayer.startPlay(R.raw.nemo_guide_role)
        }
        // 切换积木编辑指令
        audioRunnableMap["change_block"] = Runnable {
            mAudioPlayer.startPlay(R.raw.nemo_guide_switch_blocks_edit)
        }
        // 积木基类引导
        audioRunnableMap["toolbox_base"] = Runnable {
            mAudioPlayer.startPlay(R.raw.nemo_guide_event_blocks)
        }
        // 积木选择阶段任务
        audioRunnableMap["toolbox"] = Runnable {
            mAudioPlayer.startPlay(R.raw.nemo_guide_click)
        }
        // 积木拖动阶段引导
        audioRunnableMap["workspace"] = Runnable {
            mAudioPlayer.startPlay(R.raw.nemo_guide_drag)
        }
        // 引导运行
        audioRunnableMap["run"] = Runnable {
            mAudioPlayer.startPlay(R.raw.nemo_guide_click_preview)
        }
        // 运行中引导
        audioRunnableMap["after_run"] = Runnable {
            mAudioPlayer.startPlay(R.raw.nemo_guide_running)
        }
    }

    // 舞台区域引导阶段
    private fun showGuideBeginStage() {
        val guideStage = GuideHighlightInfo.GuideHighlightTypeBuilder()
            .createNative("stage")
            .setRegionType(0)
            .setNeedClick(false)
            .build()
        showGuideView(arrayOf(guideStage))
    }

    // 角色区域引导阶段
    private fun showGuideRole() {
        val guideRole = GuideHighlightInfo.GuideHighlightTypeBuilder()
            .createNative("role")
            .setRegionType(0)
            .setNeedClick(false)
            .build()
        showGuideView(arrayOf(guideRole))
    }


    // 切换积木阶段
    private fun showGuideChangeBlocks() {
        val guideChangeBlock = GuideHighlightInfo.GuideHighlightTypeBuilder()
            .createNative("change_block")
            .setRegionType(1)
            .setNeedClick(true)
            .build()
        showGuideView(arrayOf(guideChangeBlock))
    }

    // 积木基类选择时机
    private fun showGuideBeginBlockBase() {
        // Block descriptors in JSON: the event block to press, and the actions block that is the
        // swipe target. The same pair is used in the toolbox and workspace stages too.
        val guidePress = "{\"type\": \"on_receive_sound\", \"category\": \"events\"," +
                "\"input_name\": \"\", \"is_parent\": true}"
        val guideSwipe = "{\"category\": \"actions\"," +
                "\"type\":\"repeat_forever\"," +
                "\"input_name\":\"\"," +
                "\"is_parent\":false}"
        val guideBaseBlock = GuideHighlightInfo.GuideHighlightTypeBuilder()
            .createBlock(
                "toolbox_base",
                guidePress,
                guideSwipe
            )
            .setRegionType(0)
            .setNeedClick(true)
            .build()
        showGuideView(arrayOf(guideBaseBlock))
    }

    // 积木选择阶段
    private fun showBlockSelected() {
        val guidePress = "{\"type\": \"on_receive_sound\", \"category\": \"events\"," +
                "\"input_name\": \"\", \"is_parent\": true}"
        val guideSwipe = "{\"category\": \"actions\"," +
                "\"type\":\"repeat_forever\"," +
                "\"input_name\":\"\"," +
                "\"is_parent\":false}"
        val guideBlockSelected = GuideHighlightInfo.GuideHighlightTypeBuilder()
            .createBlock("toolbox", guidePress, guideSwipe)
            .setRegionType(2)
            .setPadding(dimen(R.dimen.dp_10))
            .setRoundRegionRadius(dimen(cn.melberix.cv.imview.R.dimen.dp_8))
            .setNeedClick(true)
            .build()
        showGuideView(arrayOf(guideBlockSelected))
    }

    // 积木拖动阶段
    private fun showBlockDrag() {
        val guidePress = "{\"type\": \"on_receive_sound\", \"category\": \"events\"," +
                "\"input_name\": \"\", \"is_parent\": true}"
        val guideSwipe = "{\"category\": \"actions\"," +
                "\"type\":\"repeat_forever\"," +
                "\"input_name\":\"\"," +
                "\"is_parent\":false}"
        val guideDragBlock = GuideHighlightInfo.GuideHighlightTypeBuilder()
            .createBlock(
                "workspace", guidePress, guideSwipe
            )
            .setRegionType(2)
            .setNeedClick(true)
            .build()
        showGuideView(arrayOf(guideDragBlock))
    }

    // 运行指令
    private fun showGuideRun() {
        val guideRun = GuideHighlightInfo.GuideHighlightTypeBuilder()
            .createNative("run")
            .setRegionType(1)
            .setNeedClick(true)
            .build()
        showGuideView(arrayOf(guideRun))
    }

    // 运行引导
    private fun showGuideAfterRun() {
        val guideChase = GuideHighlightInfo.GuideHighlightTypeBuilder()
            .createNative("after_run")
            .setRegionType(0)
            .setNeedClick(false)
            .build()
        showGuideView(arrayOf(guideChase))
    }

    // 舞台区域的引导
    private fun handleGuideStage(
        guideInfo: GuideHighlightInfo,
        rootView: ViewGroup,
        screenW: Int,
        screenH: Int
    ) {
        val leftView = View(requireContext())
        // Full-screen view under the guide that turns a tap anywhere into close(). It is added
        // before guideView, so guideView draws on top of it.
        leftView.layoutParams = ViewGroup.LayoutParams(screenW, screenH)
        leftView.id = View.generateViewId()
        val guideView = GuideToRight(requireContext())
        guideView.layoutParams =
            ViewGroup.LayoutParams(guideInfo.left + dimen(cn.melberix.cv.imview.R.dimen.dp_12), screenH)
        guideView.listener = object : GuideToRight.IGuideToRightClickListener {
            override fun close() {
                // 移除音频任务，强制停止音频播放
                audioRunnableMap["stage"]?.let {
                    mAudioHandler.removeCallbacks(it)
                }
                mAudioPlayer.stop()
                rootView.removeView(guideView)
                rootView.removeView(leftView)
                // Closing the stage guide leads to the role-area guide.
                showGuideRole()
            }

            // Skipping ends the whole guide. It clears the highlight, reports the skip event and
            // the step unlock, then moves to the next step. Inside this object, `this` is the
            // listener, hence this@CSNemoFragment.
            override fun jumpOver() {
                // 移除所有的指令，不再继续执行
                closeGuideView()
                audioRunnableMap["stage"]?.let {
                    mAudioHandler.removeCallbacks(it)
                }
                mAudioPlayer.stop()
                rootView.removeView(guideView)
                rootView.removeView(leftView)
                CmHelper.sendNemoEvent(guideView.context, "skip_clik", getReportParams())
                reportStepUnlock(this@CSNemoFragment)
                next()
            }

        }
        guideView.click {
            guideView.listener?.close()
        }
        guideView.id = View.generateViewId()
        leftView.setOnClickListener {
            guideView.listener?.close()
        }
        getRootView()?.addView(leftView)
        getRootView()?.addView(guideView)
        // After the first playback finishes, the stage Runnable is posted to replay the clip 3 s
        // later. That Runnable passes no completion callback, so the replay posts nothing further.
        mAudioPlayer.startPlay(R.raw.nemo_guide_stage, completed = {
            audioRunnableMap["stage"]?.let {
                mAudioHandler.postDelayed(
                    it,
                    3000
                )
            }
        })
    }


    // 角色区域的引导
    private fun handleGuideRole(
        guideInfo: GuideHighlightInfo,
        rootView: ViewGroup,
        screenW: Int,
        screenH: Int
    ) {
        val mask = View(requireContext())
        mask.id = R.id.test
        mask.layoutParams = ViewGroup.LayoutParams(screenW, screenH)
        val closeView = ImageView(requireContext())
        closeView.id = R.id.closeBtn
        closeView.layoutParams = ViewGroup.LayoutParams(
            dimen(cn.melberix.cv.imview.R.dimen.dp_68),
            dimen(cn.melberix.cv.imview.R.dimen.dp_68)
        )
        closeView.setPadding(
            dimen(cn.melberix.cv.imview.R.dimen.dp_20),
            dimen(cn.melberix.cv.imview.R.dimen.dp_20),
            dimen(cn.melberix.cv.imview.R.dimen.dp_20),
            dimen(cn.melberix.cv.imview.R.dimen.dp_20)
        )
        closeView.load(R.mipmap.bcm_white_close)

        val guideView = GuideToLeft(requireContext())
        // The guide starts 12 dp inside the region's right edge and is screenW - right wide, so it
        // ends 12 dp short of the screen edge. With screenW = 1920, right = 800 and dp_12 = 12,
        // the margin is 788, the width 1120, and the right edge 1908.
        val params = ConstraintLayout.LayoutParams(screenW - guideInfo.right, screenH)
        params.startToStart = rootView.id
        params.topToTop = rootView.id
        params.setMargins(guideInfo.right - dimen(cn.melberix.cv.imview.R.dimen.dp_12), 0, 0, 0)
        guideView.layoutParams = params
        guideView.listener = object : GuideToLeft.IGuideToLeftClickListener {
            override fun close() {
                audioRunnableMap["role"]?.let {
                    mAudioHandler.removeCallbacks(it)
                }
                mAudioPlayer.stop()
                rootView.removeView(guideView)
                rootView.removeView(closeView)
                rootView.removeView(mask)
                // 进入积木切换环节
                showGuideChangeBlocks()
            }
        }
        guideView.setOnClickListener {
            guideView.listener?.close()
        }
        closeView.click {
            closeGuideView()
            audioRunnableMap["role"]?.let {
                mAudioHandler.removeCallbacks(it)
            }
            mAudioPlayer.stop()
            rootView.removeView(it)
            rootView.removeView(mask)
            rootView.removeView(guideView)
            CmHelper.sendNemoEvent(closeView.context, "skip_clik", getReportParams())
            // This is a lambda, not an object, so `this` is still the fragment.
            reportStepUnlock(this)
            next()
        }
        mask.click {
            guideView.listener?.close()
        }
        // Add order sets drawing order: the mask lies under both the close button and the guide.
        rootView.addView(mask)
        rootView.addView(closeView)
        rootView.addView(guideView)
        mAudioPlayer.startPlay(R.raw.nemo_guide_role, completed = {
            audioRunnableMap["role"]?.let {
                mAudioHandler.postDelayed(it, 3000)
            }
        })
    }

    /**
     * One instance is shared by the change-block and toolbox-base stages. Callers check parent
     * before adding, because adding a view that already has a parent throws IllegalStateException.
     */
    private val leftTopClose: ImageView by lazy {
        ImageView(requireContext())
    }

    private val changeBlockView: GuideClickLeft by lazy {
        GuideClickLeft(requireContext())
    }

    // 当触发切换程序类型引导时时的细节执行
    private fun handleGuideChangeBlock(
        changeBlock: GuideHighlightInfo,
        rootView: ViewGroup,
    ) {
        // The view is created lazily and reused. Its layout is set only on the first add, from the
        // first region passed in.
        if (changeBlockView.parent == null) {
            changeBlockView.apply {
                // -2 is WRAP_CONTENT.
                val params = ConstraintLayout.LayoutParams(-2, -2)
                params.startToStart = rootView.id
                params.bottomToBottom = rootView.id
                // The left margin sits 12 dp inside the region's right edge. The bottom margin
                // equals the region height, lifting the view by that amount.
                params.setMargins(
                    changeBlock.right - dimen(cn.melberix.cv.imview.R.dimen.dp_12),
                    0,
                    0,
                    changeBlock.bottom - changeBlock.top
                )
                layoutParams = params
            }
            rootView.addView(changeBlockView)
        }
        if (leftTopClose.parent == null) {
            rootView.addView(leftTopClose)
        }
        mAudioPlayer.startPlay(R.raw.nemo_guide_switch_blocks_edit, completed = {
            audioRunnableMap["change_block"]?.let {
                mAudioHandler.postDelayed(it, 3000)
            }
        })
    }

    // 引导切换程序类型后的细节
    private fun handleAfterChangeBlock() {
        closeGuideView()
        audioRunnableMap["change_block"]?.let {
            mAudioHandler.removeCallbacks(it)
        }
        mAudioPlayer.stop()
        isStepFinish = true
        // This drops every pending audio Runnable of every stage, not only change_block, so no
        // later replay can fire after the group guide ends.
        mAudioHandler.removeCallbacksAndMessages(null)
        isFinishGroupGuide = true
        getRootView()?.removeView(changeBlockView)
        getRootView()?.removeView(leftTopClose)
        // This is posted on mGuideHandler, so the removal of all callbacks on mAudioHandler just
        // above leaves it pending. The 2 s delay comes before the unlock report and next().
        mGuideHandler.postDelayed({
            reportStepUnlock(this)
            next()
        }, 2000)
    }

    private val eventBlockView: GuideClickRight by lazy {
        GuideClickRight(requireContext())
    }

    private fun handleGuideToolboxBase(guideInfo: GuideHighlightInfo, rootView: ViewGroup) {
        if (eventBlockView.parent == null) {
            eventBlockView.apply {
                val params = ConstraintLayout.LayoutParams(-2, -2)
                params.topToTop = rootView.id
                params.endToEnd = rootView.id
                // The top margin is half the region height, and the end margin is the region width
                // less 8 dp. For a region 300 px wide and 100 px tall with dp_8 = 8, that gives
                // top 50 and end 292.
                params.setMargins(
                    0, (guideInfo.bottom - guideInfo.top) / 2,
                    guideInfo.right - guideInfo.left - dimen(cn.melberix.cv.imview.R.dimen.dp_8), 0
                )
                layoutParams = params
            }
            rootView.addView(eventBlockView)
        }
        if (leftTopClose.parent == null) {
            rootView.addView(leftTopClose)
        }
        mAudioPlayer.startPlay(R.raw.nemo_guide_event_blocks, completed = {
            audioRunnableMap["toolbox_base"]?.let {
                mAudioHandler.postDelayed(it, 3000)
            }
        })
    }

    // 引导选择积木基类之后的处理
    private fun handleAfterClickBlockBase() {
        audioRunnableMap["toolbox_base"]?.let {
            mAudioHandler.removeCallbacks(it)
        }
        mAudioPlayer.stop()
        getRootView()?.removeView(eventBlockView)
        getRootView()?.removeView(leftTopClose)
        // The base-category stage hands over straight to the block-selection stage.
        showBlockSelected()
    }

    private val blockView: GuideClickLeft by lazy {
        GuideClickLeft(requireContext())
    }

}
