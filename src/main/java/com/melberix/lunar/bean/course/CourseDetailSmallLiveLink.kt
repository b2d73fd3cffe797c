/*
 * A CourseDetailLink variant whose linkType defaults to 10, with its own Parcelable factory and a
 * shorter parcel layout. Its writeToParcel and Creator follow the parent's order for the first
 * eight values but stop after isCourseHasUpdate. The nested courseDetailLink, isFromHomework and
 * studyUrl are neither written nor read, so after a round trip they hold the parent's defaults.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable

import com.melberix.lunar.bean.BcmResource
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean

/**
 * The parent is built with its no-argument constructor, so CdLinkCommon receives the parent's
 * default linkType argument rather than the value given here. The overriding properties declared
 * here are what the getters return.
 */
class CourseDetailSmallLiveLink(
        override var linkType: Int = 10,
        override var staticCourse: StaticCourse? = null,
        override var dynamicCourses: DynamicCourses? = null,
        override var staticLink: StaticLink? = null,
        override var dynamicLink: DynamicLink? = null,
        override var courseInfo: CourseDownloadRelativeBean? = null,
        override val bcmResources: MutableList<BcmResource>? = mutableListOf(),
        override var isCourseHasUpdate: Boolean = false,
) : CourseDetailLink() {

    companion object {
        /**
         * A separate CREATOR means a parcel written by this class is rebuilt as
         * CourseDetailSmallLiveLink with this shorter layout, not by the parent's factory.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CourseDetailSmallLiveLink> = Creator()
    }

    class Creator : Parcelable.Creator<CourseDetailSmallLiveLink> {
        override fun createFromParcel(parcel: Parcel): CourseDetailSmallLiveLink {
            // The eight values are read in the same order that writeToParcel below writes them;
            // the reader must not ask for fields this class never writes.
            return CourseDetailSmallLiveLink(
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else StaticCourse.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else DynamicCourses.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else StaticLink.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else DynamicLink.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else CourseDownloadRelativeBean.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null
                    else {
                        // The size prefix sizes the list up front; a size of zero gives an empty
                        // list.
                        val size = parcel.readInt()
                        val list = ArrayList<BcmResource>(size)
                        repeat(size) {
                            list.add(BcmResource.CREATOR.createFromParcel(parcel))
                        }
                        list
                    },
                    parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<CourseDetailSmallLiveLink?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0, so no file descriptors are declared among the parceled contents.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(linkType)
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
        // A null list writes only the 0 flag; otherwise it writes the flag, the count, and each
        // resource in list order.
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
    }
}
