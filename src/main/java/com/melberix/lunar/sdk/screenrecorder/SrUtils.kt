/*
 * Looks up encoders in the platform codec list. findEncodersByType keeps encoders that list the
 * mime type and return capabilities for it. The async variant runs that lookup on a new thread and
 * posts to the main thread, mapping an empty array or an exception to null. isSupportScreenRecord
 * reuses the lookup for H.264.
 */
package com.melberix.lunar.sdk.screenrecorder

import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build
import android.os.Handler
import android.os.Looper

/**
 * 录屏编码器查询工具
 */
internal object SrUtils {

    interface Callback {
        fun onResult(infos: Array<out MediaCodecInfo>?)
    }

    /**
     * 在后台线程查找支持 [mimeType] 的编码器，结果在主线程回调（硬件编码器在前，按系统列出的顺序；一个也没有时为 null）。
     */
    fun findEncodersByTypeAsync(mimeType: String, callback: Callback) {
        val main = Handler(Looper.getMainLooper())
        Thread({
            val infos = runCatching { findEncodersByType(mimeType).takeIf { it.isNotEmpty() } }.getOrNull()
            main.post { callback.onResult(infos) }
        }, "SrUtils-codecs").start()
    }

    fun findEncodersByType(mimeType: String): Array<MediaCodecInfo> =
        MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.filter { info ->
            info.isEncoder && info.supportedTypes.any { it.equals(mimeType, ignoreCase = true) } &&
                    runCatching { info.getCapabilitiesForType(mimeType) }.isSuccess
        }.sortedBy { Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !it.isHardwareAccelerated }.toTypedArray()

    /** 能否录屏：系统有录屏服务（MediaProjection），且有 H.264 编码器 */
    @JvmStatic
    fun isSupportScreenRecord(context: Context?): Boolean =
        context?.getSystemService(Context.MEDIA_PROJECTION_SERVICE) != null &&
            runCatching { findEncodersByType(MediaFormat.MIMETYPE_VIDEO_AVC).isNotEmpty() }.getOrDefault(false)

    /** 例如 "AVCProfileHigh-AVCLevel41" */
    fun avcProfileLevelToString(profileLevel: MediaCodecInfo.CodecProfileLevel): String {
        val profile = constantName("AVCProfile", profileLevel.profile) ?: profileLevel.profile.toString()
        val level = constantName("AVCLevel", profileLevel.level) ?: profileLevel.level.toString()
        return "$profile-$level"
    }

    private fun constantName(prefix: String, value: Int): String? =
        MediaCodecInfo.CodecProfileLevel::class.java.fields.firstOrNull {
            // The first public int constant with the prefix and a matching value wins; no match
            // gives null, and the caller falls back to the number.
            it.name.startsWith(prefix) && it.type == Int::class.javaPrimitiveType && runCatching { it.getInt(null) == value }.getOrDefault(false)
        }?.name
}
