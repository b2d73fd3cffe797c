package com.melberix.toolssdk.model.dsbridge.cpp

/**
 * 侧边栏按钮在web中的位置(dp)
 */
data class SidebarButtonRect(val x: Float, val y: Float, val w: Float, val h: Float)
