/*
 * Handles course steps in live mode. For a finished step it stops there. For a type 6 step it
 * captures the screen, uploads the image and then sends a step-complete IM message that carries
 * the image URL and extra step info. For a type 9 step it sends the step-complete message at once.
 * Both of these branches also report the user's edit state through LiveManager.
 */
package com.melberix.lunar.coursemodule.live


import com.melberix.lunar.coursemodule.fragment
import com.melberix.lunar.coursemodule.isStepFinished
import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import android.graphics.Bitmap
import com.melberix.lunar.coursemodule.ICSProcessInterceptor
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.ICourseStepParser
import com.melberix.lunar.livemodule.config.QiniuUploader
import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunar.livemodule.data.IMCommandHandler
import com.melberix.lunar.livemodule.data.IMCompleteStepMsg
import com.melberix.lunar.livemodule.data.LiveEditState
import com.tarek360.instacapture.Instacapture
import com.tarek360.instacapture.listener.SimpleScreenCapturingListener

/**
 * 直播相关的课程流程拦截器
 */
class LiveStepInterceptor : ICSProcessInterceptor {
    override fun intercept(parser: ICourseStepParser, step: ICourseStep): Boolean {
        // Only live-mode parsers are handled here; every other parser gets false and nothing is
        // sent.
        if (parser?.isLiveMode == true) {
            if (step?.isStepFinished == true) { //当该Step已经结束，需要拦截，不再给服务器发消息
                return true
            }
            val currentStepData = step?.currentStepData
            // Both the step and its current data must be non-null before the type 6 branch can use
            // them inside the asynchronous callbacks below.
            if (step != null && currentStepData != null && currentStepData.type == 6) {//需要提交的操作步骤：截屏上传后将步骤完成IM发出
                // Nothing is captured if the step has no fragment or activity, but the edit-state
                // request below is still made.
                step.fragment?.requireActivity()?.let { activity ->
                    Instacapture.capture(activity, object : SimpleScreenCapturingListener() {
                        override fun onCaptureComplete(bitmap: Bitmap) {
                            // The IM message is sent only when the upload succeeds; a failed
                            // upload sends nothing and nothing is retried.
                            QiniuUploader.upload(bitmap) { result, url ->
                                if (result) {
                                    //上传七牛图片成功
                                    step.getExtraInfo { bcmProtocol ->
                                        val statusMsg = IMCompleteStepMsg()
                                        // The step id is read again when the extra info arrives,
                                        // so it reflects the step's data at that moment rather
                                        // than at capture time.
                                        statusMsg.stepId = step.currentStepData?.id
                                        statusMsg.screenShotUrl = url
                                        statusMsg.bcmProtocol = bcmProtocol
                                        IMCommandHandler.ClassStepFinishHandler.send(statusMsg)
                                    }

                                }
                            }
                        }

                    })
                }
                // This runs right after the capture is started, without waiting for the upload or
                // the IM message.
                LiveManager.userService?.requestApiUpdateMineEditStatus(
                    LiveEditState.CODE_FINISH
                )

            } else if (currentStepData?.type == 9) { //答题步骤提交
                // Unlike the type 6 branch, this message carries only the step id, with no
                // screenshot URL or extra info.
                val statusMsg = IMCompleteStepMsg()
                statusMsg.stepId = step?.currentStepData?.id
                IMCommandHandler.ClassStepFinishHandler.send(statusMsg)
                LiveManager.userService?.requestApiUpdateMineEditStatus(LiveEditState.ANSWER_FINISH)

            }
            // True is returned for every step in live mode, whether or not its type matched either
            // branch.
            return true
        } else {
            return false
        }
    }
}
