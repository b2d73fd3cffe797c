/*
 * Serializes a course detail link that adds two nullable flags, duplicateLine and
 * isNeedNotifyAnim, to the fields it passes up to CourseDetailLink. writeToParcel lays out every
 * field in one fixed order and the nested Creator reads them in that exact order, so inserting,
 * removing or reordering a write without the matching read shifts every later value. Nested beans
 * are written through their own writeToParcel and rebuilt through their own CREATOR.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.BcmResource
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean

/**
 * duplicateLine and isNeedNotifyAnim are not passed to the superclass constructor; they live only
 * here and are parcelled after isCourseHasUpdate.
 */
class CourseDetailDoubleLink(
    override var linkType: Int = 1,
    override var staticCourse: StaticCourse? = null,
    override var dynamicCourses: DynamicCourses? = null,
    override var staticLink: StaticLink? = null,
    override var dynamicLink: DynamicLink? = null,
    override var courseInfo: CourseDownloadRelativeBean? = null,
    override val bcmResources: MutableList<BcmResource>? = mutableListOf(),
    var duplicateLine: Boolean? = false,
    override var isCourseHasUpdate: Boolean = false,
    var isNeedNotifyAnim: Boolean? = false,
    override var courseDetailLink: CourseDetailLink? = null,
    override var isFromHomework: Boolean = false,
    override var studyUrl: String = ""
) : CourseDetailLink(
    linkType,
    staticCourse,
    dynamicCourses,
    staticLink,
    dynamicLink,
    courseInfo,
    bcmResources,
    isCourseHasUpdate,
    courseDetailLink,
    isFromHomework,
    studyUrl
) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(linkType)
        // each nullable value is preceded by a 0/1 presence marker
        val staticCourse = this.staticCourse
        if (staticCourse == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            staticCourse.writeToParcel(parcel, flags)
        }
        val dynamicCourses = this.dynamicCourses
        if (dynamicCourses == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            dynamicCourses.writeToParcel(parcel, flags)
        }
        val staticLink = this.staticLink
        if (staticLink == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            staticLink.writeToParcel(parcel, flags)
        }
        val dynamicLink = this.dynamicLink
        if (dynamicLink == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            dynamicLink.writeToParcel(parcel, flags)
        }
        val courseInfo = this.courseInfo
        if (courseInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            courseInfo.writeToParcel(parcel, flags)
        }
        // The list takes a marker, then its size, then each resource with no per-item marker, so
        // two resources write 1, 2, then both entries; an empty list writes 1, 0 and reads back as
        // an empty list, not null.
        val bcmResources = this.bcmResources
        if (bcmResources == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(bcmResources.size)
            for (resource in bcmResources) {
                resource.writeToParcel(parcel, flags)
            }
        }
        // A nullable Boolean costs up to two ints: null writes 0, false writes 1 then 0, and true
        // writes 1 then 1.
        val duplicateLine = this.duplicateLine
        if (duplicateLine == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (duplicateLine) 1 else 0)
        }
        // isCourseHasUpdate is non-null, so it is a single int with no marker.
        parcel.writeInt(if (isCourseHasUpdate) 1 else 0)
        val isNeedNotifyAnim = this.isNeedNotifyAnim
        if (isNeedNotifyAnim == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isNeedNotifyAnim) 1 else 0)
        }
        // writeParcelable records its own null case and the concrete class, so no marker precedes
        // it; the reader must supply a class loader able to load that class.
        parcel.writeParcelable(courseDetailLink, flags)
        parcel.writeInt(if (isFromHomework) 1 else 0)
        // studyUrl is a non-null String, so the reader can assert a non-null result with !!.
        parcel.writeString(studyUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CourseDetailDoubleLink> {
        override fun createFromParcel(parcel: Parcel): CourseDetailDoubleLink {
            // Each read consumes exactly what the matching write produced; a marker of 0 means the
            // value was never written and nothing more is read for it.
            val linkType = parcel.readInt()
            val staticCourse = if (parcel.readInt() == 0) null else StaticCourse.CREATOR.createFromParcel(parcel)
            val dynamicCourses =
                if (parcel.readInt() == 0) null else DynamicCourses.CREATOR.createFromParcel(parcel)
            val staticLink = if (parcel.readInt() == 0) null else StaticLink.CREATOR.createFromParcel(parcel)
            val dynamicLink = if (parcel.readInt() == 0) null else DynamicLink.CREATOR.createFromParcel(parcel)
            val courseInfo =
                if (parcel.readInt() == 0) null else CourseDownloadRelativeBean.CREATOR.createFromParcel(parcel)
            val bcmResources: MutableList<BcmResource>?
            if (parcel.readInt() == 0) {
                bcmResources = null
            } else {
                val size = parcel.readInt()
                // Presized with the count written before the items, so the loop reads exactly that
                // many resources.
                bcmResources = ArrayList(size)
                for (i in 0 until size) {
                    bcmResources.add(BcmResource.CREATOR.createFromParcel(parcel))
                }
            }
            // The first int is the presence marker, the second the value; any nonzero value counts
            // as true.
            val duplicateLine = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val isCourseHasUpdate = parcel.readInt() != 0
            val isNeedNotifyAnim = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            // Uses the class loader of CourseDetailDoubleLink to resolve the class name stored by
            // writeParcelable.
            val courseDetailLink =
                parcel.readParcelable<CourseDetailLink>(CourseDetailDoubleLink::class.java.classLoader)
            val isFromHomework = parcel.readInt() != 0
            val studyUrl = parcel.readString()!!
            return CourseDetailDoubleLink(
                linkType,
                staticCourse,
                dynamicCourses,
                staticLink,
                dynamicLink,
                courseInfo,
                bcmResources,
                duplicateLine,
                isCourseHasUpdate,
                isNeedNotifyAnim,
                courseDetailLink,
                isFromHomework,
                studyUrl
            )
        }

        override fun newArray(size: Int): Array<CourseDetailDoubleLink?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourseDetailDoubleLink> = Creator()
    }
}
