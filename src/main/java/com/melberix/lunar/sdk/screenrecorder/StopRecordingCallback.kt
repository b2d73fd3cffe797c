/*
 * Handles the result of the storage permission request made when recording stops. The request is
 * marked in preferences first. The album copy is attempted only when permission is granted, and a
 * copy failure is logged without stopping the rest. onRecordFinish then receives the original file
 * on the UI thread, granted or not.
 */
package com.melberix.lunar.sdk.screenrecorder

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Environment
import com.melberix.cmlog.CMLog
import com.melberix.lunar.download.FileUtil
import com.prinetia.xzz.utils.SPUtil
import java.io.File

/**
 * 第一次停止录屏时申请相册权限的结果：记下已申请过，授权后把录屏复制到相册并登记到媒体库，
 * 然后把录屏文件交给录屏监听 onRecordFinish。
 */
internal class StopRecordingCallback(
    private val context: Context,
    private val returnFile: File,
    private val helper: ScreenRecorderHelper
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        SPUtil.getInstance().put("is_request_storage", true)
        if (granted) {
            runCatching {
                // Android 11 and later copy into the app's own DCIM directory; earlier versions
                // copy to the external storage root.
                val dir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    context.getExternalFilesDir(Environment.DIRECTORY_DCIM).toString()
                } else {
                    Environment.getExternalStorageDirectory().toString()
                }
                // Named by seconds since the epoch plus .mp4; the copy is registered with the
                // media store only if cpFile returns a file.
                FileUtil.cpFile(returnFile.absoluteFile, dir + "/" + System.currentTimeMillis() / 1000 + ".mp4")?.let {
                    helper.insertVideoToMediaStore(context, it.absolutePath)
                }
            }.onFailure {
                CMLog.createCustomLog().addIndex("error", it.localizedMessage).commitLog("录屏2")
            }
        }
        runCatching {
            (context as Activity).runOnUiThread {
                helper.screenRecordConfigInfo.iScreenRecordListener?.onRecordFinish(returnFile)
            }
        }.onFailure {
            CMLog.createCustomLog().addIndex("error", it.localizedMessage).commitLog("录屏3")
        }
    }
}
