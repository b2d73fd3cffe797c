package com.melberix.interact_video.bean

import java.io.Serializable

/**
 * 时间节点上的互动：类型（单选、拖拽、分支剧情、自动暂停）、选项、音效、循环等待
 *
 * @param loopTime 等待作答时循环播放的时长（秒），为空或 0 时停在节点上
 * @param legalIds 拖拽交互中每一组可以过关的拖拽项 id
 */
data class CommonInteractNodeBean(
    var type: String? = null,
    var operation: String? = null,
    var selections: MutableList<SelectionBean>? = null,
    var correctSelectId: String? = null,
    var dragItems: MutableList<DragItemBean>? = null,
    var legalIds: Array<Array<String?>>? = null,
    var size: EventSizeBean? = null,
    var pos: EventPosBean? = null,
    var loopTime: String? = null,
    var autoLoop: AutoLoopBean? = null,
    var correctSoundFilename: String? = null,
    var wrongSoundFilename: String? = null,
    var showPoint: Boolean? = null,
) : Serializable {

    /** 选项：点击区域，及分支剧情中选中后去的故事/片段 */
    data class SelectionBean(
        var id: String? = null,
        var size: EventSizeBean? = null,
        var pos: EventPosBean? = null,
        var next: StoryBean.NextStory? = null,
    ) : Serializable

    /** 拖拽项：图片，起点，终点（为空时无处可放） */
    data class DragItemBean(
        var id: String? = null,
        var imgFilename: String? = null,
        var size: EventSizeBean? = null,
        var startPos: EventPosBean? = null,
        var endPos: EventPosBean? = null,
    ) : Serializable

    /** 循环方式：isAuto 为 false 时循环一遍后暂停，显示 size/pos 处的播放按钮 */
    data class AutoLoopBean(
        var isAuto: Boolean? = null,
        var size: EventSizeBean? = null,
        var pos: EventPosBean? = null,
    ) : Serializable
}
