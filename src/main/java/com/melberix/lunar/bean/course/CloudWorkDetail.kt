/*
 * Moves a cloud work record through an Android Parcel: writeToParcel writes workId, stepId,
 * materialId and workBcmUrl in that order, and the nested Creator, exposed as the static CREATOR
 * field, reads them back in the same order, so any change to one side must be made to the other.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.NoProguard

data class CloudWorkDetail(
    var workId: String? = "",
    var stepId: String? = "",
    var materialId: Long? = 0L,
    var workBcmUrl: String? = ""
) : NoProguard, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(workId)
        parcel.writeString(stepId)
        // a 0/1 marker tells whether the optional value follows
        val materialId = this.materialId
        if (materialId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(materialId)
        }
        parcel.writeString(workBcmUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CloudWorkDetail> {
        override fun createFromParcel(parcel: Parcel): CloudWorkDetail {
            // Reads the fields in write order; for materialId the marker int comes first, so 0
            // yields null and 1 is followed by the long, e.g. 1 then 42 gives 42.
            return CloudWorkDetail(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CloudWorkDetail?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CloudWorkDetail> = Creator()
    }

}
