/*
 * Carries course, term and package identifiers plus display and mode settings between Android
 * components as a Parcelable. The parcel is read by position, so writeToParcel and
 * createFromParcel must keep the same field order and types. Two fields are encoded specially:
 * mode is stored by enum name, and the nullable editorType is stored as a presence flag followed
 * by the value.
 */
package com.melberix.lunar.coursemodule.data

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.NoProguard

data class CourseDownloadRelativeBean(
    var courseId: Long = 0,
    var termId: Long = 0,
    var packageId: Long = 0,
    var courseName: String? = "",
    var coursePreviewUrl: String? = "",
    val packageName: String = "",
    var roomId: String? = null,
    var lessonType: Int = 3,
    var classType: Int = 3,
    var mode: CourseMode = CourseMode.TYPE_NORMAL,
    var termName: String? = "",
    var editorType: Int? = null
) : NoProguard, Parcelable {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CourseDownloadRelativeBean> =
            object : Parcelable.Creator<CourseDownloadRelativeBean> {
                override fun createFromParcel(parcel: Parcel): CourseDownloadRelativeBean {
                    // Reads fields in exactly the order writeToParcel writes them. For the last
                    // argument, flag 1 then 5 gives editorType 5, and flag 0 gives null without
                    // reading a second int.
                    return CourseDownloadRelativeBean(
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt(),
                        CourseMode.valueOf(parcel.readString()!!),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<CourseDownloadRelativeBean?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeLong(courseId)
        out.writeLong(termId)
        out.writeLong(packageId)
        out.writeString(courseName)
        out.writeString(coursePreviewUrl)
        out.writeString(packageName)
        out.writeString(roomId)
        out.writeInt(lessonType)
        out.writeInt(classType)
        // Written by name rather than ordinal, so reordering CourseMode constants does not change
        // how existing parcels decode.
        out.writeString(mode.name)
        out.writeString(termName)
        // presence flag followed by the value
        editorType?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
    }
}
