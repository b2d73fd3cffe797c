/*
 * Holds a course's static and dynamic course and link data, picks which static link counts as the
 * complete-course link, and writes itself to an Android Parcel. getCompleteCourseLinkId and
 * getCompleteCourseLink depend on staticCourse's link list and on getCourseDetailLinkByIndex.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order: each nullable bean is
 * preceded by a 0/1 presence flag.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.BcmResource
import com.melberix.lunar.bean.CdLinkCommon
import com.melberix.lunar.coursemodule.data.CREATION_TYPE_SET
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean

open class BaseCourseLiveLink(
    override var linkType: Int,
    var staticCourse: StaticCourse? = null, // 固定课程链接（主要用于展示课程的整体内容信息）
    var dynamicCourses: DynamicCourses? = null, // 动态课程列表（用于记录实际课程订单生成的链接数据）
    var staticLink: StaticLink? = null, // 固定链接（用于展示链接的整体信息）
    var dynamicLink: DynamicLink? = null, // 动态链接（用于记录实际链接订单生成的链接数据，可以获取定制化的信息，如老师信息、步骤关卡信息等）
    var courseInfo: CourseDownloadRelativeBean? = null,
    val bcmResources: MutableList<BcmResource>? = mutableListOf(),
    val isCourseHasUpdate: Boolean = false,
    var courseDetailLink: CourseDetailLink? = null,
    var isFromHomework: Boolean = false,
    var studyUrl: String = ""  // 云学习服务下发的课后复习链接
) : CdLinkCommon(linkType) {

    /**
     * Any null along dynamicLink, newLiveDetail or the flag gives false.
     */
    fun isUseLiveSdk(): Boolean = dynamicLink?.newLiveDetail?.isUseLiveSdk == true

    /**
     * Null when there is no staticCourse, no linkList, or no link qualifies.
     */
    fun getCompleteCourseLinkId(): Long? = getCompleteCourseLink()?.id

    // 获取完整课程的链接
    fun getCompleteCourseLink(): StaticLink? {
        // Links of type 9 stay only if their liveDetail beginTime is set and non-zero; a missing
        // liveDetail counts as 0, so the link is dropped.
        val list = staticCourse?.linkList?.filter { it.type != 9 || (it.liveDetail?.beginTime ?: 0L) != 0L } ?: return null
        var temp: Int? = null
        var firstCommentIndex = -1
        var firstNormalIndex = -1
        var firstCreationIndex = -1
        // One pass records three first indexes, each -1 when none matches: the first complete
        // link, the first link with a visible comment and a non-blank step id, and the first link
        // with a creation-type step.
        list.forEachIndexed { index, staticLink ->
            if (staticLink.isComplete && firstNormalIndex == -1) {
                firstNormalIndex = index
            }
            val isFirstCommentFlag = staticLink.showComment && !staticLink.showCommentStepId.isNullOrBlank()
            if (isFirstCommentFlag && firstCommentIndex == -1) {
                firstCommentIndex = index
            }
            if (firstCreationIndex == -1 &&
                staticLink.normalDetail?.stepList?.any { CREATION_TYPE_SET.contains(it.type) } == true
            ) {
                firstCreationIndex = index
            }
        }
        // When any comment link exists, temp is always set here, so the later branches only run
        // for courses without comment links.
        if (firstCommentIndex != -1) {
            val flag = firstNormalIndex != -1 &&
                    list[firstNormalIndex].showComment &&
                    !list[firstNormalIndex].showCommentStepId.isNullOrBlank()
            if (flag) {
                // The first complete link wins only if it is also a comment link and has a
                // creation step; otherwise the first comment link is used.
                temp = getCourseDetailLinkByIndex(list, firstNormalIndex)
            }
            if (temp == null) {
                temp = firstCommentIndex
            }
        }
        // With no comment link, the order is: the first complete link if it has a creation step,
        // else the first creation link. Example: [A complete with no creation step, B with a
        // creation step] gives normal 0 and creation 1, index 0 fails, and B is returned.
        if (temp == null && firstNormalIndex != -1) {
            temp = getCourseDetailLinkByIndex(list, firstNormalIndex)
        }
        if (temp == null && firstCreationIndex != -1) {
            temp = getCourseDetailLinkByIndex(list, firstCreationIndex)
        }
        // Last fallback is the first complete link even without a creation step.
        if (temp == null && (firstCreationIndex != -1 || firstNormalIndex != -1)) {
            temp = firstNormalIndex.takeIf { firstNormalIndex != -1 }
                ?: firstCreationIndex
        }
        return temp?.let { list.getOrNull(it) }
    }

    /**
     * Returns index unchanged when that link has a creation-type step, else null.
     */
    private fun getCourseDetailLinkByIndex(list: List<StaticLink>, index: Int): Int? {
        return list[index].normalDetail?.stepList?.firstOrNull { CREATION_TYPE_SET.contains(it.type) }?.let { index }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(linkType)
        // Each nullable field writes 0 for null, or 1 followed by the object's own data.
        if (staticCourse == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            staticCourse!!.writeToParcel(parcel, flags)
        }
        if (dynamicCourses == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            dynamicCourses!!.writeToParcel(parcel, flags)
        }
        if (staticLink == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            staticLink!!.writeToParcel(parcel, flags)
        }
        if (dynamicLink == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            dynamicLink!!.writeToParcel(parcel, flags)
        }
        if (courseInfo == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            courseInfo!!.writeToParcel(parcel, flags)
        }
        // The list writes a presence flag, then its size, then each element, so the reader can
        // rebuild it with that count.
        if (bcmResources == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(bcmResources.size)
            bcmResources.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeInt(if (isCourseHasUpdate) 1 else 0)
        // courseDetailLink is written as a Parcelable with its class name, so reading it needs a
        // class loader.
        parcel.writeParcelable(courseDetailLink, flags)
        parcel.writeInt(if (isFromHomework) 1 else 0)
        parcel.writeString(studyUrl)
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; any change to one side must be
     * mirrored in the other.
     */
    companion object CREATOR : Parcelable.Creator<BaseCourseLiveLink> {
        override fun createFromParcel(parcel: Parcel): BaseCourseLiveLink {
            return BaseCourseLiveLink(
                linkType = parcel.readInt(),
                staticCourse = if (parcel.readInt() == 0) null else {
                    StaticCourse.CREATOR.createFromParcel(parcel)
                },
                dynamicCourses = if (parcel.readInt() == 0) null else {
                    DynamicCourses.CREATOR.createFromParcel(parcel)
                },
                staticLink = if (parcel.readInt() == 0) null else {
                    StaticLink.CREATOR.createFromParcel(parcel)
                },
                dynamicLink = if (parcel.readInt() == 0) null else {
                    DynamicLink.CREATOR.createFromParcel(parcel)
                },
                courseInfo = if (parcel.readInt() == 0) null else {
                    CourseDownloadRelativeBean.CREATOR.createFromParcel(parcel)
                },
                bcmResources = if (parcel.readInt() == 0) null else {
                    // Reads the size first, then creates that many BcmResource entries in order.
                    MutableList(parcel.readInt()) { BcmResource.CREATOR.createFromParcel(parcel) }
                },
                isCourseHasUpdate = parcel.readInt() != 0,
                courseDetailLink = parcel.readParcelable(BaseCourseLiveLink::class.java.classLoader),
                isFromHomework = parcel.readInt() != 0,
                studyUrl = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<BaseCourseLiveLink?> {
            return arrayOfNulls(size)
        }
    }
}
