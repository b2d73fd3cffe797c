/*
 * Holds two optional flags and carries them across Android Parcels by writing each nullable
 * Boolean as a presence int followed by a value int. The Parcel constructor reads the fields in
 * the same order that writeToParcel writes them, and CREATOR builds instances through that
 * constructor.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.NoProguard

data class LocalGrayInfo(
    val enableKnImDataCollect: Boolean? = null,
    val knCompleteButtonUpdate: Boolean? = null
): NoProguard, Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (enableKnImDataCollect == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (enableKnImDataCollect) 1 else 0)
        }

        if (knCompleteButtonUpdate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (knCompleteButtonUpdate) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocalGrayInfo> {
            override fun createFromParcel(parcel: Parcel): LocalGrayInfo {
                return LocalGrayInfo(parcel)
            }

            override fun newArray(size: Int): Array<LocalGrayInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
