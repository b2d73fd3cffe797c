/*
 * Each check reads a vendor system property through prop, or a vendor build field by reflection,
 * and tests it for presence or a fixed value.
 */
package cn.melberix.cupermissions

import android.annotation.SuppressLint
import android.os.Build

/**
 * 按厂商系统属性识别 ROM；读不到属性时一律按非该 ROM 处理
 */
object PhoneRomUtils {
    @SuppressLint("PrivateApi")
    private fun prop(key: String): String = runCatching {
        // Errors yield an empty string. isMiuiOptimization then reports true, since only the
        // literal "false" turns it off.
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, key) as String
    }.getOrDefault("")

    fun isMiui() = prop("ro.miui.ui.version.name").isNotEmpty()

    /** MIUI 优化默认开启，只有开发者选项里关掉时为 false */
    fun isMiuiOptimization() = prop("persist.sys.miui_optimization") != "false"

    fun isHarmonyOs() = runCatching {
        Class.forName("com.huawei.system.BuildEx").getMethod("getOsBrand").invoke(null) == "harmony"
    }.getOrDefault(false)

    fun isEmui() = prop("ro.build.version.emui").isNotEmpty()
    /**
     * Either of two property keys marks this ROM.
     */
    fun isColorOs() = prop("ro.build.version.opporom").isNotEmpty() || prop("ro.build.version.oplusrom").isNotEmpty()
    fun isOriginOs() = prop("ro.vivo.os.build.display.id").isNotEmpty()
    fun isOneUi() = runCatching { Build.VERSION::class.java.getDeclaredField("SEM_PLATFORM_INT").getInt(null) > 0 }.getOrDefault(false)
}
