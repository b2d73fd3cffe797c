/*
 * Holds one course task's content type, media URLs, description and display flags, and makes it
 * Parcelable. writeToParcel and createFromParcel must handle fields in the same order. Nullable
 * Int and Boolean fields carry a leading int marker so that null survives the round trip. Strings
 * rely on Parcel's own null handling.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable

import com.melberix.lunar.bean.NoProguard

data class CourseTask(
    val contentType: Int? = null,
    val taskVideoMaterialUrl: String? = "",
    val taskVideoMaterialCoverUrl: String? = "",
    val taskAudioMaterialUrl: String? = "",
    val taskImgMaterialUrl: String? = "",
    val taskDescribe: String? = "",//描述 String
    val isAutoShow: Boolean? = null,//进入步骤时自动展开任务
    val taskbarPermanent: Int? = null//0 为任务栏常驻
) : Parcelable, NoProguard {
    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<CourseTask> {
                // Reads fields in exactly the order writeToParcel wrote them. Each marker int is
                // read first, so a 0 yields null without reading a value.
                override fun createFromParcel(parcel: Parcel) = CourseTask(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )

                override fun newArray(size: Int) = arrayOfNulls<CourseTask>(size)
            }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A present value is preceded by a 1 marker; an absent one is written as a single 0
        parcel.writeInt(contentType?.also { parcel.writeInt(1) } ?: 0)
        parcel.writeString(taskVideoMaterialUrl)
        parcel.writeString(taskVideoMaterialCoverUrl)
        parcel.writeString(taskAudioMaterialUrl)
        parcel.writeString(taskImgMaterialUrl)
        parcel.writeString(taskDescribe)
        // A false isAutoShow is written as 1 then 0, which the reader turns back into false. A
        // null is written as a lone 0.
        parcel.writeInt(isAutoShow?.let { parcel.writeInt(1); if (it) 1 else 0 } ?: 0)
        parcel.writeInt(taskbarPermanent?.also { parcel.writeInt(1) } ?: 0)
    }

    /**
     * Returns the stored Int unchanged, null included, not a Boolean.
     */
    fun isTaskbarPermanent() = taskbarPermanent

}
