/*
 * Carries the inputs for one work load. toolType, token and target are fixed at construction, the
 * two flags are set afterwards, and toString leaves out the token.
 */
package com.melberix.toolssdk.evolving.web.uri

import com.melberix.toolssdk.evolving.manager.CMToolType
import com.melberix.toolssdk.evolving.manager.CTWorkTarget

/**
 * 一次作品加载的参数：工具类型、token、加载目标；framework 为只加载壳（作品随后再载入），knDisabledSave 为 kn 禁止存档
 */
class CTLoadWorkParams(val toolType: CMToolType, val token: String, val target: CTWorkTarget) {
    var framework: Boolean = false
    var knDisabledSave: Boolean = false

    override fun toString() =
        "CTLoadWorkParams(toolType=$toolType, target=$target, framework=$framework, knDisabledSave=$knDisabledSave)"
}
