/*
 * Distinguishes the two kinds of stroke a DrawStep records, which defaults to PEN.
 */
package com.melberix.toolssdk.image_selector.widget

enum class DrawType {
    //橡皮檫
    ERASER,

    //铅笔
    PEN
}
