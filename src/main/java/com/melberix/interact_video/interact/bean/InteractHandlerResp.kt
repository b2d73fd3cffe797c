package com.melberix.interact_video.interact.bean

/** 一次答题的统计：对错、所选选项、互动类型、节点 id、节点时间（hh:mm:ss） */
data class InteractHandlerResp(
    var correct: Boolean? = null,
    var optionId: String? = null,
    var interactType: String? = null,
    var interactId: String? = null,
    var interactTime: String? = null,
)
