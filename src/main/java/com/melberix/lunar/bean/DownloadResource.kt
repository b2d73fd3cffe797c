/*
 * Carries one downloadable file's url, size, local path, md5 and course and term ids, and moves
 * them through a Parcel in a fixed field order.
 */
package com.melberix.lunar.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 描述：下载资源useModule 下载Json数据文件
 *
 */
data class DownloadResource(
    var url: String = "",
    var size: Int = 0,
    var path: String = "",
    var md5: String = "",
    var courseId: Long = 0L,
    var termId: Long = 0L
) :  Parcelable, NoProguard {

    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(url)
        out.writeInt(size)
        out.writeString(path)
        out.writeString(md5)
        out.writeLong(courseId)
        out.writeLong(termId)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DownloadResource> = Creator()
    }

    class Creator : Parcelable.Creator<DownloadResource> {
        /**
         * Reads in the same order writeToParcel writes (string, int, string, string, long, long);
         * the three String fields are non-null, so the !! reads get back non-null values.
         */
        override fun createFromParcel(parcel: Parcel) =
            DownloadResource(parcel.readString()!!,parcel.readInt(),parcel.readString()!!,parcel.readString()!!,parcel.readLong(),parcel.readLong())

        override fun newArray(size: Int) = arrayOfNulls<DownloadResource>(size)
    }
}
