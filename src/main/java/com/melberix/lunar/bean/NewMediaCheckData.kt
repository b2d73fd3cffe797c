/*
 * Carries a type code, a path and optional extras between Android components as a Parcelable,
 * rebuilt through CREATOR and the Parcel constructor.
 */
package com.melberix.lunar.bean

import android.os.Parcel
import android.os.Parcelable

data class NewMediaCheckData(val type: Int?, val path: String?, val extras: String? = null): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fields are written in the same order the Parcel constructor reads them, and writeValue
        // lets a null type survive the round trip.
        parcel.writeValue(type)
        parcel.writeString(path)
        parcel.writeString(extras)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewMediaCheckData> {
        override fun createFromParcel(parcel: Parcel): NewMediaCheckData {
            return NewMediaCheckData(parcel)
        }

        override fun newArray(size: Int): Array<NewMediaCheckData?> {
            return arrayOfNulls(size)
        }
    }

}
