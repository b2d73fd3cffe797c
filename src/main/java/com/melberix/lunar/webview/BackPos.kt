/*
 * Holds a position and size as floats, all zero by default.
 */
package com.melberix.lunar.webview

import com.melberix.lunar.bean.NoProguard

data class BackPos(
    val x: Float = 0f,
    val y: Float = 0f,
    val width: Float = 0f,
    val height: Float = 0f
) : NoProguard
