/*
 * Moves a course link, with its related course, link, download and resource data, through an
 * Android Parcel as a CdLinkCommon whose default link type is 13. writeToParcel and
 * CREATOR.createFromParcel are a matched pair. The five nullable nested objects are each written
 * as a 0/1 presence int followed by their own fields. The resource list adds a size after its
 * flag, and the update flag, detail link, homework flag and study URL follow. A change to the
 * order or encoding on one side must be made on the other too, or every later field is read from
 * the wrong position.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.BcmResource
import com.melberix.lunar.bean.CdLinkCommon
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean

/**
 * A null bcmResources and an empty one are written differently: flag 0, or flag 1 with size 0.
 * Each comes back as it was written.
 */
open class CourseLiveLink(
    override var linkType: Int = 13,
    var staticCourse: StaticCourse? = null,
    var dynamicCourses: DynamicCourses? = null,
    var staticLink: StaticLink? = null,
    var dynamicLink: DynamicLink? = null,
    var courseInfo: CourseDownloadRelativeBean? = null,
    val bcmResources: List<BcmResource>? = arrayListOf(),
    val isCourseHasUpdate: Boolean = false,
    var courseDetailLink: CourseDetailLink? = null,
    var isFromHomework: Boolean = false,
    var studyUrl: String = ""
) : CdLinkCommon(linkType) {


    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CourseLiveLink> {

            // Reads fields in exactly the order writeToParcel writes them, each read advancing the
            // parcel position.
            override fun createFromParcel(`in`: Parcel): CourseLiveLink {
                val tmpLinkType = `in`.readInt()
                val tmpStaticCourse = `in`.readInt()
                val staticCourse_tmp: StaticCourse? = if (tmpStaticCourse == 0) null else StaticCourse
                    .CREATOR
                    .createFromParcel(`in`)
                val tmpDynamicCourses = `in`.readInt()
                val dynamicCourses_tmp: DynamicCourses? =
                    if (tmpDynamicCourses == 0) null else DynamicCourses.CREATOR.createFromParcel(`in`)

                val tmpStaticLink = `in`.readInt()
                val staticLink_tmp: StaticLink? = if (tmpStaticLink == 0) null else StaticLink
                    .CREATOR
                    .createFromParcel(`in`)
                val tmpDynamicLink = `in`.readInt()
                val dynamicLink_tmp: DynamicLink? = if (tmpDynamicLink == 0) null else DynamicLink
                    .CREATOR
                    .createFromParcel(`in`)
                // This int is the presence flag for courseInfo.
                val tmpEventControl = `in`.readInt()
                val courseInfo: CourseDownloadRelativeBean? =
                    if (tmpEventControl == 0) null else CourseDownloadRelativeBean.CREATOR.createFromParcel(
                        `in`
                    )
                val tmpdependFiles = `in`.readInt()
                // a presence flag precedes the element count
                val bcmResources = if (tmpdependFiles== 0) null else `in`.readInt().let { size ->
                    ArrayList<BcmResource>(size).apply {
                        // ArrayList(size) only reserves capacity. Adding at index 0, 1, 2 for a
                        // size of 3 appends each resource in turn, because each index equals the
                        // current list size.
                        for (index in 0 until size) {
                            this.add(index, BcmResource.CREATOR.createFromParcel(`in`))
                        }
                    }
                }
                val tmpcourseHasUpdate = `in`.readInt()
                val isCourseHasUpdate = tmpcourseHasUpdate != 0
                // readParcelable handles null and the concrete class itself, so no separate
                // presence flag is read. The class loader is needed to resolve the stored class.
                val courseDetailLink = `in`.readParcelable<CourseDetailLink>(CourseLiveLink::class.java.classLoader)
                val isFromHomework = `in`.readInt()!= 0
                // writeToParcel always writes the non-null studyUrl property, so a parcel written
                // by this class yields a string here.
                val studyUrl = `in`.readString()!!
                return CourseLiveLink(
                    tmpLinkType,
                    staticCourse_tmp,
                    dynamicCourses_tmp,
                    staticLink_tmp,
                    dynamicLink_tmp,
                    courseInfo,
                    bcmResources,
                    isCourseHasUpdate,
                    courseDetailLink,
                    isFromHomework,
                    studyUrl
                )
            }

            override fun newArray(size: Int): Array<CourseLiveLink?> =
                arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(linkType)
        val tmpStaticCourse = staticCourse
        if (tmpStaticCourse == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            tmpStaticCourse.writeToParcel(dest, flags)
        }
        val tmpDynamicCourses = dynamicCourses
        if (tmpDynamicCourses == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            tmpDynamicCourses.writeToParcel(dest, flags)
        }
        val tmpStaticLink = staticLink
        if (tmpStaticLink == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            tmpStaticLink.writeToParcel(dest, flags)
        }
        val tmpDynamicLink = dynamicLink
        if (tmpDynamicLink == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            tmpDynamicLink.writeToParcel(dest, flags)
        }
        val tmpCourseInfo = courseInfo
        if (tmpCourseInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            tmpCourseInfo.writeToParcel(dest, flags)
        }
        // Elements are written back to back without per-element flags, which the non-null element
        // type allows.
        val tmpCourseInfos = bcmResources
        if (tmpCourseInfos == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(tmpCourseInfos.size)
            tmpCourseInfos.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        dest.writeInt(if (isCourseHasUpdate) 1 else 0)
        // writeParcelable writes its own null marker and class name, matching readParcelable on
        // the read side.
        dest.writeParcelable(courseDetailLink, flags)
        dest.writeInt(if (isFromHomework) 1 else 0)
        dest.writeString(studyUrl)
    }
}
