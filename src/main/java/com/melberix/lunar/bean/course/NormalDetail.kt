/*
 * Wraps an optional list of NormalDetailStep entries and parcels it as a presence flag, then a
 * count, then each step in order. The constructor rebuilds the list from that same layout.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.NoProguard

data class NormalDetail(
    val stepList: List<NormalDetailStep>? = ArrayList()
) : NoProguard, Parcelable {
    /**
     * A null list is restored as null, while an empty list comes back as an empty ArrayList (flag
     * 1, size 0). For example, two steps are read as flag 1, size 2, then two step records.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else ArrayList<NormalDetailStep>().apply {
            val size = parcel.readInt()
            repeat(size) {
                add(NormalDetailStep.createFromParcel(parcel))
            }
        }

    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (stepList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(stepList.size)
            stepList.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NormalDetail> {
        override fun createFromParcel(parcel: Parcel): NormalDetail {
            return NormalDetail(parcel)
        }

        override fun newArray(size: Int): Array<NormalDetail?> {
            return arrayOfNulls(size)
        }
    }
}
