/*
 * Carries three nullable messaging flags, derives two checks from them, and writes them to a
 * Parcel. Each flag is stored as a presence int (0 means null) followed by 1 or 0 for its value,
 * and createFromParcel reads them back in the same order: show, inTerm, useNewOnline.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.NoProguard

data class IMInfo(var show: Boolean? = false,
                       val inTerm: Boolean? = false,
                       val useNewOnline: Boolean? = false) : NoProguard, Parcelable {

    /**
     * Null counts as disabled: only an explicit true enables messaging.
     */
    val imEnabled: Boolean
        get() = show == true

    /**
     * Expired unless inTerm is exactly true, so null and false both count as expired.
     */
    val isIMExpired: Boolean
        get() = inTerm != true

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<IMInfo> {
        override fun createFromParcel(parcel: Parcel) = IMInfo(
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null
        )

        override fun newArray(size: Int): Array<IMInfo?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        show.also {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            }
        }
        inTerm.also {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            }
        }
        useNewOnline.also {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            }
        }
    }

}
