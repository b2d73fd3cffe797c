/*
 * Receives tracking events as plain strings for message sends, quick-copy clicks, camera clicks
 * and screen-shot module load time. The first two must be implemented, and the last two default to
 * doing nothing.
 */
package cn.melberix.cv.imview.listener

interface OnSensorTrackerEventListener {

    fun onSendIMMessage(messageId: String, messageType: String, senderType: String, sendResult: String?, errorMsg: String?, sendTime: String?)

    fun onQuickCopyClick(teacherId: String?, quickType: String?, quickCopyType: String?, message: String?)

    fun onIMCameraClick(cameraPermission: String?, networkType: String?) {

    }

    /**
     * 截屏模块加载耗时
     */
    fun onScreenShotModuleLoadTime(statModuleType: String, statModuleStep: String, statModuleLoadTime: Double?, agoraRTC: String?, rtcType: String?, rtcAppId: String?, ms: String?, result: String?) {}
}
