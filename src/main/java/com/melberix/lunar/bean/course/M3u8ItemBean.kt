/*
 * Wraps one nullable URL string so it can cross Android Parcels. writeToParcel and the Parcel
 * constructor handle that single string in matching order, and CREATOR rebuilds instances through
 * that constructor.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.NoProguard

data class M3u8ItemBean(
    val targetUrl: String?
): NoProguard, Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null, and readString returns null for it.
        parcel.writeString(targetUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<M3u8ItemBean> {
            override fun createFromParcel(parcel: Parcel): M3u8ItemBean {
                return M3u8ItemBean(parcel)
            }

            override fun newArray(size: Int): Array<M3u8ItemBean?> {
                return arrayOfNulls(size)
            }
        }
    }


}
