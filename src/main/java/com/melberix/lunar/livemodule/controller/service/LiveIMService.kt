/*
 * Sends IM commands to chosen live users and holds the table that links command names to their
 * handlers. Each sendCommand2X looks its target up through LiveManager.userService and sends
 * nothing if the service or the target is missing. sendCommand then passes the command text and a
 * map of roomId and recipient list to the IM proxy. As an IIMMsgConverter it can be passed to
 * IMManager.initEngine, and it exposes its view callbacks through callbackSet.
 */
package com.melberix.lunar.livemodule.controller.service

import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunar.livemodule.controller.LiveProxy
import com.melberix.lunar.livemodule.controller.im.IIMMsgConverter
import com.melberix.lunar.livemodule.controller.im.IIMMsgReceiver
import com.melberix.lunar.livemodule.controller.im.IMManager
import com.melberix.lunar.livemodule.data.IMCommandHandler
import com.melberix.lunar.livemodule.data.LiveUserBean
import com.melberix.lunar.livemodule.view.ILiveIMViewCallback

class LiveIMService(proxy: LiveProxy?,private val imManager: IMManager?) : BaseLiveService<ILiveIMViewCallback>(proxy),IIMMsgConverter {

    /**
     * 发送指令
     */
    fun sendCommand2Teacher(command: String) {
        LiveManager.userService?.teacher?.let { sendCommand(command, listOf(it)) }
    }

    /**
     * 发送指令
     */
    fun sendCommand2Student(targetUid: String, command: String) {
        // An unknown uid yields null, so nothing is sent.
        LiveManager.userService?.findUserByUid(targetUid)?.let { sendCommand(command, listOf(it)) }
    }

    /**
     * 发送指令
     */
    fun sendCommand2Assistant(command: String) {
        LiveManager.userService?.assistant?.let { sendCommand(command, listOf(it)) }
    }

    /**
     * 全体发送指令
     */
    fun sendCommand2All(command: String) {
        // The whole list is passed even when it is empty, and sendMessage is still called.
        LiveManager.userService?.userList?.let { sendCommand(command, it) }
    }

    /**
     *  发送指令
     */
    private fun sendCommand(command: String, users: List<LiveUserBean>) {
        val params: Map<String, Any?> = mapOf("roomId" to LiveManager.roomId, "toUserList" to users)
        // Nothing is sent when imManager or its proxy is null, that is before initEngine or after
        // release. No send callback is passed, so the result is not reported.
        imManager?.imProxy?.sendMessage(command, params)
    }

    /**
     * Pairs each of 22 command names with its own IMCommandHandler receiver; getHandler returns
     * that receiver.
     */
    enum class IMHandlerEnum constructor(private val handler: IIMMsgReceiver<*>) {
        status_network_status(IMCommandHandler.NetWorkStatusHandler),
        status_permission_status(IMCommandHandler.PermissionStatusHandler),
        system_microphone_action(IMCommandHandler.SystemMicrophoneHandler),
        system_camera_action(IMCommandHandler.SystemCameraHandler),
        system_whiteboard_action(IMCommandHandler.SystemWhiteBoardHandler),
        status_screen_capture_action(IMCommandHandler.ScreenCaptureHandler),
        class_step_change(IMCommandHandler.StepChangeHandler),
        class_video_action(IMCommandHandler.ClassVideoHandler),
        class_whiteboard_action(IMCommandHandler.ClassWhiteboardHandler),
        class_screenshot(IMCommandHandler.ClassScreenshots),
        class_gift_action(IMCommandHandler.ClassGiftHandler),
        class_answer_action(IMCommandHandler.ClassAnswerHandler),
        class_handup(IMCommandHandler.ClassHandsUpHandler),
        class_step_finished(IMCommandHandler.ClassStepFinishHandler),
        collect_student_work(IMCommandHandler.CollectStudentWorkHandler),
        class_work_action(IMCommandHandler.ClassWorkHandler),
        open_student_work(IMCommandHandler.OpenStudentWorkHandler),
        class_end_class(IMCommandHandler.ClassEndHandler),
        class_invite_interaction(IMCommandHandler.InviteInteractionHandler),
        class_edit_status(IMCommandHandler.ClassEditStatusHandler),
        synergic_bcm_resource(IMCommandHandler.SynergyResourceHandler),
        class_count_down_time(IMCommandHandler.SendCountDownTimeHandler);

        fun getHandler(): IIMMsgReceiver<*> {
            return handler
        }
    }

    override fun init() {

    }

    /**
     * Public view of the protected set, so outside code can iterate over or change the registered
     * view callbacks.
     */
    val callbackSet: LiveCallbackSet<ILiveIMViewCallback>
        get() = mCallbackSet
}
