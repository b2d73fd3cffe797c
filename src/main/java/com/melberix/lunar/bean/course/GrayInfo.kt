/*
 * Holds named on/off switches and writes them to a Parcel by hand; writeToParcel and CREATOR share
 * one layout that must be read in the same order it is written.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.NoProguard

/**
 * 课程控制信息中的灰度开关，按 key 保存。
 */
data class GrayInfo(val switches: Map<String, Boolean>? = null) : NoProguard, Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count comes first, with -1 for a null map, then each key followed by 1 or 0; for
        // example {a=true} writes 1, a, 1.
        parcel.writeInt(switches?.size ?: -1)
        switches?.forEach { (k, v) ->
            parcel.writeString(k)
            parcel.writeInt(if (v) 1 else 0)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<GrayInfo> {
        override fun createFromParcel(parcel: Parcel): GrayInfo {
            val size = parcel.readInt()
            // A negative count restores null rather than an empty map, so null and empty stay
            // distinct.
            if (size < 0) return GrayInfo()
            return GrayInfo((0 until size).associate { parcel.readString()!! to (parcel.readInt() != 0) })
        }

        override fun newArray(size: Int): Array<GrayInfo?> = arrayOfNulls(size)
    }
}
