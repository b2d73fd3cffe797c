/*
 * Parcelable base type whose parcel form is a single Int, linkType.
 */
package com.melberix.lunar.bean

import android.os.Parcel
import android.os.Parcelable

open class CdLinkCommon(open val linkType: Int) : Parcelable {
    override fun describeContents() = 0

    /**
     * Subclasses must override this to parcel any state beyond linkType.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(linkType)
    }

    class Creator : Parcelable.Creator<CdLinkCommon> {
        /**
         * Reads the one Int back and always produces the base class.
         */
        override fun createFromParcel(parcel: Parcel) = CdLinkCommon(parcel.readInt())

        override fun newArray(size: Int) = arrayOfNulls<CdLinkCommon>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CdLinkCommon> = Creator()
    }
}
