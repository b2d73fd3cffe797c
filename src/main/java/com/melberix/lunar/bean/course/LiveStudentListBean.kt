/*
 * Holds one live-class student's id, nickname, avatar and online state, and flattens them into a
 * Parcel so the object can be passed between Android components. The Parcel constructor must read
 * the fields in exactly the order that writeToParcel writes them.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.NoProguard

data class LiveStudentListBean(
    val uid: String?,
    val nickName: String?,
    val avatarUrl: String?,
    val onlineState: Int?
) : NoProguard, Parcelable {
    /**
     * The nullable Int is preceded by a presence flag. A flag of 0 gives null and skips the value,
     * and any other flag reads the next int as onlineState.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(nickName)
        parcel.writeString(avatarUrl)
        if (onlineState == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(onlineState)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveStudentListBean> {
        override fun createFromParcel(parcel: Parcel): LiveStudentListBean {
            return LiveStudentListBean(parcel)
        }

        override fun newArray(size: Int): Array<LiveStudentListBean?> {
            return arrayOfNulls(size)
        }
    }
}
