/*
 * Declares a closed set of singleton handlers, each tied to one IMHandlerMsg payload type through
 * its type argument, so each object is an IIMMsgReceiver for exactly that payload. Handlers that
 * also send have a send method that calls a send2 routine on the message and passes the handler
 * object itself along with it. Where the message goes depends on the handler: the teacher,
 * everyone, or a recipient chosen from LiveManager.role at the moment of the call. Handlers
 * without a send method only supply the typed receiver.
 */
package com.melberix.lunar.livemodule.data

import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunar.livemodule.controller.im.IIMMsgReceiver

/**
 * Because the class is sealed, the compiler knows every subtype, so a when over a handler can
 * cover all cases without an else branch.
 */
sealed class IMCommandHandler<T : IMHandlerMsg> : IIMMsgReceiver<T> {

    object NetWorkStatusHandler : IMCommandHandler<IMNetworkStatusMsg>()                                            //学生端上报自己的网络状态
    object PermissionStatusHandler : IMCommandHandler<IMPermissionMsg>()                                            //上传系统权限状态
    object SystemMicrophoneHandler : IMCommandHandler<IMMicrophonePermissionMsg>()                                  //麦克风权限状态
    object SystemCameraHandler : IMCommandHandler<IMCameraPermissionMsg>()                                          //摄像头权限状态
    object SystemWhiteBoardHandler : IMCommandHandler<IMWhiteboardPermissionMsg>()                                  //白板权限状态
    object ScreenCaptureHandler : IMCommandHandler<IMScreenSharePermissionMsg>()                                    //录屏权限状态
    object StepChangeHandler : IMCommandHandler<IMChangeCourseStepMsg>()                                            //学生端 课件切换
    object ClassVideoHandler : IMCommandHandler<IMVideoOperateMsg>()                                                //播放器状态控制
    object ClassWhiteboardHandler : IMCommandHandler<IMWhiteboardSwitchMsg>()                                       //白板切换，告诉学生端应该打开白板还是应该回到教材
    object ClassScreenshots : IMCommandHandler<IMScreenshotsMsg>()                                                  //控制截图按钮的显示与隐藏，显示时代表已经开启巡堂，就绪等待截图
    object ClassGiftHandler : IMCommandHandler<IMRewardMsg>()                                                       //奖励学生，在教室显示礼物标记 flower 為小紅花
    object ClassAnswerHandler : IMCommandHandler<IMAnswerMsg>() {                                                   //发送答题结果给教师，返回答题正确与否给学生端
        fun send(content: IMAnswerMsg) {
            content.send2Teacher(this)
        }
    }

    object ClassHandsUpHandler : IMCommandHandler<IMHandsUpMsg>() {                                                 //发送举手给教师
        fun send(content: IMHandsUpMsg) {
            content.send2Teacher(this)
        }
    }

    object ClassStepFinishHandler : IMCommandHandler<IMCompleteStepMsg>() {                                                 //步骤完成，向教师端发送此事件
        fun send(content: IMCompleteStepMsg) {
            content.send2Teacher(this)
        }
    }

    object CollectStudentWorkHandler : IMCommandHandler<IMRequireWork>()                                            //请求学生端作品
    object ClassWorkHandler : IMCommandHandler<IMCommitWork>() {                                                    //提交作品
        fun send(content: IMCommitWork) {
            content.send2Teacher(this)
        }
    }

    /**
     * Uses the same IMCommitWork payload as ClassWorkHandler, so the handler object, not the
     * message type, tells these two commands apart.
     */
    object OpenStudentWorkHandler : IMCommandHandler<IMCommitWork>()                                                //展示学生端作品
    object ClassEndHandler : IMCommandHandler<IMEndClassMsg>()                                                      //主动结束直播
    object InviteInteractionHandler : IMCommandHandler<IMInviteInteractionMsg>()                                    //邀请互动

    object ClassEditStatusHandler : IMCommandHandler<IMEditStatusMsg>() {
        fun send(content: IMEditStatusMsg) {
            content.send2All(this)
        }
    }

    // 收到教师IM发送的云协同参数
    object SynergyResourceHandler : IMCommandHandler<SynergyInfoMsg>() {
        fun send(content: SynergyInfoMsg) {
            // The role is read again on each call: role 3 sends to a single user, role 2 sends to
            // the assistant, and any other role sends nothing.
            when (LiveManager.role) {
                3 -> {
                    // If userId is null, the message is dropped silently.
                    content.userId?.let { content.send2Who(this, it) }
                }
                2 -> {
                    content.send2Assistant(this)
                }
            }
        }
    }

    /**
     * Has no send method, so it is used only through the IIMMsgReceiver interface.
     */
    object SendCountDownTimeHandler : IMCommandHandler<IMSendCountDownTimeMsg>()
}
