package com.melberix.lunar.bean

/**
 * 课程大纲课程item
 * [countStars] 获得的星星数
 * [courseName] 课程名称
 * [totalStars] 总共的星星数
 * [courseId] 课程ID
 * [coursePreviewUrl] icon图片连接
 * [packageId] 课程包id
 * [packageName] 课程包名称
 * [termId] 学期ID
 * [unlockTime] 解锁时间
 * [now] 服务端当前时间
 * [photoWorkState] 图片作品审核状态
 * [videoWorkState] 录屏作品审核状态
 * [bcmWorkState] Bcm作品审核状态
 * [wasClicked] 课程是否点击过
 * [wasUnlock] 课程是否解锁
 * [wasCompleted] 课程是否完成
 * [isShowTime] 是否展示时间
 * [isBcmWorkFinalStatus] Bcm作品是否是最终状态
 * [isVideoSignFinalStatus] 视频考勤是否是最终状态
 * [isChanllengeWorkFinalStatus] 编程作品是否是最终状态
 * [wasActive] 课程是否已激活
 * [isFreeCourse] 是否是免费课程
 * [countDownTime] 倒计时
 * [isShowTitle] 是否展示title
 * [needShowTitle]  是否需要展示title
 * [courseFreeState] 课程免费状态
 * [studyState] 入营早鸟优惠
 * [isAdvanceAD] 是否是提前授课广告位
 */
class CourseItem(
    var countStars: Int = 0,
    var totalStars: Int = 0,
    var courseId: Long = 0,
    var courseName: String = "",
    var coursePreviewUrl: String = "",
    var packageId: Long = 0,
    var packageName: String = "",
    var termId: Long = 0,
    var unlockTime: Long = 0,
    var now: Long = 0,
    var photoWorkState: Int? = null,  //图片作品状态
    var videoWorkState: Int = -1,  //视频考勤状态
    var bcmWorkState: Int = -1, //BCM作品状态
    var homeworkState: Int = -1, //课后作业状态
    var wasClicked: Boolean = false,
    var bcmWorkClick: Boolean = false,
    var homeworkClick: Boolean = false,
    var videoWorkClick: Boolean = false,
    var wasUnlock: Boolean = false,  //课程是否解锁
    var wasCompleted: Boolean = false, //课程是否完成
    var isShowTime: Boolean = true,
    var isBcmWorkFinalStatus: Boolean = false,
    var isVideoSignFinalStatus: Boolean = false,
    var isChanllengeWorkFinalStatus: Boolean = false,
    var wasActive: Boolean = false,
    var isFreeCourse: Boolean = false,
    var countDownTime: Long = 0,
    var isShowTitle: String? = null,
    var needShowTitle: Boolean = true,
    var courseFreeState: Boolean = false, //是否送课
    var studyState: Boolean = false, //是否早鸟优惠
    var lessonType: Int = 0, //课程类型 0：普通课程 >1：绘本课 或者其它类型课程 ！=0 隐藏课后作业
    var isAdvanceAD: Boolean = false, //是否提前授课广告位
    var router: String = "",
    var classType: Int = 3,
    var editorType: Int? = null,
    var restrictFlag: Boolean? = false,
    var restrictGuideRoute: String? = null,
    var systemUnsupported: Boolean? = false,
    var unsupportedSystemTitle: String? = "",
    var unsupportedSystemCurrentSystem: String? = "",
    var unsupportedSystemMessage : String? = "",
    var addTeacherTitle: String? = "",
    var addTeacherButton: String? = "",
    var addTeacherImage: String? = "",
    var isUnlockTimeAfterHalfYear: Boolean? = false,
    val packageContentType:String= "0",
    var newLive: LiveRoomBean? = null,
) : NoProguard {
    /** 课程卡片标签（埋点上报） */
    var courseCardTag: String? = null

    /** 列表中被选中（最近解锁的第一节） */
    var selected: Boolean = false

    // Review state codes. The -1 defaults on videoWorkState and bcmWorkState are none of these.
    companion object {
        /** 没有提交 */
        const val REVIEW_NO = 0
        /** 审核成功 */
        const val REVIEW_SUCCESS = 1
        /** 审核失败 */
        const val REVIEW_FAILURE = 2
        /** 未提交 */
        const val REVIEW_UNSUBMIT = 3
    }

    // Identity depends only on termId and courseId, matching equals, so two items with different
    // stars, states or flags still land in the same hash bucket.
    override fun hashCode(): Int {
        var result = 17
        // Worked example: with termId 1 and courseId 2, the result is (17*31 + 1)*31 + 2 = 16370.
        result = 31 * result + termId.hashCode()
        result = 31 * result + courseId.hashCode()
        return result
    }

    // Two items are equal when termId and courseId match. Every other mutable field is ignored, so
    // a refreshed item can replace or find its older copy in a collection.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        // An exact runtime class match is required, so equality stays symmetric with any other
        // type.
        if (CourseItem::class.java != other::class.java) return false
        val info = other as? CourseItem ?: return false
        return termId == info.termId
                && courseId == info.courseId
    }
}
