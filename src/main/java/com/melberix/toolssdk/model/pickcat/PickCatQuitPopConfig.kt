package com.melberix.toolssdk.model.pickcat

/** 创作页退出弹框的配置：发布按钮、发布状态、保存/退出按钮，以及背包、历史备份入口 */
data class PickCatQuitPopConfig(
    val showPublishButton: Boolean,
    val published: Boolean,
    val showSaveBtn: Boolean,
    val showExitBtn: Boolean,
    val showBackpack: Boolean = true,
    val showHistory: Boolean = true
)
