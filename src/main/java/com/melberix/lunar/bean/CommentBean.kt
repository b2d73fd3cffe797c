/*
 * Holds a course comment (term, course, link and live ids, type, score, tags, text) and makes it
 * Parcelable so it can pass between Android components. writeToParcel writes the fields in
 * declaration order, and the private Parcel constructor reads them back in that same order.
 */
package com.melberix.lunar.bean

import android.os.Parcel
import android.os.Parcelable

data class CommentBean(
    var termId: Int = 0,
    var courseId: Int = 0,
    var linkId: Long = 0L,
    var liveId: Int = 0, // 直播课id
    var type: Int = 0, // 课程类型
    var score: Int = 0,
    var tags: List<String>?,
    var comment: String = ""
)  : NoProguard, Parcelable {
    companion object CREATOR : Parcelable.Creator<CommentBean> {
        override fun createFromParcel(parcel: Parcel): CommentBean {
            return CommentBean(parcel)
        }

        override fun newArray(size: Int): Array<CommentBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Must read in exactly the order writeToParcel writes. A tags list written as null comes back
     * null. The comment is never written as null, so the !! holds.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.createStringArrayList(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(termId)
        parcel.writeInt(courseId)
        parcel.writeLong(linkId)
        parcel.writeInt(liveId)
        parcel.writeInt(type)
        parcel.writeInt(score)
        parcel.writeStringList(tags)
        parcel.writeString(comment)
    }

    override fun describeContents(): Int {
        return 0
    }
}
