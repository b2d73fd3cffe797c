package com.melberix.lunar.bean

/**课程直播数据
 * @property newLiveList List<NewLiveItem>? 直播课列表
 * @property moreRoute String? 查看更多直播课路由
 */
data class CourseLiveBean(
    val newLiveList: List<NewLiveItem>? = null,
    val moreRoute: String? = null
) : NoProguard {

    /**
     * 直播课对象
     * @property title String? 直播课描述
     * @property subTitle String? 直播课描述
     * @property coverUrl String? 直播课封面
     * @property teacherName String? 老师名称
     * @property startTime Long? 开始时间戳
     * @property endTime Long? 结束时间戳
     * @property remindTime Long? 提醒时间时间戳
     * @property roomUuid String? 直播间uuid
     * @property livingType Int? 直播状态
     * @property route String? 跳转路由
     */
    data class NewLiveItem(
        var status: Int? = null,
        val title: String? = null,
        val subTitle: String? = null,
        val coverUrl: String? = null,
        val teacherName: String? = null,
        val startTime: Long? = null,
        val endTime: Long? = null,
        val remindTime: Long? = null,
        val roomUuid: String? = null,
        val livingType: Int? = null,
        val route: String? = null,
        var countDownTime: Long? = null,
        var isShowTitle: Boolean = false,
        var moreRoute: String? = null
    ) {
        // 开始时间，秒转毫秒
        val liveStartTime
            get() = (startTime ?: 0L) * 1000
    }

}
