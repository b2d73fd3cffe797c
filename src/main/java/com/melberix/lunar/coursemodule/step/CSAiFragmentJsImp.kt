package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.courseAnchor
import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import android.content.Context
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.melberix.cmlog.CMLog
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.im.ImViewEvent
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.webview.H5QuestionJsInterface
import com.melberix.lunarb2c.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import wendu.dsbridge.CompletionHandler

/**
 * The page calls these methods from the bridge. Methods that touch views first post to the WebView
 * or launch on Dispatchers.Main.
 */
class CSAiFragmentJsImp(private val fragment: CSAiFragment) : H5QuestionJsInterface {

    override fun getContext(): Context? {
        return fragment.context
    }

    override fun setLevel(level: String) {
        // If dWebView is null, the level is dropped.
        fragment.dWebView?.post {
            fragment.goNextStep(level)
        }
    }

    override fun answerResult(result: String) {
    }

    override fun webLoadFinish() {
        fragment.loadResourceSuccess()
    }

    override fun getCourseInfo(): String {
        // Gson writes the literal null when the parser or the step data is missing.
        return GsonUtil.getInstance()
            .toJson(fragment.parser?.getCourseInfoForH5Question(fragment.currentStepData?.id))
    }

    override fun getStepInfo(): String {
        return GsonUtil.getInstance().toJson(fragment.currentStepData?.h5Detail)
    }

    override fun startAudioRecording(handler: CompletionHandler<Any>) {
        CMLog.createCustomLog().addIndex("event", "startAudioRecording")
            .commitLogAndException("AliVoice", "接收网页端JS协议")

        // The handler is also stored on the fragment, besides being completed through the dialog
        // callback below.
        fragment.callbackHandler = handler
        fragment.startDialog {
            handler.complete(it)
        }
    }

    override fun stopAudioRecording() {
        CMLog.createCustomLog().addIndex("event", "stopAudioRecording")
            .commitLogAndException("AliVoice", "接收网页端JS协议")

        fragment.stopDialog()
    }

    override fun downloadAndSaveImage(url: String) {
        CMLog.createCustomLog().addIndex("event", "downloadAndSaveImage").addIndex("url", url)
            .commitLogAndException("AliVoice", "接收网页端JS协议")

        fragment.startDownloadImage(url)
    }

    override fun jumpNextStep() {
        CMLog.createCustomLog().addIndex("event", "jumpNextStep")
            .commitLogAndException("AliVoice", "接收网页端JS协议")

        fragment.nextStep()
    }

    override fun showOrHideNativeView(isShow: Boolean) {
        // Calls are ignored while the fragment is not visible, so a hidden step's page cannot
        // toggle native views.
        if (!fragment.isVisible) {
            return
        }
        CMLog.createCustomLog().addIndex("event", "showOrHideNativeView").addIndex("isShow", isShow.toString())
            .commitLogAndException("AliVoice", "接收网页端JS协议")

        //显示或隐藏IM和右侧栏
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            // The IM is shown only when the page asks for it and isImEnable() allows it.
            fragment.courseAnchor?.actionMgr?.dispatcher(
                CourseAction.VIDEO_STEP_SHOW_IM,
                ImViewEvent(
                    isShow = if (isShow) fragment.isImEnable() else false,
                    moveImCat = true,
                    catRes = R.drawable.im_cat_teacher_video,
                    showBlur = false,
                    catMargin = 24,
                )
            )
            fragment.ll_right_bar?.visibility = if (isShow) View.VISIBLE else View.GONE
            // canStartNoAction reads ll_right_bar visibility, so the no-action check is retried
            // after the bar changes.
            fragment.aiTaskTipHelper.tryToStartNoAction(true)
        }
    }

    override fun canPlayTxtToAudio(): Boolean {
        // Text-to-audio is allowed only for the front step with no IM or task dialog open.
        return fragment.isStepShowInFront() && !fragment.isImDialogShow() && !fragment.isTaskDialogShow()
    }
}
