/*
 * Parcelable detail of a comment: id, score, optional tags and text. The private Parcel
 * constructor reads long, int, string list and string in the same order writeToParcel writes them.
 * A null tags list is written and read back as null.
 */
package com.melberix.lunar.bean

import android.os.Parcel
import android.os.Parcelable

data class CommentDetailBean(
    var id: Long = 0L,
    var score: Int = 0,//分数
    var tags: List<String>? = null,//标签
    var comment: String = "" //评论
) : NoProguard, Parcelable {
  companion object CREATOR : Parcelable.Creator<CommentDetailBean> {
    override fun createFromParcel(parcel: Parcel): CommentDetailBean {
      return CommentDetailBean(parcel)
    }

    override fun newArray(size: Int): Array<CommentDetailBean?> {
      return arrayOfNulls(size)
    }
  }

  private constructor(parcel: Parcel) : this(
      parcel.readLong(),
      parcel.readInt(),
      parcel.createStringArrayList(),
      parcel.readString()!!
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeLong(id)
    parcel.writeInt(score)
    parcel.writeStringList(tags)
    parcel.writeString(comment)
  }

  override fun describeContents(): Int {
    return 0
  }
}
