/*
 * Classifies the ROM once into a fixed label kept in rom; the checks run in order, the first true
 * one wins, and "Android" covers all other cases.
 */
package com.melberix.lunar.util

import cn.melberix.cupermissions.PhoneRomUtils

/**
 * 系统 ROM 的识别，启动时在线程池里做一次（读系统属性较慢），之后读 [rom]。
 */
object RomUtil {
    @JvmStatic
    var rom = ""
        private set

    @JvmStatic
    fun initRom() {
        rom = when {
            // HarmonyOS is tested before EMUI, so a device matching both is labeled HarmonyOS.
            PhoneRomUtils.isHarmonyOs() -> "HarmonyOS"
            PhoneRomUtils.isEmui() -> "EMUI"
            PhoneRomUtils.isMiui() -> "MIUI"
            PhoneRomUtils.isColorOs() -> "ColorOS"
            PhoneRomUtils.isOriginOs() -> "OriginOS"
            PhoneRomUtils.isOneUi() -> "OneUI"
            else -> "Android"
        }
    }
}
