/*
 * Describes one lesson as a leaf node in the adapter library's node tree. It carries star counts,
 * unlock and timing data, per-work states and click flags, and text for the unsupported-system and
 * add-teacher prompts. Because it is a BaseNode, it fits the list that SectionTitle.setChildren
 * accepts.
 */
package com.melberix.lunar.bean

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * Nine parameters have no default and must be passed, including newLive, which is nullable but
 * still required. packageContentType is the only read-only property, so every other field can
 * change after construction.
 */
class SectionContent(
        var countStars: Int,
        var totalStars: Int,
        var courseId: Long,
        var termId: Long,
        var courseName: String? = "",
        var unlockTime: Long,
        var wasUnlock: Boolean,
        var bcmWorkState: Int, //碰一碰作品状态,彩铅得星的状态,老师没通关，那就都没有通关,无学生落课标志
        var isLast: Boolean = false,/** 是否为最后一个 */
        var classStartTime: Long = 0,
        var currentTime: Long = 0, //服务器当前时间
        var coursePreviewUrl: String? = "", //封面图地址
        var packageName: String? = "", //包名，PROGRAMMING-编程课，CREATION-创作课，GRAPH-图形化，PYTHON-python课，ENGLISH-英语课
        var photoWorkState: Int? = null, //照片状态
        var videoWorkState: Int = -1, //视频状态
        var homeworkState: Int = -1,//作业状态
        var isBcmWorkFinalStatus: Boolean = false,
        var isVideoSignFinalStatus: Boolean = false,
        var isChanllengeWorkFinalStatus: Boolean = false,
        var now: Long,
        var bcmWorkClick: Boolean = false,
        var homeworkClick: Boolean = false,
        var videoWorkClick: Boolean = false,
        var editorType: Int? = null, // 作品类型 THREE:编程、创作等， MUSIC：音乐，编辑器状态
        var lessonType: Int = 1, //课程类型，0是 乐匠， 1是 小码，其他是支持两种
        var classType: Int = 3, //0小码编程,1小码图形化,2Unity编程,3智能硬件,4Unity创作
        var restrictFlag: Boolean? = false,
        var restrictGuideRoute: String? = null,
        var isUnlockTimeAfterHalfYear: Boolean? = false, //解锁已经超过了半年

        // 系统不支持
        var systemUnsupported: Boolean? = false,
        var unsupportedSystemTitle: String? = "",
        var unsupportedSystemCurrentSystem: String? = "",
        var unsupportedSystemMessage: String? = "",
        // 添加老师信息
        var addTeacherTitle: String? = "",
        var addTeacherButton: String? = "",
        var addTeacherImage: String? = "",
        // 课程类型，0-直播，1-录播，2-直播+录播
        val packageContentType: String = "0",
        var newLive: LiveRoomBean?
) : BaseNode() {
    // A null child list marks this node as having no children to show.
    override val childNode: MutableList<BaseNode>? = null

}
