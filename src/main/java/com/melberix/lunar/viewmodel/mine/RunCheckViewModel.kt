/*
 * Builds the rows of a diagnostic screen that lists the user id, app and system versions,
 * hardware, memory, storage, time, network and requested permissions. It also sets the share
 * button label according to whether WeChat is installed. load() rebuilds data from scratch on each
 * call, and getClipData flattens the same rows into plain text, so load must run first.
 */
package com.melberix.lunar.viewmodel.mine

import android.Manifest
import android.os.Build
import androidx.databinding.ObservableField
import cn.melberix.android.account.util.PlatformConfig
import com.melberix.lunar.MainApplication
import com.melberix.lunar.base.BaseViewModel
import com.melberix.lunar.bean.mine.RunCheckBean
import com.melberix.lunar.util.APPUtils
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.SDCardUtils
import com.melberix.lunar.util.TimeUtil
import com.melberix.lunar.util.getAppVersionText
import com.melberix.lunar.util.getCoreNum
import com.melberix.lunar.util.getPhontModelString
import com.melberix.lunar.util.getUserId
import com.melberix.lunar.util.isWeixinAvailable

class RunCheckViewModel : BaseViewModel() {

    val haveWechat = ObservableField(false)

    /**
     * Starts with the share label and is switched to the take-a-photo wording by load when WeChat
     * is missing.
     */
    val shareText = ObservableField("分享给班主任")

    val data = mutableListOf<RunCheckBean>()

    fun load() {
        // Clearing first keeps repeated loads from duplicating rows.
        data.clear()
        if (isWeixinAvailable(MainApplication.get())) {
            haveWechat.set(true)
            shareText.set("分享给班主任")
        } else {
            haveWechat.set(false)
            shareText.set("请拍照发送给班主任")
        }
        data.add(RunCheckBean("用户ID：", getUserId().toString()))
        data.add(RunCheckBean("软件版本号：", getAppVersionText().orEmpty()))
        data.add(RunCheckBean("系统版本号：", APPUtils.getOsRelease()))
        data.add(RunCheckBean("手机型号：", getPhontModelString()))
        data.add(RunCheckBean("CPU逻辑核心数：", "${getCoreNum()}核"))
        data.add(RunCheckBean("内存使用情况：", SDCardUtils.getRAMInfo(PlatformConfig.getContext())))
        data.add(RunCheckBean("内存容量使用情况：", SDCardUtils.getStorageInfo(PlatformConfig.getContext())))
        data.add(RunCheckBean("当前时间：", TimeUtil.getDateTime(System.currentTimeMillis())))
        data.add(RunCheckBean("当前网络：", NetUtils.getNetType(PlatformConfig.getContext())))
        // This row has an empty key and value with type 1. In getClipData it produces an empty
        // line.
        data.add(RunCheckBean("", "", 1))

        // API 33 and later uses the two media permissions, and older levels use external storage
        // read and write. The names are joined into one value, such as
        // "android.permission.READ_MEDIA_IMAGES,android.permission.READ_MEDIA_VIDEO".
        val imageStorgePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }.joinToString(",")
        data.add(
            RunCheckBean(
                "相册权限：", imageStorgePermission, 2, "用于图片或视频的保存与上传"
            )
        )
        data.add(RunCheckBean("相机权限：", Manifest.permission.CAMERA, 2, "用于拍照、录制视频打卡或扫码"))
        data.add(RunCheckBean("麦克风权限：", Manifest.permission.RECORD_AUDIO, 2, "用于录制声音或有声视频"))
    }

    /**
     * Each row becomes its key, its value and a newline. The description of a permission row is
     * left out. An empty list yields "".
     */
    fun getClipData(): String {
        val stringBuilder = StringBuilder()
        data.forEach {
            stringBuilder.append(it.key).append(it.value).append("\n")
        }
        return stringBuilder.toString()
    }

}
