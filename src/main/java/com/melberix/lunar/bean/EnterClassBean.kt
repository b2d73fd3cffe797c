/*
 * Carries forty course, package, work, step and media values as one mutable record that can be
 * passed between Android components in a Parcel. The secondary constructor and writeToParcel form
 * one fixed wire layout: each field is written and read in the same position. CREATOR is how the
 * platform rebuilds an instance from that layout.
 */
package com.melberix.lunar.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property has a default, so callers can set only the values they need. Being a data class,
 * equals, hashCode and copy cover all forty properties.
 */
data class EnterClassBean(
        var courseType: Int = 0,
        var courseName: String? = "",
        var courseId: Long = 0,
        var packageId: Long = 0,
        var packageName: String? = "",
        var termId: Long = 1,
        var linkId: Long = 0,
        var bcmUrl: String? = "",
        var taskUrl: String? = "",
        var taskType: Int = 0,
        var completeCourse: Boolean = false,
        var workState: Int = 3,
        var workId: Long = 1, var workName: String = "",
        var workBcmUrl: String? = "",
        var workPreview: String? = "",
        var toolType: Int = 0,
        var processRecord: String? = "",
        var isComplete: Boolean = false,
        var starNum: Int = 0,
        var stepId: String? = "",
        var stepType: Int = 0,
        var stepName: String? = "",
        var wasDone: Boolean = false,
        var resource: Resource? = null,
        var vid: String? = null, var useAliVod: Boolean = false,
        var coverPath: String? = "",
        var linkName: String? = "",
        var isChallenge: Boolean = false,
        var source: Int = -1,
        var isCanCommitWork: Boolean = true,
        var isFromDetailPage: Boolean = true,
        var bcmVersion: String? = "",
        var shareDescription: String? = "",
        var coursePreviewUrl: String? = "",
        var materialsUrl: String? = "",
        var isFirstLink: Boolean = false,
        var isFromVideoPunch: Boolean = false,
        var work_source: String? = ""
) : Parcelable {
    /**
     * Reads values back in exactly the order writeToParcel writes them. Parcels carry no field
     * names, so a new or moved field must change both methods at the same position, or every later
     * value is read from the wrong slot. Booleans are read as any nonzero byte. The workName read
     * is made non-null with toString(); a null from the parcel would become the text "null". Since
     * writeToParcel never writes null for workName, a normal round trip gives back the original
     * string.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readString().toString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readParcelable(Resource::class.java.classLoader),
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readString()) {
    }

    /**
     * Each field is written with the primitive call matching its type, in the order the parcel
     * constructor reads them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(courseType)
        parcel.writeString(courseName)
        parcel.writeLong(courseId)
        parcel.writeLong(packageId)
        parcel.writeString(packageName)
        parcel.writeLong(termId)
        parcel.writeLong(linkId)
        parcel.writeString(bcmUrl)
        parcel.writeString(taskUrl)
        parcel.writeInt(taskType)
        // A Parcel here has no boolean slot, so true is stored as byte 1 and false as 0. The
        // reader turns any nonzero byte back into true.
        parcel.writeByte(if (completeCourse) 1 else 0)
        parcel.writeInt(workState)
        parcel.writeLong(workId)
        // workName is a non-null String, so this write never stores null.
        parcel.writeString(workName)
        parcel.writeString(workBcmUrl)
        parcel.writeString(workPreview)
        parcel.writeInt(toolType)
        parcel.writeString(processRecord)
        parcel.writeByte(if (isComplete) 1 else 0)
        parcel.writeInt(starNum)
        parcel.writeString(stepId)
        parcel.writeInt(stepType)
        parcel.writeString(stepName)
        parcel.writeByte(if (wasDone) 1 else 0)
        // Writes the nested Resource, or a null marker when resource is null. The reader passes
        // Resource's class loader so it can rebuild that type.
        parcel.writeParcelable(resource, flags)
        parcel.writeString(vid)
        parcel.writeByte(if (useAliVod) 1 else 0)
        parcel.writeString(coverPath)
        parcel.writeString(linkName)
        parcel.writeByte(if (isChallenge) 1 else 0)
        parcel.writeInt(source)
        parcel.writeByte(if (isCanCommitWork) 1 else 0)
        parcel.writeByte(if (isFromDetailPage) 1 else 0)
        parcel.writeString(bcmVersion)
        parcel.writeString(shareDescription)
        parcel.writeString(coursePreviewUrl)
        parcel.writeString(materialsUrl)
        parcel.writeByte(if (isFirstLink) 1 else 0)
        parcel.writeByte(if (isFromVideoPunch) 1 else 0)
        parcel.writeString(work_source)
    }

    /**
     * Reports no special content flags for this parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The platform finds the creator through a static field named CREATOR. Naming the companion
     * object CREATOR makes Kotlin emit that field.
     */
    companion object CREATOR : Parcelable.Creator<EnterClassBean> {
        override fun createFromParcel(parcel: Parcel): EnterClassBean {
            return EnterClassBean(parcel)
        }

        /**
         * Returns an empty array of the requested size. Each slot starts null and is filled by the
         * caller.
         */
        override fun newArray(size: Int): Array<EnterClassBean?> {
            return arrayOfNulls(size)
        }
    }
}
