package com.melberix.lunar.sourcespace.bean

/**
 * cell类型，
 *  cell类型枚举化，
 *  对应BaseCellItem::type
 */
object CellType {
    // 空列表占位
    const val TYPE_NULLLIST_VIEW = "typeNullListView"
    // 课程列表
    const val TYPE_COURSE_LIST = "typeCourseList"

    // 右侧上标题栏粘性头部
    const val TYPE_SS_HEAD_STICKY = "typeSsHeadSticky"
    // Feeds流
    const val TYPE_FEEDS = "typeFeeds"
    // Feeds流无更多列表
    const val TYPE_NO_MORE_FEEDS = "typeNoMoreFeeds"
    // Feeds列表汇报标题
    const val TYPE_FEEDS_TITLE = "typeFeedsTitle"
    // 圣殿作品
    const val TYPE_VIDEOWORK = "typeVideoWork"
    // 圣殿作品
    const val TYPE_VIDEOWORK_TITLE = "typeVideoWorkTitle"


    // 排行榜wrap容器
    const val TYPE_RANK_LIST_WRAP = "typeRankListWrap"
    // 排行榜分割线
    const val TYPE_SELECTOR_LINE = "typeSelectorLine"
    // 排行榜item
    const val TYPE_RANK_LIST_ITEM = "typeRankListItem"
    // 排行榜筛选器
    const val TYPE_SELECTOR_ITEM = "typeSelectorItem"
}
