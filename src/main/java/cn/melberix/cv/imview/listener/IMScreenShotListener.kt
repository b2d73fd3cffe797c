package cn.melberix.cv.imview.listener

import android.graphics.Bitmap
import cn.melberix.cv.imview.entity.Message
import org.json.JSONException

/**
 * 回调外部SDK，对widget进行截屏
 */
interface IMScreenShotListener {
    /**
     * 截屏，通过回调返回截图
     */
    @Throws(JSONException::class)
    fun getScreenShot(callback: (Bitmap?) -> Unit)

    /**
     * 收到老师的截屏请求消息
     */
    fun onReceiveSnapShotMessage(msg: Message) {}
}
