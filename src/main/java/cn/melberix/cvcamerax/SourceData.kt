/*
 * A parcelable record of a captured file's path, type and optional video duration.
 */
package cn.melberix.cvcamerax

import android.os.Parcel
import android.os.Parcelable

data class SourceData(
        val path: String?,
        val type: Int?,
        val videoDuration: Int? = null
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them. readValue keeps nulls, and the as?
     * cast turns any non-Int value into null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeValue(type)
        parcel.writeValue(videoDuration)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable framework finds it as the required static field.
     */
    companion object CREATOR : Parcelable.Creator<SourceData> {
        override fun createFromParcel(parcel: Parcel): SourceData {
            return SourceData(parcel)
        }

        override fun newArray(size: Int): Array<SourceData?> {
            return arrayOfNulls(size)
        }
    }
}
