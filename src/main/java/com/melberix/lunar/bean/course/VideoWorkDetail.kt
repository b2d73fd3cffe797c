/*
 * Holds a video work's id, share page URL, cover URL and video-node flag, and parcels them so that
 * the nullable id and flag survive the round trip. The Parcel constructor and writeToParcel share
 * the same flag-then-value layout.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.NoProguard

data class VideoWorkDetail(
    val videoWorkId: Long? = 0L,
    val shareH5Url: String? = "",
    val coverImgUrl: String? = "",
    val hasVideoNode: Boolean? = false // false
) : NoProguard, Parcelable {
    /**
     * Each nullable primitive is preceded by an int marker: 0 means null with no value following,
     * otherwise the value itself is read next; hasVideoNode true arrives as 1, 1 and becomes true.
     */
    constructor(source: Parcel) : this(
        source.readInt().let { if (it == 0) null else source.readLong() },
        source.readString(),
        source.readString(),
        source.readInt().let { if (it == 0) null else source.readInt() != 0 }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (videoWorkId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(videoWorkId)
        }
        writeString(shareH5Url)
        writeString(coverImgUrl)
        if (hasVideoNode == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt((if (hasVideoNode) 1 else 0))
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoWorkDetail> =
            object : Parcelable.Creator<VideoWorkDetail> {
                override fun createFromParcel(source: Parcel): VideoWorkDetail =
                    VideoWorkDetail(source)

                override fun newArray(size: Int): Array<VideoWorkDetail?> = arrayOfNulls(size)
            }
    }
}
