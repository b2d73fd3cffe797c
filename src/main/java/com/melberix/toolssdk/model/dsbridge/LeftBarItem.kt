package com.melberix.toolssdk.model.dsbridge

/** 工具左侧栏的一个按钮: 图标地址、按钮id与标题 */
data class LeftBarItem(val icon: String, val id: String, val title: String)
