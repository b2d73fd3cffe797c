/*
 * Describes one saved work: its state, ids, file and preview URLs, block count, roles, comment,
 * version, save time, name and sharing flag. writeToParcel emits all thirteen values in
 * declaration order, and the Parcel constructor, used by CREATOR, reads them back in that same
 * order.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.NoProguard

data class WorkDetail(
    var workState: String? = "",
    var workId: Long = 0,
    var workBcmUrl: String? = "",
    var workPreview: String? = "",
    var playerUrl: String? = "",
    val totalBlocks: Int = 0,
    val totalRoles: String? = "",    // 可为空
    var comment: String? = "",
    val bcmVersion: String? = "",    // 可为空
    val materialId: Long = 0,
    val updatedAt: Long = 0, // 最后一次保存的时间
    val workName: String? = null,
    val isShared: Boolean? = null
) : NoProguard, Parcelable {
    constructor(source: Parcel) : this(
        source.readString(),
        source.readLong(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readLong(),
        source.readLong(),
        source.readString(),
        source.readInt().let { if (it == 0) null else source.readInt() != 0 }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(workState)
        writeLong(workId)
        writeString(workBcmUrl)
        writeString(workPreview)
        writeString(playerUrl)
        writeInt(totalBlocks)
        writeString(totalRoles)
        writeString(comment)
        writeString(bcmVersion)
        writeLong(materialId)
        writeLong(updatedAt)
        writeString(workName)
        // isShared is written as a marker int, 0 for null, else 1 followed by 1 for true or 0 for
        // false, matching the last read in the constructor.
        if (isShared == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (isShared) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WorkDetail> = object : Parcelable.Creator<WorkDetail> {
            override fun createFromParcel(source: Parcel): WorkDetail = WorkDetail(source)
            override fun newArray(size: Int): Array<WorkDetail?> = arrayOfNulls(size)
        }
    }
}
