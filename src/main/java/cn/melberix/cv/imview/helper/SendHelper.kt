/*
 * Sends outgoing chat messages for one conversation through IMClient, using the user, target and
 * term ids from iMConfig. Status, call and snapshot messages go straight to IMClient. SendMessage
 * instances instead move through a status flow: upload of a local file for image, audio and video,
 * then an optional content check, then the IM send, then a save through ApiHelper.sendMsg. Each
 * visible status change is reported to resultCallback. The constructor registers the instance with
 * EventBus, so media and resend events start sends until release() unregisters it.
 */
package cn.melberix.cv.imview.helper

import cn.melberix.cv.imview.entity.CallInfo
import cn.melberix.cv.imview.entity.msg.CallMessage
import cn.melberix.cv.imview.entity.msg.SnapShotInfo
import cn.melberix.cv.imview.entity.msg.SnapShotMessage
import android.os.Handler
import android.os.Looper
import cn.melberix.cuupload.CuUpload
import cn.melberix.cuupload.UploadListener
import cn.melberix.cv.imview.entity.AudioInfo
import cn.melberix.cv.imview.entity.IMConfig
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.OnlineStatus
import cn.melberix.cv.imview.entity.SendStatus
import cn.melberix.cv.imview.entity.StepDataInfo
import cn.melberix.cv.imview.entity.TeacherInfo
import cn.melberix.cv.imview.entity.event.ResendMessageEvent
import cn.melberix.cv.imview.entity.event.SendAudioEvent
import cn.melberix.cv.imview.entity.event.SendImageEvent
import cn.melberix.cv.imview.entity.event.SendVideoEvent
import cn.melberix.cv.imview.entity.msg.AudioMessage
import cn.melberix.cv.imview.entity.msg.ImageMessage
import cn.melberix.cv.imview.entity.msg.ReadMessage
import cn.melberix.cv.imview.entity.msg.StatusMessage
import cn.melberix.cv.imview.entity.msg.TextMessage
import cn.melberix.cv.imview.entity.msg.VideoMessage
import cn.melberix.cv.imview.entity.msg.WorkMessage
import cn.melberix.cv.imview.entity.msg.send.SendMessage
import cn.melberix.cv.imview.http.ApiHelper
import cn.melberix.cv.imview.util.FileUtils
import cn.melberix.cv.imview.util.Tracker
import cn.melberix.cv.imview.util.TrackerEvent
import cn.melberix.cv.imview.util.convert
import com.melberix.im.IMClient
import com.melberix.im.listener.IMSendMessageListener
import com.melberix.im.model.IMMessage
import com.melberix.im.utils.IMTimeHelper
import com.google.gson.Gson
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SendHelper(
    val iMConfig: IMConfig?,
    private val apiHelper: ApiHelper?,
    private val resultCallback: ((SendMessage) -> Unit)? = null
) {

    var lastOnlineStatus: OnlineStatus? = null
    var lastOnlineStatusSendTime: Long = 0

    /**
     * Created lazily by runOnUiThread the first time a callback arrives off the main thread, and
     * cleared by release().
     */
    private var handler: Handler? = null
    private var gson: Gson? = null
    /**
     * Invoked at save time, not when the message is created, and its result is handed to
     * apiHelper.sendMsg; if no callback is set, null is passed.
     */
    var onStepDataInfoCallback: (() -> StepDataInfo?)? = null

    /**
     * Passed to SensorTracker after every save result in saveMessage.
     */
    var teacherInfo: TeacherInfo? = null

    init {
        EventBus.getDefault().register(this)
    }

    /**
     * Goes through sendIMMessage with no callbacks, so neither success nor failure of a status
     * message is reported anywhere.
     */
    fun sendOnlineStatus(status: OnlineStatus) {
        val message = StatusMessage(
            status = status,
            fromId = iMConfig?.userId,
            targetId = iMConfig?.targetId
        )
        sendIMMessage(message)
    }

    /**
     * The message starts as SENDING rather than UPLOADING, so sendMessage reports it to
     * resultCallback right away.
     */
    fun sendTextMessage(text: String, studentId: Int?) {
        val message = TextMessage(
            text = text,
            fromId = iMConfig?.userId,
            targetId = iMConfig?.targetId,
            sendStatus = SendStatus.SENDING,
            taskFlowTrigger = studentId
        )
        sendMessage(message)
    }

    /**
     * The code stores studentId in errorType and reportEntrance in originMsgId.
     */
    fun sendWorkMessage(linkName: String, workId: String, ideType: String,
                        studentId: Int?, reportEntrance: String? = null) {
        val message = WorkMessage(
            linkName = linkName,
            workId = workId,
            ideType = ideType,
            fromId = iMConfig?.userId,
            targetId = iMConfig?.targetId,
            errorType = studentId,
            originMsgId = reportEntrance
        )
        sendMessage(message)
    }

    /**
     * Fire-and-forget send with isSend set; no status is tracked.
     */
    fun sendCallMessage(type: MessageType, callInfo: CallInfo) {
        sendIMMessage(CallMessage(type, callInfo = callInfo, fromId = iMConfig?.userId, targetId = iMConfig?.targetId, isSend = true))
    }

    fun sendSnapShotMessage(info: SnapShotInfo) {
        sendIMMessage(SnapShotMessage(snapShotInfo = info, fromId = iMConfig?.userId, targetId = iMConfig?.targetId))
    }

    fun sendReadMessage() {
        val message = ReadMessage(
            fromId = iMConfig?.userId,
            targetId = iMConfig?.targetId
        )
        sendMessage(message)
    }

    /**
     * For a SendMessage, the reported statuses go SENDING, then either CHECK_NOT_PASSED or
     * SEND_FAILED, or SUCCESS or SAVE_FAILED from saveMessage. SAVING is set but not reported.
     */
    fun sendMessage(message: Message) {
        if (message !is SendMessage) {
            // 非SendMessage直接发送IM消息，不做校验和状态回调
            sendIMMessage(message)
            return
        }

        // An UPLOADING status means uploadAndSendMessage already reported this message and the
        // upload just finished. The extra SENDING callback is therefore skipped only in that case.
        // Text messages and resends report SENDING immediately.
        val realSend = message.sendStatus != SendStatus.UPLOADING  //不是上传中，就是重发或者发送
        message.sendStatus = SendStatus.SENDING

        if (realSend) {
            resultCallback?.invoke(message)
        }
        // checkMessage may answer asynchronously through ApiHelper. The IM send only starts after
        // a pass, and the save only starts after IM success.
        checkMessage(message) {
            Tracker.track(TrackerEvent.CheckMessage) { put("pass", it); put("msg", message) }
            if (it) {
                sendIMMessage(message, {
                    message.sendStatus = SendStatus.SAVING
                    saveMessage(message)
                }, { _: IMMessage, _: Int, _: String ->
                    message.sendStatus = SendStatus.SEND_FAILED
                    resultCallback?.invoke(message)
                })
            } else {
                message.sendStatus = SendStatus.CHECK_NOT_PASSED
                resultCallback?.invoke(message)
            }
        }
    }

    /**
     * If iMConfig is null nothing is sent and neither callback fires, so a SendMessage stays in
     * SENDING.
     */
    private fun sendIMMessage(
        message: Message,
        successCallback: ((IMMessage) -> Unit)? = null,
        failedCallback: ((IMMessage, Int, String) -> Unit)? = null
    ) {
        iMConfig?.let {
            val imMessage = message.convert(it.termId)

            IMClient.sendMessage(imMessage, object : IMSendMessageListener {
                override fun onSendMessageFailed(message: IMMessage, errCode: Int, errMsg: String) {
                    // The IMMessage is converted back only to read its type, so that read receipts
                    // are left out of tracking.
                    val msg = message.convert()
                    if (msg?.type != MessageType.READ) {
                        Tracker.track(TrackerEvent.SendMessage) { put("code", errCode); put("errorMsg", errMsg);
                            put("msg", message) }
                    }
                    // The IM listener may run off the main thread. Posting keeps the status
                    // changes and resultCallback calls on the UI thread.
                    runOnUiThread(message) {
                        failedCallback?.invoke(it, errCode, errMsg)
                    }
                }

                override fun onSendMessageSuccess(message: IMMessage) {
                    val msg = message.convert()
                    if (msg?.type != MessageType.READ) {
                        Tracker.track(TrackerEvent.SendMessage) { put("msg", message) }
                    }
                    runOnUiThread(message) {
                        successCallback?.invoke(it)
                    }
                }
            })
        }
    }

    @Subscribe
    fun notifySendImage(event: SendImageEvent) {
        // url starts as the local absolute path and is replaced by the uploaded url in
        // uploadSuccess.
        val message = ImageMessage(
            url = event.file.absolutePath,
            fromId = iMConfig?.userId,
            targetId = iMConfig?.targetId,
            sendStatus = SendStatus.UPLOADING
        )
        message.cacheLocalFile = event.file
        uploadAndSendMessage(message, event.file)
    }

    @Subscribe
    fun notifySendAudio(event: SendAudioEvent) {
        // A null or empty voiceUrl drops the event silently; otherwise the url is treated as a
        // local file path for the upload.
        val path = event.audioInfo.voiceUrl ?: return
        if (path.isEmpty()) {
            return
        }
        val message = AudioMessage(
            audioInfo = event.audioInfo,
            fromId = iMConfig?.userId,
            targetId = iMConfig?.targetId,
            sendStatus = SendStatus.UPLOADING
        )
        val localFile = File(path)
        message.cacheLocalFile = localFile

        uploadAndSendMessage(message, localFile)
    }

    @Subscribe
    fun notifySendVideo(event: SendVideoEvent) {
        // Same handling as audio: videoUrl must be a non-empty local path, or nothing is sent.
        val path = event.videoInfo.videoUrl ?: return
        if (path.isEmpty()) {
            return
        }
        val message = VideoMessage(
                videoInfo = event.videoInfo,
                fromId = iMConfig?.userId,
                targetId = iMConfig?.targetId,
                sendStatus = SendStatus.UPLOADING
        )
        val localFile = File(path)
        message.cacheLocalFile = localFile

        uploadAndSendMessage(message, localFile)
    }

    /**
     * Picks a step by current status so that completed work is not repeated. SENDING or
     * SEND_FAILED means the upload already succeeded and the remote url is on the message, so the
     * upload is skipped. SAVING or SAVE_FAILED means the IM send succeeded, so only the save runs.
     * Other statuses upload. For example, a resent image in SEND_FAILED goes to sendMessage, is
     * reported as SENDING, and is checked again.
     */
    private fun uploadAndSendMessage(message: SendMessage, file: File, firstResend: Boolean = false) {
        //避免多次上传，多次上传需要排除掉队列中的消息&失败的消息，因为失败消息可能等待上传完或者存储完毕再次发送，但是信息已经存在message原始对象中了
        resultCallback?.invoke(message)
        if (message.sendStatus == SendStatus.SENDING
            || message.sendStatus == SendStatus.SEND_FAILED
        ) {
            sendMessage(message)
            return
        }
        if (message.sendStatus == SendStatus.SAVING
            || message.sendStatus == SendStatus.SAVE_FAILED
        ) {
            saveMessage(message)
            return
        }

        // For a resend after UPLOAD_FAILED, the status is reset to UPLOADING and reported again
        // before the new upload starts.
        if (firstResend) {
            message.sendStatus = SendStatus.UPLOADING
            resultCallback?.invoke(message)
        }

        val uploadListener = object : UploadListener {
            // Cancel and progress are ignored, so a cancelled upload leaves the message in
            // UPLOADING with no further callback.
            override fun uploadCancel() {
            }

            override fun uploadProgressChange(integer: Int) {
            }

            override fun uploadFailure() {
                message.sendStatus = SendStatus.UPLOAD_FAILED
                resultCallback?.invoke(message)
            }

            // The status is still UPLOADING at this point, so the following sendMessage call skips
            // its extra SENDING report.
            override fun uploadSuccess(url: String) {
                if (message is ImageMessage) {
                    message.url = url
                    message.format = FileUtils.getPicType(file)
                } else if (message is AudioMessage) {
                    message.audioInfo?.voiceUrl = url
                } else if (message is VideoMessage) {
                    message.videoInfo?.apply {
                        videoUrl = url
                        videoCover = VideoHelper.getQiniuVideoCover(url)   // 用七牛的方法生成视频封面
                    }
                }
                sendMessage(message)
            }
        }
        // For any other type no upload starts, and the message keeps the status it was reported
        // with at the top.
        when (message.type) {
            MessageType.IMAGE -> {
                CuUpload().uploadImage(file, uploadListener)
            }
            MessageType.AUDIO -> {
                CuUpload().uploadAudio(file, uploadListener)
            }
            MessageType.VIDEO -> {
                CuUpload().uploadVideo(file, uploadListener)
            }
            else -> {}
        }
    }

    /**
     * A message with no MessageCheck counts as passed at once.
     */
    private fun checkMessage(message: SendMessage, function: ((Boolean) -> Unit)? = null) {
        val messageCheck = message.getMessageCheck()
        if (messageCheck != null) {
            messageCheck.check(apiHelper) {
                function?.invoke(it)
            }
        } else {
            function?.invoke(true)
        }
    }

    private fun checkAudioMessage(message: SendMessage) {
        val audio = message.value as? AudioInfo
        if (audio == null || apiHelper == null) {
            message.sendStatus = SendStatus.SENDING
            sendMessage(message)
            return
        }
        apiHelper.checkVoice(audio.voiceUrl, audio.voiceFormat) { checkPass, _ ->
            if (checkPass) {
                message.sendStatus = SendStatus.SENDING
                sendMessage(message)
            } else {
                message.sendStatus = SendStatus.CHECK_NOT_PASSED
                resultCallback?.invoke(message)
            }
        }
    }

    /**
     * If apiHelper is null the callback never runs, so the message stays in SAVING and nothing is
     * reported.
     */
    private fun saveMessage(message: SendMessage) {
        apiHelper?.sendMsg(message, onStepDataInfoCallback?.invoke()) {
            message.sendStatus = if (it) {
                SendStatus.SUCCESS
            } else {
                SendStatus.SAVE_FAILED
            }
            resultCallback?.invoke(message)
            SensorTracker.trackSendIMMessage(message, teacherInfo)
        }
    }

    @Subscribe
    fun notifyResendMessage(event: ResendMessageEvent) {
        // sentTime is refreshed from IMTimeHelper so the resent message carries a new time.
        event.message.sentTime = IMTimeHelper.getRealTime()
        when (event.message.type) {
            MessageType.IMAGE, MessageType.AUDIO,
            MessageType.VIDEO -> {
                (event.message as? SendMessage)?.apply {
                    // A media message with no localFile is not resent. firstResend lets an
                    // upload-failed message return to UPLOADING.
                    localFile?.let { uploadAndSendMessage(this, it, true) }
                }
            }
            // A text resend goes through sendMessage, is reported as SENDING and is checked again.
            MessageType.TEXT -> sendMessage(event.message)
            else -> {}
        }

    }

    /**
     * Stops event delivery, but uploads and IM sends already started still call back with their
     * results.
     */
    fun release() {
        EventBus.getDefault().unregister(this)
        handler = null

        gson = null
    }

    // 在主线程执行回调，非主线程时通过主线程Handler投递
    private inline fun <T> runOnUiThread(t: T, crossinline function: (T) -> Unit): T {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            function(t)
        } else {
            if (handler == null) {
                handler = Handler(Looper.getMainLooper())
            }
            handler?.post { function(t) }
        }
        return t
    }

}
