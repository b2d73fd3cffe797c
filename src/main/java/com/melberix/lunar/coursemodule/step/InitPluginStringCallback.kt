/*
 * Plugin initialisation callback that receives a URL string and ignores it.
 */
package com.melberix.lunar.coursemodule.step

/** 插件初始化时的空回调 */
internal object InitPluginStringCallback : (String) -> Unit {
    override fun invoke(url: String) {
        // no-op
    }
}
