package com.melberix.interact_video.bean

import java.io.Serializable

/**
 * 分段或互动内容
 *
 * @param id String
 * @param type String
 * @param name String
 * @param parentStoryId String
 * @param time String 010206
 * @param allowSkip Boolean
 * @param interact CommonInteractNodeBean?
 * @param allowChangeProgress Boolean
 * @param next NextStory?
 */
data class TimeNodeBean(
    var id: String,       //"3Kpqi9ZOcC",
    var type: String,     //"segment",
    var name: String = "",     //"zz",
    var parentStoryId: String,    // "bdc8745c-d29f-49ee-930e-6fc78e19b3e6",
    var time: String,            //010206
    var allowSkip: Boolean,       //true,
    var interact: CommonInteractNodeBean?,
    var allowChangeProgress: Boolean = false,
    var next: StoryBean.NextStory?,
) : Serializable {

    companion object {
        /**
         * These are plain val strings, not const. Each holds the exact text of an interact type,
         * so spelling and hyphens must stay unchanged.
         */
        val interactTypeSimpleSelect = "simple-select"
        val interactTypeDragNDrop = "drag-n-drop"
        val interactTypeBranchStory = "branch-story"
        val interactTypeComplexSelect = "complex-select"
        val interactTypeAutoPause = "auto-pause" //自动暂停视频

        /**
         * These are the node type values. stepPoint is camel-cased, while the interact types are
         * hyphenated.
         */
        val timeNodeTypeSegment = "segment"
        val timeNodeTypeInteract = "interact"
        val timeNodeTypeStepPoint = "stepPoint"

        //点击之后去到kit面板
        val OPERATION_CLICK2KIT = "clickToKit"

        //自动去到kit面板
        val OPERATION_AUTO2KIT = "autoToKit"

        //点击播放
        val OPERATION_CLICK2PLAY = "play"
    }
}

/** The interact's loop window in ms ("2.5" gives 2500); 0 without an interact or a loop time. */
fun TimeNodeBean.loopTimeMillisOrZero(): Long = interact?.loopTime?.toFloatOrNull()?.times(1000)?.toLong() ?: 0L
