/*
 * Holds one course link and parcels itself as a single Gson JSON string, as NormalDetailStep does.
 * photoWorkStep rescans normalDetail's stepList on each read and returns the first step of type
 * 23.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.melberix.lunar.bean.NoProguard
import com.melberix.lunar.bean.StudyReportDetail

/**
 * 课程中一个环节的固定（静态）数据。type：1 普通、2 学习报告、3 视频打卡、9 直播、10 小班直播；direction 1 为竖屏。
 * 跨进程时整个对象按 JSON 写入 Parcel。
 */
data class StaticLink(
    val id: Long = 0,
    val name: String? = "",
    val type: Int = 0,
    val sort: Int? = null,
    val direction: Int = 0,
    val isComplete: Boolean = false,
    val showComment: Boolean = false,
    val showCommentStepId: String? = null,
    val normalIconUrl: String? = null,
    val grayIconUrl: String? = null,
    val normalDetail: NormalDetail? = null,
    val videoDetail: VideoDetail? = null,
    var liveDetail: LiveDetail? = null,
    val studyReportDetail: StudyReportDetail? = null,
    val linkAnimation: LinkAnimation? = null
) : NoProguard, Parcelable {
    /** 环节中的拍照作品步骤（type 23），没有时为 null */
    val photoWorkStep: NormalDetailStep?
        get() = normalDetail?.stepList?.firstOrNull { it.type == PHOTO_WORK_STEP_TYPE }

    /**
     * A null normalDetail, a null stepList or no step of type 23 each give false.
     */
    fun hasPhotoWorkStep() = photoWorkStep != null

    /**
     * photoWorkStep has no backing field and companion fields are static, so Gson writes only the
     * constructor properties. The nested LiveDetail and LinkAnimation go in as JSON, not through
     * their own Parcelize code.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(GSON.toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<StaticLink> {
        private const val PHOTO_WORK_STEP_TYPE = 23
        private val GSON = Gson()

        override fun createFromParcel(parcel: Parcel): StaticLink = GSON.fromJson(parcel.readString(), StaticLink::class.java)

        override fun newArray(size: Int): Array<StaticLink?> = arrayOfNulls(size)
    }
}
