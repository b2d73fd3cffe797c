/*
 * Holds optional icon width, height and image data URL, all null by default.
 */
package com.melberix.lunar.assist.bean

import com.melberix.lunar.bean.NoProguard

data class BlockTypeIcon(
    val width: Double? = null,
    val height: Double? = null,
    val data_url: String? = null
) : NoProguard
