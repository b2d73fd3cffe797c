/*
 * Holds the course, work and version fields for one resource and makes them Parcelable so they can
 * pass through an Android Parcel. writeToParcel flattens the fields in declaration order, and the
 * nested Creator rebuilds an instance by reading them back in that same order. The CREATOR
 * companion field hands that Creator to the platform.
 */
package com.melberix.lunar.bean

import android.os.Parcel
import android.os.Parcelable

data class BcmResource(
    var url: String = "",
    var courseId: Long = 0,
    var termId: Long = 0,
    var packageId: Long = 0,
    var worksName: String = "",
    var workId: Long = 0,
    var reviewState: Int = 3,
    var linkId: Long = 0,
    var stepId: String? = "",
    var isCanCommitWork: Boolean = true,
    var courseType: Int = 0,
    var isChallenge: Boolean = false,
    var coverPath: String? = "",
    val materialId: Long = 0,
    var bcmVersion: String = "",
    var localBcmVersion: Long = 0L,
    var materialsUrl: String? = null
) : NoProguard, Parcelable {

    /**
     * Field order here is the wire format: each write must line up with the read at the same
     * position in Creator.createFromParcel, so adding or moving a field means changing both.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
        out.writeLong(courseId)
        out.writeLong(termId)
        out.writeLong(packageId)
        out.writeString(worksName)
        out.writeLong(workId)
        out.writeInt(reviewState)
        out.writeLong(linkId)
        out.writeString(stepId)
        // Booleans are written as 1 or 0; the reader treats any nonzero int as true.
        out.writeInt(if (isCanCommitWork) 1 else 0)
        out.writeInt(courseType)
        out.writeInt(if (isChallenge) 1 else 0)
        out.writeString(coverPath)
        out.writeLong(materialId)
        out.writeString(bcmVersion)
        out.writeLong(localBcmVersion)
        out.writeString(materialsUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<BcmResource> {
        override fun createFromParcel(parcel: Parcel): BcmResource {
            // The non-null strings url, worksName and bcmVersion are read with !!, which throws if
            // the parcel held null at that slot.
            return BcmResource(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readLong(),
                bcmVersion = parcel.readString()!!,
                localBcmVersion = parcel.readLong(),
                materialsUrl = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BcmResource?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BcmResource> = Creator()
    }

}
