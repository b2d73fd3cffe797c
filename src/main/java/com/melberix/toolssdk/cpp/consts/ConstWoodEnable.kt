/*
 * Holds a fixed switch that the JS bridge manager reads before registering its Python object.
 */
package com.melberix.toolssdk.cpp.consts

object ConstWoodEnable {
    // 是否开启旧版本。
    val enableOld = true
}
