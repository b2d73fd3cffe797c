/*
 * Holds one course entry's unlock, progress, teacher, chapter and package details and lets it
 * cross Android component or process boundaries as a Parcel. writeToParcel writes the fields in
 * declaration order, and the private Parcel constructor reads them back in that same order, so the
 * two must change together: adding, removing or reordering a field on one side shifts every later
 * read. Each nullable non-string field is preceded by an int flag, 0 for null and 1 for present,
 * while strings rely on writeString and readString to carry null themselves. CREATOR is the entry
 * point Android uses to rebuild instances.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable

import com.melberix.lunar.bean.NoProguard

import java.util.ArrayList

/**
 * Defaults let the class be built with no arguments. The var fields can be changed after
 * construction and are written with whatever value they hold when writeToParcel runs.
 */
data class DynamicCourses(
    var linkList: MutableList<DynamicLink>? = ArrayList(),
    val unlockTime: Long = 0,
    var completeCourse: Boolean = false,
    val starNum: Int = 0,
    var videoStatus: String? = "",
    val courseInfoVersion: Int = 0,
    val periodId: String? = "",
    val teacherName: String? = "",
    val teacherAvatar: String? = "",
    val packageName: String? = "",
    val chapterName: String? = "",
    val chapterSort: String? = "",
    val termName: String? = "",
    val teacherGenderAvatar: String? = null,
    val courseSort: String? = "",
    var supportMultipleSpeed: Boolean = false,
    val videoWorkDetail: VideoWorkDetail? = null,
    val isPopularScience: Boolean? = false, // 课程是否是科普视频类型
    var im: IMInfo? = null,
    var supportNewMiaoCoin: Boolean? = null,
    var packageContentType: Int? = null,
    val courseId: Long? = null,
    val classId: Long? = null,
    val packageAttribute: Int? = null,
    val allowRepeatSubmit: Int? = null /* 1: 作品可重复提交 */) : NoProguard, Parcelable {
    /**
     * Reads the exact layout that writeToParcel produces, and Kotlin evaluates the arguments left
     * to right, which keeps the reads in stream order. For linkList, a flag of 0 gives null;
     * otherwise the next int is the count, and that many DynamicLink records are read inline.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else ArrayList<DynamicLink>().also { l ->
            (0 until parcel.readInt()).forEach { _ -> l.add(DynamicLink.CREATOR.createFromParcel(parcel)) }
        },
        parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else VideoWorkDetail.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else IMInfo.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Links are written inline without class names, so the reader must call
        // DynamicLink.CREATOR directly. For example, two links write 1, then 2, then both
        // payloads; an empty list writes 1, then 0, and comes back as an empty list rather than
        // null.
        if (linkList == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(linkList!!.size)
            linkList!!.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeLong(unlockTime)
        // Booleans travel as ints, with 1 for true and 0 for false; the constructor treats any
        // non-zero int as true.
        parcel.writeInt(if (completeCourse) 1 else 0)
        parcel.writeInt(starNum)
        parcel.writeString(videoStatus)
        parcel.writeInt(courseInfoVersion)
        parcel.writeString(periodId)
        parcel.writeString(teacherName)
        parcel.writeString(teacherAvatar)
        parcel.writeString(packageName)
        parcel.writeString(chapterName)
        parcel.writeString(chapterSort)
        parcel.writeString(termName)
        parcel.writeString(teacherGenderAvatar)
        parcel.writeString(courseSort)
        parcel.writeInt(if (supportMultipleSpeed) 1 else 0)
        if (videoWorkDetail == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            videoWorkDetail.writeToParcel(parcel, flags)
        }
        // A nullable Boolean takes up to two ints: null writes 0, true writes 1 then 1, and false
        // writes 1 then 0, so all three states survive the round trip.
        if (isPopularScience == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (isPopularScience) 1 else 0)
        }
        if (im == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            im!!.writeToParcel(parcel, flags)
        }
        if (supportNewMiaoCoin == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (supportNewMiaoCoin!!) 1 else 0)
        }
        if (packageContentType == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(packageContentType!!)
        }
        // Each nullable Long id writes a flag int followed by the long, and the constructor reads
        // it back with readLong to match.
        if (courseId == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(courseId)
        }
        if (classId == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(classId)
        }
        if (packageAttribute == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(packageAttribute)
        }
        if (allowRepeatSubmit == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(allowRepeatSubmit)
        }
    }

    /**
     * Returns 0, declaring that no file descriptors are among the written contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it as the static Parcelable.Creator field when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<DynamicCourses> {
        override fun createFromParcel(parcel: Parcel): DynamicCourses {
            return DynamicCourses(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<DynamicCourses?> {
            return arrayOfNulls(size)
        }
    }
}
