package com.melberix.interact_video.interact.bean

/** 一次分支剧情选择的统计：选中后去的故事/片段 */
data class SelectBranchStoryResp(var branchStoryId: String? = null, var branchStoryName: String? = null)
