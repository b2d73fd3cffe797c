/*
 * Defines constant keys for page components. String keys cover the home-page sections, the extend
 * components and the mine module, and integer codes cover a subset of the extend components. Each
 * integer code pairs with the extend string key of the same name without the _INT suffix.
 * EXTEND_HEADER, EXTEND_FOOTER and EXTEND_CREATE_CENTER_WITH_PYTHON have no integer code, and the
 * value 9 is skipped. Keys are compared as exact strings, so casing matters: EXTEND_SOURCE_ELVES
 * uses snake case, unlike the camelCase extend keys.
 */
package com.melberix.lunar.bean

/**
 * Description: 组件类型
 */

object ComponentType {
    // 空行
    const val TYPE_EMPTY = "empty"
    /**
     * Ticket component key; it sits before the home-page keys and has no integer counterpart.
     */
    const val TICKET = "ticket"
    // 首页Banner
    const val HOME_BANNER = "homeBanner"
    // 首页课程预约
    const val HOME_COURSE = "homeCourse"
    // 官方优秀作品
    const val HOME_WORKS = "homeWorks"
    // 图形化课程
    const val HOME_GRAPHICAL_COURSE = "homeGraphicalCourse"
    // Python课程
    const val HOME_PYTHON = "homePython"
    // 品牌简介
    const val HOME_BRAND = "homeBrand"
    // 老师说
    const val HOME_TEACHER_SAYING = "teacherSaying"
    // 正式课程
    const val HOME_FORMAL_COURSE = "homeFormalCourse"
    // 第三方合作
    const val HOME_PARTNERS = "homePartners"
    // 非正式课程
    const val HOME_INFORMAL_COURSE = "homeInformalCourse"
    // 首页图片
    const val HOME_GRAPH = "homeGraph"
    // 老师介绍
    const val HOME_TEACHER_INFO = "homeTeacherInfo"
    // 首页明星学生
    const val HOME_EXECELLENT_STUDENT = "homeExcellentStudent"
    // 头部
    const val EXTEND_HEADER = "extendHeader"
    // 尾部
    const val EXTEND_FOOTER = "extendFooter"
    // 轮播图
    const val EXTEND_BANNER = "extendBanner"
    // 创作中心
    const val EXTEND_CREATE_CENTER = "extendCreation"
    // 创作中心（python）
    const val EXTEND_CREATE_CENTER_WITH_PYTHON = "extendCreateWithPython"
    // 视频
    const val EXTEND_VIDEO = "extendVideo"
    // 音频
    const val EXTEND_AUDIO = "extendAudio"
    // 金刚区
    const val EXTEND_KING_KONG = "extendKingKong"
    // title
    const val EXTEND_TITLE = "extendTitle"
    // 动画
    const val EXTEND_CARTOON = "extendCartoon"
    // 固定数量的一行
    const val EXTEND_FIXED_ONE = "extendFixedOne";
    // 源素精灵
    const val EXTEND_SOURCE_ELVES = "source_elves"

    //———————————————————————————————————————————————————
    // 我的模块
    const val MINE_ORDER = "mine_order"
    /**
     * The string keys end here. The integer codes below form a separate numbering and are not
     * derived from these strings.
     */
    const val MINE_ORDER_DETAIL = "mine_order_detail"

    // 轮播图
    const val EXTEND_BANNER_INT = 1
    // 创作中心
    const val EXTEND_CREATE_CENTER_INT = 2
    // 视频
    const val EXTEND_VIDEO_INT = 3
    // 音频
    const val EXTEND_AUDIO_INT = 4
    // 动画
    const val EXTEND_CARTOON_INT = 5
    // 固定数量的一行
    const val EXTEND_FIXED_ONE_INT = 6
    // 金刚区
    const val EXTEND_KING_KONG_INT = 7
    // title
    const val EXTEND_TITLE_INT = 8
    // 源素精灵
    const val EXTEND_SOURCE_ELVES_INT = 10

}
