package com.melberix.lunar.bean

import java.io.Serializable

/**
 * 角色造型的中心点 / 角色位置坐标。
 */
data class CenterPoint(val x: Double, val y: Double) : Serializable
