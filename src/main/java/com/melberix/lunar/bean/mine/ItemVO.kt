/*
 * Describes one item with text, icon, route, type and sort strings, marked for
 * kotlinx.serialization.
 */
package com.melberix.lunar.bean.mine

import com.melberix.lunar.bean.NoProguard
import kotlinx.serialization.Serializable

@Serializable
data class ItemVO(
    var text: String = "",
    var iconUrl: String = "",
    var router: String = "",
    var type: String = "",
    var id: String = "",
    var areaSort: String = "",
    var sort: String = "",
    var remindTag: String?,
    var hints: String?,
    var isFirst: Boolean = false,
    var isLarst: Boolean = false
):NoProguard
