/*
 * Holds a package id, a term id and an optional array of course ids as a request value that can
 * travel through a Parcel. Equality, hashing and text compare the array by content rather than by
 * reference.
 */
package com.melberix.lunar.bean

import android.os.Parcel
import android.os.Parcelable

data class ControlInfoReq(
    val packageId: Long,
    val termId: Long,
    val courseIds: LongArray?
) : NoProguard, Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ControlInfoReq

        if (packageId != other.packageId) return false
        if (termId != other.termId) return false
        // Two null arrays count as equal, but a null array never equals an empty one.
        if (!courseIds.contentEquals(other.courseIds)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = packageId.hashCode()
        result = 31 * result + termId.hashCode()
        // A null array adds 0 to the hash.
        result = 31 * result + (courseIds?.contentHashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ControlInfoReq(packageId=$packageId, termId=$termId, courseIds=${courseIds.contentToString()})"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(packageId)
        out.writeLong(termId)
        out.writeLongArray(courseIds)
    }

    class Creator : Parcelable.Creator<ControlInfoReq> {
        override fun createFromParcel(parcel: Parcel): ControlInfoReq {
            // Fields must be read in the order writeToParcel wrote them: package id, term id, then
            // the array. A null array comes back as null.
            return ControlInfoReq(parcel.readLong(), parcel.readLong(), parcel.createLongArray())
        }

        override fun newArray(size: Int): Array<ControlInfoReq?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ControlInfoReq> = Creator()
    }
}
