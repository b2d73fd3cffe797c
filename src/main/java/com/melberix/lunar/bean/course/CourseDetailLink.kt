/*
 * Groups several optional course and link objects under one link type and flattens them into an
 * Android Parcel. writeToParcel emits the fields in a fixed order, and Creator.createFromParcel
 * reads them back positionally in that same order, so the two must change together. Each nullable
 * child is preceded by a 0/1 presence flag, and the resource list is also preceded by its size.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable

import com.melberix.lunar.bean.BcmResource
import com.melberix.lunar.bean.CdLinkCommon
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean

/**
 * The class and its properties are open so a subclass can override them and supply its own parcel
 * layout and CREATOR; linkType is also passed to the CdLinkCommon constructor.
 */
open class CourseDetailLink(
        override var linkType: Int = 1,
        open var staticCourse: StaticCourse? = null,
        open var dynamicCourses: DynamicCourses? = null,
        open var staticLink: StaticLink? = null,
        open var dynamicLink: DynamicLink? = null,
        open var courseInfo: CourseDownloadRelativeBean? = null,
        open val bcmResources: MutableList<BcmResource>? = mutableListOf(),
        open var isCourseHasUpdate: Boolean = false,
        open var courseDetailLink: CourseDetailLink? = null,
        open var isFromHomework: Boolean = false,
        open var studyUrl: String = "",
) : CdLinkCommon(linkType) {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourseDetailLink> = Creator()
    }

    class Creator : Parcelable.Creator<CourseDetailLink> {
        override fun createFromParcel(parcel: Parcel): CourseDetailLink {
            // Values are read in the order writeToParcel wrote them. A flag of 0 gives null and
            // consumes nothing more for that field; any other flag means the child's own data
            // follows.
            return CourseDetailLink(
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else StaticCourse.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else DynamicCourses.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else StaticLink.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else DynamicLink.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else CourseDownloadRelativeBean.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null
                    else {
                        // Example: a two-item list was written as 1, 2, then both resources, so
                        // size is 2 here; an empty list was written as 1, 0 and comes back empty
                        // rather than null.
                        val size = parcel.readInt()
                        val list = ArrayList<BcmResource>(size)
                        repeat(size) {
                            list.add(BcmResource.CREATOR.createFromParcel(parcel))
                        }
                        list
                    },
                    parcel.readInt() != 0,
                    parcel.readParcelable(CourseDetailLink::class.java.classLoader),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<CourseDetailLink?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(linkType)
        // The presence flag comes first, then the child writes itself inline; each nullable child
        // below repeats this pattern.
        staticCourse.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        dynamicCourses.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        staticLink.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        dynamicLink.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        courseInfo.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        // A null list writes only the 0 flag, so it is restored as null, not as an empty list.
        bcmResources.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { resource ->
                    resource.writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeInt(if (isCourseHasUpdate) 1 else 0)
        // The nested link goes through writeParcelable, which records its class so readParcelable
        // can rebuild the right type, including a subclass.
        parcel.writeParcelable(courseDetailLink, flags)
        parcel.writeInt(if (isFromHomework) 1 else 0)
        parcel.writeString(studyUrl)
    }
}
