/*
 * Holds a video's URL and check status and packs them into a Parcel as two strings, url first;
 * CREATOR rebuilds it through the Parcel constructor.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.NoProguard

data class VideoDetail(
    val url: String? = "",
    val checkStatus: String? = ""
) : NoProguard, Parcelable {
    /**
     * A null written by writeString reads back as null, so the empty-string defaults apply only to
     * direct construction.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(url)
        writeString(checkStatus)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoDetail> = object : Parcelable.Creator<VideoDetail> {
            override fun createFromParcel(source: Parcel): VideoDetail = VideoDetail(source)
            override fun newArray(size: Int): Array<VideoDetail?> = arrayOfNulls(size)
        }
    }
}
