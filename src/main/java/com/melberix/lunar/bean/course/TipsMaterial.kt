/*
 * Carries one tip material's media URLs, id and name, and makes it Parcelable so Android can pass
 * it between components. CREATOR rebuilds instances through the Parcel constructor, which must
 * read fields in the order writeToParcel writes them.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.NoProguard

data class TipsMaterial(
    val url: String? = "",
    val coverUrl: String? = "",
    val materialId: Int = 0,
    val materialName: String? = ""
) : NoProguard, Parcelable {
    /**
     * The read order is string, string, int, string; swapping any read shifts values into the
     * wrong fields.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(url)
        writeString(coverUrl)
        writeInt(materialId)
        writeString(materialName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TipsMaterial> = object : Parcelable.Creator<TipsMaterial> {
            override fun createFromParcel(source: Parcel): TipsMaterial = TipsMaterial(source)
            override fun newArray(size: Int): Array<TipsMaterial?> = arrayOfNulls(size)
        }
    }
}
