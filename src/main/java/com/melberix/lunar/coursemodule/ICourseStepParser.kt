/*
 * Describes a parsed course structure as read-only views. It covers static course and link data,
 * dynamic course and link data with the next link, the current link's steps and a stepFinder for
 * step position, unlock tracking, resources and materials, transition animations, and live mode.
 * ICourseStep draws on it: reload asks stepFinder whether a step is first or last, and report info
 * and the engineer-course check read courseDetailLink, staticCourse and dynamicCourse. Most data
 * properties are nullable, so callers must allow for missing structure.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.bean.BcmResource
import com.melberix.lunar.bean.CourseInfo
import com.melberix.lunar.bean.Resource
import com.melberix.lunar.bean.course.CourseDetailLink
import com.melberix.lunar.bean.course.DynamicCourses
import com.melberix.lunar.bean.course.DynamicLink
import com.melberix.lunar.bean.course.LinkAnimation
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.bean.course.StaticCourse
import com.melberix.lunar.bean.course.StaticLink
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean
import com.melberix.lunar.coursemodule.data.CourseParser
import com.melberix.lunar.coursemodule.data.VideoState
import com.melberix.lunar.coursemodule.live.ILiveParser
import com.melberix.lunar.coursemodule.preload.ICourseStepFinder

/**
 * 结构解析器
 */
interface ICourseStepParser{
    //是否横屏
    val isLandscape: Boolean

    /**
     * 链路最大解锁步骤ID
     */
    val maxUnlockStepId: String?

    /**
     * 更新链路最大解锁步骤ID
     */
    fun updateMaxLockStepId()

    /**
     * Takes an explicit step id, while updateMaxLockStepId takes no argument.
     */
    fun updateMaxUnlockStep(stepId: String)

    //动态课程信息
    val dynamicCourse: DynamicCourses?

    //动态链路信息
    val dynamicLink: DynamicLink?

    //当前课件下一个动态链路
    val nextDynamicLink: DynamicLink?

    //当前课件详情数据
    val courseDetailLink: CourseDetailLink?

    //当前链路的静态课件数据
    val staticLink: StaticLink?

    //静态课程数据
    val staticCourse: StaticCourse?

    //步骤查找器
    val stepFinder: ICourseStepFinder?

    //初始化数据
    fun initCourseStep()

    //获取当前课件下载信息
    val courseItem: CourseDownloadRelativeBean?

    /**
     * videoStates
     */

    val normalVideoStates: MutableList<VideoState>

    /**
     * 视频素材资源
     */
    fun getMaterial(key: String): Pair<String, String>?

    /**
     * studyNo
     */
    val studyNo: String?

    val currentLinkId: Long

    /**
     * Nullable, unlike currentLinkId, so callers must handle a missing next link id.
     */
    val nextLinkId: Long?

    //课件播放进度总时长
    fun getCurrentProgressStepLength(stepId: NormalDetailStep?): CourseParser.ProgressEntity

    /**
     * Nullable as well as mutable, so callers must handle both null and an empty list.
     */
    val allStepOfCurrentLink: MutableList<NormalDetailStep>?

    //按路径查找资源
    fun findResourceByPath(path: String?): Resource?

    //是否有开始动画
    fun hasBeginAnim(): Boolean

    //是否有结束动画
    fun hasFinishAnim(): Boolean

    //课件过渡动画
    val linkAnimation: LinkAnimation?

    //课件是否已经开始学习
    fun wasLinkStudy(): Boolean


    //下一课信息
    fun getNextCourseDetailLink(isPreLesson: Boolean): CourseDetailLink?

    fun getNextStaticLink(isPreLesson: Boolean): StaticLink?

    //获取 BCM 资源
    val bcmResource: List<BcmResource>?

    //是否是直播课件
    val isLiveMode: Boolean

    /**
     * Takes a non-null id, while stepHasReportUnlock below accepts null.
     */
    fun isStepUnlock(id: String): Boolean

    fun stepHasReportUnlock(id: String?): Boolean

    /**
     * Declared non-null, unlike the nullable course and link properties above.
     */
    val liveParser: ILiveParser

    //判断当前课件是否完成
    val isLinkComplete: Boolean

    val isCourseHasUpdate: Boolean

    /**
     * A boolean query, phrased as a function rather than a property like isLinkComplete.
     */
    fun isCurrentLinkIsFirstLinkOfCourse(): Boolean
    
    /**
     * @param stepId 当前stepId
     * @return 用于日志的步骤序号字符串
     * */
    fun getStepIndexStr4Log(stepId: String?): String

    /**
     * The material id may be null, and the result is nullable.
     */
    fun getCourseInfoForH5Question(materialId: String?): CourseInfo?


}
