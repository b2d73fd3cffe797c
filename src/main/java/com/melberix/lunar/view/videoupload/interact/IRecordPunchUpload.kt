/*
 * Adds upload-speed reporting to the UploadFileUtils upload listener, so one object receives both.
 */
package com.melberix.lunar.view.videoupload.interact

import cn.melberix.cuupload.UploadFileUtils

/**
 * 打卡视频上传的回调：UploadFileUtils 的上传监听（进度、成功、失败、上传中），外加上传速度。
 */
interface IRecordPunchUpload : UploadFileUtils.IUploadListener {
    override fun uploadSpeedChange(speed: Long)
}
