/*
 * Lets the player show a tip by mapping url and coverUrl onto VideoInfo. isVideo is true only when
 * materialType equals 2, so a null or other type counts as not video, and every field defaults to
 * null.
 */
package cn.melberix.ui.tasktip.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 小提示素材，字段与课程数据中的 tipsV2List 一致。
 * triggerType 2：无操作 noOpsTime 秒后解锁；materialType 2 为视频，其余按图片展示
 */
@Parcelize
data class Tip(
    val materialId: Long? = null,
    val materialName: String? = null,
    val url: String? = null,
    val coverUrl: String? = null,
    val materialType: Int? = null,
    val triggerType: Int? = null,
    val seq: Int? = null,
    val noOpsTime: Int? = null
) : VideoInfo(), Parcelable {
    override val videoUrl: String? get() = url
    override val videoCoverUrl: String? get() = coverUrl

    fun isVideo() = materialType == 2
}
