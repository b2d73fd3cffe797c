/*
 * Describes one course material tip and makes it Parcelable. Every nullable numeric field is
 * written as a presence int followed by its value, or as a lone 0 when null. createFromParcel
 * reads that same sequence back, so both methods must keep the same field order and types.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable

import com.melberix.lunar.bean.NoProguard

data class CourseTip(
    val materialId: Long?,
    val materialName: String?,
    val url: String?,
    val coverUrl: String?,
    val materialType: Int?,
    val triggerType: Int?,
    val seq: Int?,
    val noOpsTime: Int?
) : Parcelable, NoProguard {
    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<CourseTip> {
                // materialId is read with readLong after its marker to match writeLong. Reading it
                // as an Int would shift every later field.
                override fun createFromParcel(parcel: Parcel) = CourseTip(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )

                override fun newArray(size: Int) = arrayOfNulls<CourseTip>(size)
            }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The run block ends with a write that returns Unit, which is non-null, so the elvis
        // fallback runs only when materialId is null. For 42 the parcel gets 1 and then 42L.
        materialId?.run {
            parcel.writeInt(1)
            parcel.writeLong(this)
        } ?: run { parcel.writeInt(0) }
        // Strings need no marker because writeString records null itself.
        parcel.writeString(materialName)
        parcel.writeString(url)
        parcel.writeString(coverUrl)
        materialType?.run {
            parcel.writeInt(1)
            parcel.writeInt(this)
        } ?: run { parcel.writeInt(0) }
        triggerType?.run {
            parcel.writeInt(1)
            parcel.writeInt(this)
        } ?: run { parcel.writeInt(0) }
        seq?.run {
            parcel.writeInt(1)
            parcel.writeInt(this)
        } ?: run { parcel.writeInt(0) }
        noOpsTime?.run {
            parcel.writeInt(1)
            parcel.writeInt(this)
        } ?: run { parcel.writeInt(0) }
    }

}
